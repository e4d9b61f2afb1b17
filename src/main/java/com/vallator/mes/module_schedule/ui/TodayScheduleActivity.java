/*
 * Screen listing today's approved permits, with the health-code QR and a countdown for the ongoing
 * permit. Three presenters serve it: the refresh controller loads the list by page, initView and
 * the refresh button fetch the ongoing permit, and a successful check-in on an item reloads the
 * list. The ongoing and list results meet in onGoingFlag and appListFlag, which choose between the
 * list and the no-data layout. The countdown is a chain of one-shot timers that post
 * CountDownEvent on EventBus, handled on the main thread by onTimeRefresh.
 */
package com.vallator.mes.module_schedule.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseRefreshRecyclerActivity;
import com.vallator.common.view.base.adapter.IListAdapter;
import com.vallator.common.view.listener.OnItemChildViewClickListener;
import com.vallator.common.view.listener.OnRefreshPageListener;
import com.vallator.common.view.ptr.PtrFrameLayout;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.mes.mbap.utils.DateUtil;
import com.vallator.mes.mbap.utils.SpaceItemDecoration;
import com.vallator.mes.mbap.view.CustomImageButton;
import com.vallator.mes.middleware.constant.CodeColor;
import com.vallator.mes.middleware.model.bean.CodeEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.middleware.model.event.CountDownEvent;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.ZxingQRCodeUtil;
import com.vallator.mes.module_schedule.R;
import com.vallator.mes.module_schedule.model.bean.ScheduleListEntity;
import com.vallator.mes.module_schedule.model.contract.GetCheckInContract;
import com.vallator.mes.module_schedule.model.contract.OngoingContract;
import com.vallator.mes.module_schedule.model.contract.TodayScheduleContract;
import com.vallator.mes.module_schedule.model.mvp.GetCheckInAPI;
import com.vallator.mes.module_schedule.model.mvp.OngoingAPI;
import com.vallator.mes.module_schedule.model.mvp.TodayScheduleAPI;
import com.vallator.mes.module_schedule.presenter.GetCheckInPresenter;
import com.vallator.mes.module_schedule.presenter.OngoingPresenter;
import com.vallator.mes.module_schedule.presenter.TodaySchedulePresenter;
import com.vallator.mes.module_schedule.ui.adapter.TodayScheduleAdapter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter bind
 */
