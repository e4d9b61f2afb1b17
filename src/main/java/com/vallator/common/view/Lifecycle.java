/*
 * Callbacks for page lifecycle stages, activity results, the view, listener and data init steps,
 * and a retry hook.
 */
package com.vallator.common.view;

import android.content.Intent;

/**
 * 监听页面生命周期接口
 */
public interface Lifecycle {


    void onInit();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void initView();

    void initListener();

    void initData();

    void onRetry();
}
