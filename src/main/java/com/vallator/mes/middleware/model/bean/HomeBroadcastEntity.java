package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.util.List;

/**
 * One page of news (/newsfeed/newList).
 */
public class HomeBroadcastEntity extends BaseEntity {
    public List<RecordsBean> records;

    public static class RecordsBean extends BaseEntity {
        public String newsId;
        public String title;
        public String writer;
        /**
         * Picture paths on the host; the thumbnail is preferred.
         */
        public String thumbPhotoAddr;
        /**
         * Fallback when thumbPhotoAddr is empty; both may be absent.
         */
        public String photoAddress;
        /**
         * Boxed, so it may be null.
         */
        public Long createTime;
    }
}
