/*
 * Defines the view side and an abstract presenter for three paged news requests. Each request has
 * its own success and failure callback; the two list requests report a HomeBroadcastEntity, while
 * the category request reports a BroadcastCateEntity. The presenter is typed to this view and
 * leaves all three API methods for subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.BroadcastCateEntity;
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.module_login.model.api.HomeBroadcastAPI;

/**
 * 消息公告列表的 消息接口
 */
public interface HomeBroadcastContract {
    interface View extends IBaseView {
        void getNewsfeedListSuccess( HomeBroadcastEntity homeBroadcastEntity);

        void getNewsfeedListFailed(String errorMsg);

        void getNewsfeedTopListSuccess( HomeBroadcastEntity homeBroadcastEntity);

        void getNewsfeedTopListFailed(String errorMsg);

        void getNewsfeedCategorylistSuccess( BroadcastCateEntity broadcastCateEntity);

        void getNewsfeedCategorylistFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<HomeBroadcastContract.View> implements HomeBroadcastAPI {

    }
}
