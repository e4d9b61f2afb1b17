/*
 * Flat result for delete and read calls. Presenters branch on success and show msg on failure.
 */
package com.vallator.mes.module_message.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class MsgResultEntity extends BaseEntity{
    public String data;
    public boolean success;
    public int code;
    public String msg;
}
