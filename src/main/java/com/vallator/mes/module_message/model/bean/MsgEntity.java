/*
 * One message as read from server responses. The times are boxed Longs, so they may hold null.
 */
package com.vallator.mes.module_message.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class MsgEntity extends BaseEntity{
    public String id;
    public String title;
    public String content;
    public String type;
    public String typeCode;
    public String imagePath;
    public String status;
    public Long createTime;
    public Long modifyTime;
    public String userId;
}
