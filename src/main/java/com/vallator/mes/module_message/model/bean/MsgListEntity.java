/*
 * One page of messages from the list endpoint, with paging counters and an unread count alongside
 * the records.
 */
package com.vallator.mes.module_message.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.util.List;

public class MsgListEntity extends BaseEntity{
    public int unReadCount;
    public int total;
    public int current;
    public int page;
    public boolean searchCount;
    public List<MsgEntity> records;

}
