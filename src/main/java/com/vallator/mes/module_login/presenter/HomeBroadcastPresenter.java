/*
 * Three requests share one pattern: each is wrapped by withFailure, so a network error arrives as
 * a failed envelope, and each consumer sends entity.data to the view's Success callback or the
 * parsed msg to its Failed callback. The two news lists build their query with newsParams and
 * differ only in the top flag and the LoginHttpClient call.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.BroadcastCateEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.module_login.model.contract.HomeBroadcastContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * The news of the home tab: the pinned (top) news, the news list page by page, and the news
 * categories. Both news lists are of the city chosen on the home tab (pref CITY; all cities when
 * none).
 */
public class HomeBroadcastPresenter extends HomeBroadcastContract.Presenter {

    /**
     * Sent as size with every news request, so each page asks for ten items.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * page: the page of the list, counted from 1 (BroadcastFragment counts it up to load more).
     */
    @Override
    public void getNewsfeedList(int page) {
        // For page 2 the query is current 2, size 10, the city from MyApplication.getCity() and
        // top false.
        mCompositeSubscription.add(withFailure(LoginHttpClient.getNewsfeedList(newsParams(page, false)))
                .subscribe(new Consumer<CommonBAPEntity<HomeBroadcastEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<HomeBroadcastEntity> entity) throws Exception {
                        if (entity.success) {
                            getView().getNewsfeedListSuccess(entity.data);
                        } else {
                            getView().getNewsfeedListFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }

    /**
     * Takes the same page argument as getNewsfeedList and sends top true, so the pinned news are
     * paged the same way.
     */
    @Override
    public void getNewsfeedTopList(int page) {
        mCompositeSubscription.add(withFailure(LoginHttpClient.getNewsfeedTopList(newsParams(page, true)))
                .subscribe(new Consumer<CommonBAPEntity<HomeBroadcastEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<HomeBroadcastEntity> entity) throws Exception {
                        if (entity.success) {
                            getView().getNewsfeedTopListSuccess(entity.data);
                        } else {
                            getView().getNewsfeedTopListFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }

    /**
     * All categories; the argument is not sent.
     */
    @Override
    public void getNewsfeedCategorylist(int page) {
        // An empty map is sent, so the server receives no filter, no page and no city.
        mCompositeSubscription.add(withFailure(LoginHttpClient.getNewsfeedCategorylist(new HashMap<>()))
                .subscribe(new Consumer<CommonBAPEntity<BroadcastCateEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<BroadcastCateEntity> entity) throws Exception {
                        if (entity.success) {
                            getView().getNewsfeedCategorylistSuccess(entity.data);
                        } else {
                            getView().getNewsfeedCategorylistFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }

    private static Map<String, Object> newsParams(int page, boolean top) {
        Map<String, Object> params = new HashMap<>();
        // The city is read when the query is built, so a city changed on the home tab applies from
        // the next request on.
        params.put("current", page);
        params.put("size", PAGE_SIZE);
        params.put("city", MyApplication.getCity());
        params.put("top", top);
        return params;
    }

    // A failed request becomes an envelope with success false and the error's text.
    private static <T> Flowable<CommonBAPEntity<T>> withFailure(Flowable<CommonBAPEntity<T>> request) {
        // The method is generic over the payload type so that all three calls share one error
        // mapping; onErrorReturn ends the stream with this one envelope instead of an error, which
        // the consumers could not take because they subscribe without an error handler.
        return request.onErrorReturn(new Function<Throwable, CommonBAPEntity<T>>() {
            @Override
            public CommonBAPEntity<T> apply(Throwable throwable) throws Exception {
                CommonBAPEntity<T> entity = new CommonBAPEntity<>();
                entity.success = false;
                entity.msg = throwable.getMessage();
                return entity;
            }
        });
    }
}
