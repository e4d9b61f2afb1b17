package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * A facility category. code names the built-in icon ("Hotel", "Food", ...); a Hotel category
 * opens newHotelUrl (a path on the host) instead of the category list page.
 */
public class FacilityCateEntity extends BaseEntity {
    public String id;
    public String name;
    public String code;
    public String imagePath;
    public String newHotelUrl;
}
