/*
 * Operations on the message list that a presenter offers. Each returns void, so results reach the
 * view through callbacks.
 */
package com.vallator.mes.module_message.model.api;

import java.util.Map;

public interface MsgAPI {
    void getMsgList(int pageNum, boolean isAll);
    void setAllRead();
    void deleteMsgs(Map<String, Object> map);
    void batchReadMsgs(Map<String, Object> map);
}
