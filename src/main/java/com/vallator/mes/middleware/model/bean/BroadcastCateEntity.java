/*
 * Holds one answer of news categories: a list of records, each with an id, a name and two picture
 * paths.
 */
package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.util.List;

/**
 * News categories (/newsfeed/categorylist).
 */
public class BroadcastCateEntity extends BaseEntity {
    public List<RecordsBean> records;

    public static class RecordsBean extends BaseEntity {
        public String id;
        public String categoryName;
        public String thumbPhotoAddr;
        public String photoPath;
    }
}
