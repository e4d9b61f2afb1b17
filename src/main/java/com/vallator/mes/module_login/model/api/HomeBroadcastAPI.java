/*
 * Three void list requests, each taking only an int page size.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 首页获取 信息列表
 */
public interface HomeBroadcastAPI {
    void getNewsfeedList(int pageSize);
    void getNewsfeedTopList(int pageSize);
    void getNewsfeedCategorylist(int pageSize);
}
