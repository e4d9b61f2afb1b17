package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * One permit (booking of a facility for a time of one day).
 */
public class ScheduleEntity extends BaseEntity {
    public String id;
    /**
     * Headcount of the permit, and the free slots left in its time.
     */
    public int appointmentNum;
    /**
     * Counts free slots of the whole time, not of this permit.
     */
    public int remainNum;
    /**
     * Times of day, "HH:mm".
     */
    public String startTime;
    public String endTime;
    /**
     * Day of the permit in epoch milliseconds, as a numeric string.
     */
    public String appointmentDate;
    public String merchantName;
    public String merchantAddress;
    public String bookingCode;
    /**
     * Permit code picture, a path on the host.
     */
    public String imagePath;
}
