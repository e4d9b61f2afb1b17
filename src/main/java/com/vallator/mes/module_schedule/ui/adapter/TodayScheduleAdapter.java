/*
 * Binds each ScheduleEntity to one row of today's booking list, showing the merchant, address,
 * time range, booking code, permit image, date with weekday, and headcount. getViewHolder creates
 * a TodayScheduleViewHolder for each row. The holder's update fills the views and decides whether
 * the cancel button stays visible. Its listeners pass taps on cancel or the headcount edit icon
 * back through onItemChildViewClick, together with the row's entity. startTime, endTime and their
 * string forms live on the adapter rather than the holder, so every row's update overwrites them
 * and then reads back the values it has just written.
 */
package com.vallator.mes.module_schedule.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.common.view.base.adapter.BaseListDataRecyclerViewAdapter;
import com.vallator.common.view.base.adapter.viewholder.BaseRecyclerViewHolder;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.mes.mbap.utils.DateUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.module_schedule.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TodayScheduleAdapter extends BaseListDataRecyclerViewAdapter<ScheduleEntity> {

    /**
     * Epoch milliseconds set in update from the parsed start and end strings; endTime feeds the
     * expiry check that hides cancel.
     */
    private long startTime;
    private long   endTime;
    /**
     * Start and end strings in "MM/dd/yyyy HH:mm:ss" form, built from today's date plus the
     * entity's hour and minute times.
     */
    private String startTimeStr;
    private String endTimeStr;

    public TodayScheduleAdapter(Context context) {
        super(context);
    }

    public TodayScheduleAdapter(Context context, List<ScheduleEntity> data) {
        super(context, data);
    }

    @Override
    protected BaseRecyclerViewHolder<ScheduleEntity> getViewHolder(int viewType) {
        // Uses the context-only constructor, the only one that also looks up the permit image
        // view.
        return new TodayScheduleViewHolder(context);
    }

    class TodayScheduleViewHolder extends BaseRecyclerViewHolder<ScheduleEntity> {

        @BindByTag("itemScheduleMerchantName")
        TextView itemScheduleMerchantName;
        @BindByTag("itemScheduleLocation")
        TextView itemScheduleLocation;
        @BindByTag("itemScheduleTime")
        TextView itemScheduleTime;
        @BindByTag("itemSchedulePermitCodeLayout")
        RelativeLayout itemSchedulePermitCodeLayout;

        /**
         * Carries no BindByTag, so the context constructor finds it by id instead.
         */
        ImageView itemSchedulePermitCode;

        @BindByTag("tvPeople")
        TextView tvPeople;

        @BindByTag("tvHour")
        TextView tvHour;

        @BindByTag("createTime")
        TextView createTime;

        @BindByTag("userName")
        TextView userName;

        @BindByTag("week")
        TextView week;

        @BindByTag("btnCancel")
        Button btnCancel;

        @BindByTag("ivPeopleEdit")
        ImageView ivPeopleEdit;

        public TodayScheduleViewHolder(Context context) {
            super(context);
            itemSchedulePermitCode = itemView.findViewById(R.id.itemSchedulePermitCode);
        }

        public TodayScheduleViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        public TodayScheduleViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected int layoutId() {
            return R.layout.item_today_schedule;
        }

        @Override
        protected void initListener() {
            super.initListener();
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the entity matches the row's
                    // current place in the list; action 0 marks the cancel button.
                    int position = getAdapterPosition();
                    ScheduleEntity itemData = getItem(position);
                    onItemChildViewClick(v, 0, itemData);
                }
            });

            ivPeopleEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 1 tells the handler that the headcount edit icon was tapped rather
                    // than cancel.
                    int position = getAdapterPosition();
                    ScheduleEntity itemData = getItem(position);
                    onItemChildViewClick(v, 1, itemData);
                }
            });
        }
        @SuppressLint("SetTextI18n")
        @Override
        protected void update(ScheduleEntity data) {
            itemScheduleMerchantName.setText(data.merchantName);
            itemScheduleLocation.setText("Address: " + data.merchantAddress);
            // A reused row may come from an expired booking; cancel is hidden below only if this
            // one has expired.
            btnCancel.setVisibility(View.VISIBLE);

            //Start Time - End Time, taken as times of today
            if(!TextUtils.isEmpty(data.startTime)&&!TextUtils.isEmpty(data.endTime)){
                itemScheduleTime.setText(data.startTime + " - " + data.endTime);
                // The entity's times hold only hours and minutes, so today's date and ":00"
                // seconds are added to fit the parse pattern; for example "09:30" becomes "<today>
                // 09:30:00".
                String today = DateUtil.dateFormat(System.currentTimeMillis(), "MM/dd/yyyy");
                startTimeStr = today + " "+data.startTime + ":00";
                endTimeStr = today + " "+data.endTime + ":00";


                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date d1 = sdf.parse(startTimeStr);
                    Date d2 = sdf.parse(endTimeStr);

                    String startMi = String.valueOf(d1.getTime()) ;
                    String endMi = String.valueOf(d2.getTime()) ;


                    // The Date milliseconds pass through a String and back to long without change.
                    startTime = Long.valueOf(startMi);
                    endTime = Long.valueOf(endMi);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The span is split into days, hours, minutes and seconds: 09:00 to 10:30 gives a
                // diff of 5,400,000 ms, so days 0, hours 1, minutes 30, seconds 0.
                long diff = endTime - startTime;//毫秒
                long days = diff / (1000 * 60 * 60 * 24);


                long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
                long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
                long s = (diff/1000-days*24*60*60-hours*60*60-minutes*60);

                String strHour = String.valueOf(hours);
                String strMinute = String.valueOf(minutes);
                String strS = String.valueOf(s);

                // A booking code hides the headcount edit icon; with no code the row shows "None"
                // and lets the headcount be edited.
                if (!TextUtils.isEmpty(data.bookingCode)){
                    tvHour.setText("Booking Code: "  + data.bookingCode);
                    ivPeopleEdit.setVisibility(View.GONE);
                }else {
                    tvHour.setText("Booking Code: " +"None");
                    ivPeopleEdit.setVisibility(View.VISIBLE);
                }
                if(strHour.length()==1){
                }
                if (strMinute.length()==1){
                }
                if (strS.length()==1){
                }

                //获取当前时间毫秒数
                long currentTimeMillis = System.currentTimeMillis();

                // Fixed-position slices of "MM/dd/yyyy": [0,2) is the month, [3,5) the day and
                // [6,10) the year. This relies on appointmentDate holding epoch milliseconds as a
                // numeric string; without one the booking is taken as today's, like its times.
                long scheduleMillis = data.appointmentDate == null ? currentTimeMillis : Long.valueOf(data.appointmentDate);
                String scheduleDay = DateUtil.dateFormat(scheduleMillis, "MM/dd/yyyy").substring(3,5);
                String dayNow = DateUtil.dateFormat(currentTimeMillis, "MM/dd/yyyy").substring(3,5);

                String scheduleMonth = DateUtil.dateFormat(scheduleMillis, "MM/dd/yyyy").substring(0,2);
                String monthNow = DateUtil.dateFormat(currentTimeMillis, "MM/dd/yyyy").substring(0,2);

                String scheduleYear = DateUtil.dateFormat(scheduleMillis, "MM/dd/yyyy").substring(6,10);
                String yearNow = DateUtil.dateFormat(currentTimeMillis, "MM/dd/yyyy").substring(6,10);
                //结束时间小于当前时间，说明预约记录已过期，无法再取消
                if (Integer.valueOf(scheduleYear + scheduleMonth + scheduleDay)<=Integer.valueOf(yearNow + monthNow + dayNow)){
                    // Equal counts as expired, so a booking whose end time is exactly now loses
                    // its cancel button.
                    if (endTime<=currentTimeMillis){
                        btnCancel.setVisibility(View.GONE);
                    }
                }
            }else{
                // Without both times the time text is cleared and the booking-code and expiry
                // logic are skipped, so cancel stays visible.
                itemScheduleTime.setText("");
            }


            //Permit code image
            if(!TextUtils.isEmpty(data.imagePath)) {
                // The server host is prefixed to the relative image path, and the corner radius of
                // 12 dp is converted to pixels for this screen.
                Glide.with(context).load(MyApplication.getHost()+ data.imagePath).apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(12, context)))).into(this.itemSchedulePermitCode);
            } else {
                // no image: a reused row drops the previous booking's image
                Glide.with(context).clear(this.itemSchedulePermitCode);
            }

            //Day Week
            if(data.appointmentDate != null ) {
                createTime.setText(DateUtil.dateFormat(Long.valueOf(data.appointmentDate), "MM/dd/yyyy"));

                Calendar cal = Calendar.getInstance();
                // The weekday comes from the formatted date string parsed back into a Date, so
                // only the day part of appointmentDate matters.
                cal.setTime(new Date(DateUtil.dateFormat(Long.valueOf(data.appointmentDate), "MM/dd/yyyy")));

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so after subtracting 1 Sunday
                // becomes 0.
                int w = cal.get(Calendar.DAY_OF_WEEK)-1;
                // With w in the range 0 to 6, exactly one branch below sets the label.
                if (1==w){
                    week.setText("Mon");
                }
                if (2==w){
                    week.setText("Tue");
                }
                if (3==w){
                    week.setText("Wed");
                }
                if (4==w){
                    week.setText("Thu");
                }
                if (5==w){
                    week.setText("Fri");
                }
                if (6==w){
                    week.setText("Sat");
                }
                if (0==w){
                    week.setText("Sun");
                }
            }
            // A value of -1 means no headcount is known, so the label is shown without a number.
            if (data.appointmentNum != -1) {
                tvPeople.setText("Headcount: "+ data.appointmentNum +" Persons");
            }else {
                tvPeople.setText("Headcount: ");
            }
        }
    }
}
