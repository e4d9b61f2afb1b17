/*
 * One argument-free void request for the unread-message check, returning nothing.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 首页获取用户消息接口
 */
public interface HomeMsgAPI {
    void checkNoReadMsg();

}
