/*
 * Data holder for one page of schedule records as the today-list call returns it: paging counters,
 * the page's ScheduleEntity records and a searchCount switch.
 */
package com.vallator.mes.module_schedule.model.bean;

import com.vallator.common.com_http.BaseEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;

import java.util.List;

public class ScheduleListEntity extends BaseEntity {

    //当前页
    public int current;

    //当前页显示条目数
    public int size;

    //总页数
    public int pages;

    //总记录数
    public int total;

    //记录集合
    public List<ScheduleEntity> records;

    //是否搜索记录总数
    public boolean searchCount;
}
