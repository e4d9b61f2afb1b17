package com.vallator.common.view.view.loader.base;

/**
 * Runs once the loader has shown its result and closed.
 */
public interface OnLoaderFinishListener {

    /**
     * Runs on the main thread, once for each showMsgAndclose call given it.
     */
    void onLoaderFinish();
}
