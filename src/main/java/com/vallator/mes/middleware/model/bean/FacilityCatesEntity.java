package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.util.List;

/**
 * Answer of /merchant/category, without the CommonBAPEntity envelope: its own success, msg and
 * code beside the list.
 */
public class FacilityCatesEntity extends BaseEntity {
    /**
     * Boxed, so a field absent from the answer stays null instead of 0 or false.
     */
    public Integer code;
    public Boolean success;
    public String msg;
    public List<FacilityCateEntity> data;
}
