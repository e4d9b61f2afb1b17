/*
 * Operations on a single message, both keyed by message id, with results delivered through view
 * callbacks.
 */
package com.vallator.mes.module_message.model.api;

public interface MsgInfoAPI {
    void getMsgInfo(String id);
    void getReadMsg(String id);
}