@Presenter(value = {
        TodaySchedulePresenter.class,
        GetCheckInPresenter.class,
        OngoingPresenter.class
})
public class TodayScheduleActivity extends BaseRefreshRecyclerActivity<ScheduleEntity> implements TodayScheduleContract.View, GetCheckInContract.View,
        OngoingContract.View {

    @BindByTag("leftBtn")
    CustomImageButton leftBtn;
    @BindByTag("titleText")
    TextView titleText;
    @BindByTag("rightBtn")
    CustomImageButton rightBtn;
    @BindByTag("todayScheduleDate")
    TextView todayScheduleDate;
    @BindByTag("todayScheduleTime")
    TextView todayScheduleTime;
    @BindByTag("contentView")
    RecyclerView contentView;
    @BindByTag("llRecycler")
    LinearLayout llRecycler;
    @BindByTag("todayScheduleCode")
    ImageView todayScheduleCode;
    @BindByTag("todayScheduleCodeLayout")
    RelativeLayout todayScheduleCodeLayout;
    @BindByTag("todayScheduleStaffName")
    TextView todayScheduleStaffName;
    @BindByTag("refreshFrameLayout")
    PtrFrameLayout refreshFrameLayout;
    @BindByTag("llNoData")
    LinearLayout llNoData;
    @BindByTag("llHead")
    LinearLayout llHead;
    // Kept as a field so initListener can attach the child-click listener to the adapter that
    // createAdapter returned.
    private TodayScheduleAdapter mTodayScheduleAdapter;
    // Health-code level: 0, 1 and 2 pick the green, yellow and red QR styles in initView; -2 or
    // any other value gives gray.
    private int healthCode = -2;

    // Entity from the intent, possibly null; its toString is the QR content and its staffName the
    // displayed name.
    private CodeEntity mCodeEntity;


    // True once the server reports no ongoing permit; with appListFlag it selects the no-data
    // layout.
    private boolean onGoingFlag = false;
    // True when the last loaded list had no records; both flags start false, so the list layout
    // shows until both calls report empty.
    private boolean appListFlag = false;
    // Epoch milliseconds of today's permit start and end, set in getOngoingSuccess; they stay 0
    // until a parse succeeds.
    private long endTime;
    private String startTimeStr;
    private long startTime;
    private String endTimeStr;

    // The one pending countdown tick; each place that arms a tick disposes the old one first, so
    // ticks never stack.
    Disposable timer;


    @Override
    protected IListAdapter<ScheduleEntity> createAdapter() {
        mTodayScheduleAdapter = new TodayScheduleAdapter(context);
        return mTodayScheduleAdapter;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ac_today_schedule;
    }

    @Override
    protected void onInit() {
        super.onInit();
        Intent intent = getIntent();
        mCodeEntity = (CodeEntity) intent.getSerializableExtra("CODE_ENTITY");
        // Without the extra healthCode stays -2 and initView shows the gray style with no code.
        if (mCodeEntity != null)
            healthCode = mCodeEntity.healthCode;
        // Registers for CountDownEvent so onTimeRefresh receives timer ticks; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        refreshListController.setPullDownRefreshEnabled(true);
        refreshListController.setAutoPullDownRefresh(true);
        refreshListController.setOnRefreshPageListener(new OnRefreshPageListener() {
            @Override
            public void onRefresh(int currentPage) {
                // The controller's page number becomes the query current value; the presenter
                // fixes the size at 500.
                presenterRouter.create(TodayScheduleAPI.class).getTodaySchedule(currentPage);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops EventBus's reference to this activity, so a timer still pending no
        // longer drives the destroyed views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.blue_color3);
        titleText.setText(R.string.approved_permits);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.sl_home_refresh_btn3);
        // In the 0, 1 and 2 branches mCodeEntity is non-null, because healthCode only leaves -2
        // when copied from it.
        if (healthCode == 0) {
            ZxingQRCodeUtil.createZxingqrCode(null, mCodeEntity.toString(), todayScheduleCode, CodeColor.GREEN.getColor());
            todayScheduleCodeLayout.setBackgroundResource(R.drawable.sh_home_code_green);
        } else if (healthCode == 1) {
            ZxingQRCodeUtil.createZxingqrCode(null, mCodeEntity.toString(), todayScheduleCode, CodeColor.YELLOW.getColor());
            todayScheduleCodeLayout.setBackgroundResource(R.drawable.sh_home_code_yellow);
        } else if (healthCode == 2) {
            ZxingQRCodeUtil.createZxingqrCode(null, mCodeEntity.toString(), todayScheduleCode, CodeColor.RED.getColor());
            todayScheduleCodeLayout.setBackgroundResource(R.drawable.sh_home_code_red);
        } else {
            // This branch also covers a missing extra, so the entity is checked before encoding.
            if (mCodeEntity != null)
                ZxingQRCodeUtil.createZxingqrCode(null, mCodeEntity.toString(), todayScheduleCode, CodeColor.GRAY.getColor());
            todayScheduleCodeLayout.setBackgroundResource(R.drawable.sh_home_code_gray);
        }
        if (mCodeEntity != null)
            todayScheduleStaffName.setText(mCodeEntity.staffName);
        // The ongoing permit is fetched once here; the list itself comes through the refresh
        // controller.
        presenterRouter.create(OngoingAPI.class).getOngoing();
        contentView.setLayoutManager(new LinearLayoutManager(context));
        contentView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(1, context)));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst keeps the first tap and drops further taps within 200 ms, so a double tap
        // acts once.
        RxView.clicks(leftBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });

        RxView.clicks(rightBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Reloads both inputs of the flags: the ongoing permit and, through
                        // refreshBegin, the list.
                        presenterRouter.create(OngoingAPI.class).getOngoing();
                        refreshListController.refreshBegin();
                    }
                });

        mTodayScheduleAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View childView, int position, int action, Object object) {
                // Position and action are ignored; the clicked object is cast to ScheduleEntity
                // and its id is sent for check-in.
                ScheduleEntity scheduleEntity = (ScheduleEntity) object;
                presenterRouter.create(GetCheckInAPI.class).getCheckIn(scheduleEntity.id);
            }
        });
    }

    @Override
    public void getTodayScheduleSuccess(ScheduleListEntity scheduleListEntity) {
        // A list sets the flag to whether it is empty; a null result or null records leaves it as it
        // was.
        if (scheduleListEntity != null && scheduleListEntity.records != null) {
            appListFlag = scheduleListEntity.records.size() == 0;
        }

        // Same rule as in getOngoingSuccess: no-data shows only when there is no ongoing permit
        // and the list is empty, whichever call finishes first.
        if (onGoingFlag && appListFlag) {
            llHead.setVisibility(View.GONE);
            llRecycler.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llHead.setVisibility(View.VISIBLE);
            llRecycler.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        }

        if (scheduleListEntity == null || scheduleListEntity.records == null)
            refreshListController.refreshComplete(null);
        else
            refreshListController.refreshComplete(scheduleListEntity.records);
    }

    @Override
    public void getTodayScheduleFailed(String errorMsg) {
        // appListFlag is left as it was, so a failed load never switches to no-data; the refresh
        // is still completed with no records.
        refreshListController.refreshComplete(null);
        LogUtil.e(ErrorMsgHelper.msgParse(errorMsg));
    }

    @Override
    public void getCheckInSuccess(CommonBAPEntity commonBAPEntity) {
        // A successful check-in restarts the refresh, so the list is fetched again.
        refreshListController.refreshBegin();
    }

    @Override
    public void getCheckInFailed(String errorMsg) {

    }

    @Override
    public void getOngoingSuccess(ScheduleEntity scheduleEntity) {
        // A null entity means no ongoing permit; this callback can set or clear onGoingFlag, while
        // getOngoingFailed only sets it.
        onGoingFlag = scheduleEntity == null;
        if (onGoingFlag && appListFlag) {
            llHead.setVisibility(View.GONE);
            llRecycler.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llHead.setVisibility(View.VISIBLE);
            llRecycler.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        }
        // no ongoing permit: nothing to count down
        if (scheduleEntity == null) {
            // Disposing stops a countdown left from an earlier permit; the time text keeps its
            // last value.
            if (timer != null)
                timer.dispose();
            return;
        }
        // Permit times are joined to today's date, e.g. startTime 08:30 becomes the date plus
        // 08:30:00, so the parse expects HH:mm times.
        String currentDate = DateUtil.dateFormat(System.currentTimeMillis(), "MM/dd/yyyy");
        startTimeStr = currentDate + " " + scheduleEntity.startTime + ":00";
        endTimeStr = currentDate + " " + scheduleEntity.endTime + ":00";
        try {
            // SimpleDateFormat parses in the device's default time zone, so both values are local
            // clock times for today.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String startStr = String.valueOf(simpleDateFormat.parse(startTimeStr).getTime());
            String endStr = String.valueOf(simpleDateFormat.parse(endTimeStr).getTime());

            startTime = Long.valueOf(startStr);
            endTime = Long.valueOf(endStr);


        } catch (Exception e) {
            // After a parse failure startTime and endTime keep their old values; on a first call
            // both are 0, so the checks below fall through to 00:00:00.
            e.printStackTrace();
        }

        todayScheduleDate.setText(scheduleEntity.startTime + "-" + scheduleEntity.endTime);

        long nowTime = System.currentTimeMillis();

        // Before the start, the full span is shown, formatted from endTime minus startTime, and
        // the countdown begins at the start.
        if ((nowTime - startTime) < 0) {
            todayScheduleTime.setText(DateUtil.dateFormat(endTime - startTime, "HH:mm:ss"));
            if (timer != null)
                timer.dispose();
            // One tick delayed by the wait until the start, e.g. 600000 ms when it is 10 minutes
            // away; its event reaches onTimeRefresh, which starts the per-second countdown.
            timer = Flowable.timer(startTime - nowTime, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            EventBus.getDefault().post(new CountDownEvent());
                        }
                    });
        } else if (nowTime - endTime < 0) {
            // Inside the window the countdown starts at once, showing the time left and arming the
            // first one-second tick.
            updateDateAndTime(endTimeStr);
        } else {
            // Past the end, zeros are shown and no tick is armed here.
            todayScheduleTime.setText("00:00:00");
        }


    }

    @Override
    public void getOngoingFailed(String errorMsg) {
        // Only this exact server text counts as no ongoing permit; any other message leaves both
        // flags and the layout untouched.
        if ("You do not have ongoing permits.".equals(errorMsg)) {
            onGoingFlag = true;
            // This path can only switch to no-data; showing the list again is left to the two
            // success callbacks.
            if (onGoingFlag && appListFlag) {
                llHead.setVisibility(View.GONE);
                llRecycler.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeRefresh(CountDownEvent countDownEvent) {
        updateDateAndTime(endTimeStr);
    }

    private void updateDateAndTime(String endTimeStr) {
        // Remaining milliseconds to the end, e.g. 3725000 gives 01:02:05; none once it has passed.
        long diff = Math.max(endTime - System.currentTimeMillis(), 0);//时间差

        // Days are split off first so hours hold only the remainder; days never appear in the
        // text, e.g. diff 90061000 is 1 day and shows 01:01:01.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        // temp is the whole days, hours and minutes in milliseconds; subtracting it leaves the
        // seconds, with any leftover milliseconds dropped by integer division.
        long temp = 1000 * 60 * 60 * 24 * days + 1000 * 60 * 60 * hours + 1000 * 60 * minutes;
        long second = (diff - temp) / 1000;
        String time = String.valueOf(hours);
        String minuteStr = String.valueOf(minutes);
        String secondStr = String.valueOf(second);
        // Each part is left-padded to two digits, e.g. 5 becomes 05; hours stay at most 23 after
        // the day split.
        if (time.length() < 2) {
            time = "0" + time;
        }
        if (minuteStr.length() < 2) {
            minuteStr = "0" + minuteStr;
        }
        if (secondStr.length() < 2) {
            secondStr = "0" + secondStr;
        }
        time = time + ":" + minuteStr + ":" + secondStr;
        todayScheduleTime.setText(time);

        // The handled tick is disposed and cleared before a new one is armed, so at most one is
        // pending.
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
        // Each tick posts an event that calls back here, which reschedules the next tick until the
        // end is reached.
        if (diff > 0) {
            timer = Flowable.timer(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            EventBus.getDefault().post(new CountDownEvent());
                        }
                    });
        }
    }
}
