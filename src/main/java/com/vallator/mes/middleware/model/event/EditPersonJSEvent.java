/*
 * Plain holder of three public string fields with no constructor logic.
 */
package com.vallator.mes.middleware.model.event;

/**
 * Description 同行人编辑完成，后台接收参数返回到前端
 */

public class EditPersonJSEvent {
    public String id;
    public String appointmentNum;
    public String remainNum;
}
