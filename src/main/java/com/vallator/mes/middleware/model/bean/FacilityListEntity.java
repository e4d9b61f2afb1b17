package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.util.List;

/**
 * One page of facilities (/merchant/list).
 */
public class FacilityListEntity extends BaseEntity {
    public List<RecordsBean> records;

    public static class RecordsBean extends BaseEntity {
        public String id;
        public String merchantName;
        public String imageCompressUrl;
        public String imagePath;
        public String address;
        public String categoryName;
        /**
         * 0 = costs quota.
         */
        public int merchantType;
        /**
         * 0 open, 1 closed, 2 opening soon.
         */
        public int status;
        /**
         * No-show policy on (not 0), the user's no-shows, and 1 when that locked the user out.
         */
        public int noShowStatus;
        /**
         * noShowCount and noShowLockStatus only mean something when noShowStatus is not 0.
         */
        public int noShowCount;
        public int noShowLockStatus;
        /**
         * Boxed, so it may be null when the server leaves it out.
         */
        public Long createTime;
    }
}
