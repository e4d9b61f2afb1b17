package com.vallator.common.view.listener;

import android.view.View;

/**
 * Footer of a list that shows the load-more state. Status codes: 1001 loading, 1002 error,
 * 1003 complete, 1004 no more data, 1005 no more data and hidden text.
 */
public interface IListMoreView {

    /**
     * Takes one of the five status codes listed above, which getStatus reports back.
     */
    void setStatus(int status);

    int getStatus();

    void onLoading();

    void onLoadError();

    void onNoMoreData();

    void onNoMoreDataGone();

    void onLoadComplete();

    View getMoreView();
}
