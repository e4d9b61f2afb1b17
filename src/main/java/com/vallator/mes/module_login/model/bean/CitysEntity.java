package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.util.List;

public class CitysEntity extends BaseEntity {

    /**
     * code : 0
     * success : true
     * msg : success
     * data : ["杭州"]
     */

    public Integer code;
    /**
     * Boxed types here, so code and success can be null when the response omits them.
     */
    public Boolean success;
    public String msg;
    /**
     * List of city names; it may be null when the response has no data.
     */
    public List<String> data;
}
