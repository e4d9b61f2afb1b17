/*
 * Shows today's approved permits: a health-code QR panel, a header for the ongoing permit with a
 * live countdown, and a list of today's schedule entries. The code reads a CodeEntity from the
 * launch intent and picks the QR color from its healthCode. It then fires the ongoing and schedule
 * requests through presenterRouter, and the results come back through the contract View callbacks
 * implemented here. The countdown is a chain of one-shot RxJava timers that post CountDownEvent
 * over EventBus, and each event redraws the time and schedules the next tick. Row actions either
 * cancel a permit, or fetch a headcount limit, open an edit dialog, submit the new count and
 * refresh after a delay.
 */
package com.vallator.mes.module_schedule.ui;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BasePresenterActivity;
import com.vallator.common.view.listener.OnItemChildViewClickListener;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.mes.mbap.utils.DateUtil;
import com.vallator.mes.mbap.utils.SpaceItemDecoration;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.mbap.view.CustomImageButton;
import com.vallator.mes.middleware.constant.CodeColor;
import com.vallator.mes.middleware.model.api.UserEditAPI;
import com.vallator.mes.middleware.model.bean.CodeEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.DependentNumEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.middleware.model.contract.UserEditContract;
import com.vallator.mes.middleware.model.event.CountDownEvent;
import com.vallator.mes.middleware.presenter.UserEditPresenter;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenters named here match the four contract View interfaces this class implements, and
 * presenterRouter.create(...API.class) calls below are answered through those View callbacks.
 */
@Presenter({TodaySchedulePresenter.class, GetCheckInPresenter.class, OngoingPresenter.class, UserEditPresenter.class})
public class TodayScheduleNewActivity extends BasePresenterActivity implements TodayScheduleContract.View, GetCheckInContract.View, OngoingContract.View,UserEditContract.View {

    @BindByTag("titleText")
    TextView titleText;

    @BindByTag("leftBtn")
    CustomImageButton leftBtn;

    @BindByTag("rightBtn")
    CustomImageButton rightBtn;

    @BindByTag("contentView")
    RecyclerView contentView;

    @BindByTag("todayScheduleStaffName")
    TextView todayScheduleStaffName;

    @BindByTag("todayScheduleDate")
    TextView todayScheduleDate;

    @BindByTag("todayScheduleTime")
    TextView todayScheduleTime;

    @BindByTag("todayScheduleCode")
    ImageView todayScheduleCode;

    @BindByTag("todayScheduleCodeLayout")
    RelativeLayout todayScheduleCodeLayout;

    @BindByTag("llHead")
    LinearLayout llHead;

    @BindByTag("llRecycler")
    LinearLayout llRecycler;

    @BindByTag("llNoData")
    LinearLayout llNoData;

    private TodayScheduleAdapter mTodayScheduleAdapter;
    // Holds the CODE_ENTITY intent extra, and stays null when the activity is started without it.
    private CodeEntity mCodeEntity;
    // Stays -2 when there is no entity, which sends initView into the gray branch and draws no QR
    // image.
    private int healthCode = -2;

    // The single pending one-shot tick; each place that starts a timer disposes the old one first,
    // so at most one CountDownEvent source is alive.
    private Disposable timer;
    // Built as today's device date in MM/dd/yyyy, a space, the entity's HH:mm time and ":00", so
    // they parse with the pattern used in getOngoingSuccess.
    private String startTimeStr, endTimeStr;
    // Epoch millis parsed from the strings above; if parsing fails they keep their previous
    // values, which are 0 before the first success.
    private long startTime, endTime;
    // onGoingFlag: no ongoing permit; appListFlag: an empty list. The no-data view appears once
    // both are true, and the ongoing and list responses may arrive in either order.
    private boolean onGoingFlag = false;
    // Set only when a list response carries non-null records, so a response without records leaves
    // the earlier value in force.
    private boolean appListFlag = false;
    private AlertDialog.Builder customizeDialog;
    // Reused for every edit; the "id" and "appointmentNum" keys are overwritten on each submit.
    private Map<String, Object> userEditMap = new HashMap<>();
    private AlertDialog mToastDialog;
    // Upper bound for the headcount in the edit dialog, taken from the accompany-number response;
    // reset to 0 before each fetch and on failure.
    private int mDependentNum;
    // The row being edited, kept across the asynchronous accompany-number request so
    // getAccompanynumSuccess knows which row to open the dialog for.
    private ScheduleEntity mScheduleEntity;

    // Receives message 0, which userEditSuccess sends 2000 ms after a successful edit.
    private Handler mDismissToastDiaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mToastDialog !=null&&mToastDialog.isShowing()){
                mToastDialog.dismiss();
            }
            // Runs whether or not the toast dialog was showing, so the header and list reload
            // after every successful edit.
            refurshList();
        }
    };
    @Override
    protected void onInit() {
        super.onInit();
        // May be null; the null check guards healthCode, but the QR branches for codes 0 to 2 read
        // mCodeEntity directly.
        mCodeEntity = (CodeEntity) getIntent().getSerializableExtra("CODE_ENTITY");
        if (mCodeEntity != null) {
            healthCode = mCodeEntity.healthCode;
        }
        // Registration lets onTimeRefresh receive the timer ticks; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending delayed refresh so it cannot fire after the screen is gone.
        mDismissToastDiaHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            // Stops the pending tick so no further CountDownEvent is posted.
            timer.dispose();
        }
    }

    // MAIN mode moves the redraw onto the UI thread, because Flowable.timer emits on RxJava's
    // computation scheduler. Each event recomputes from the current clock, so a late tick does not
    // make the display drift.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeRefresh(CountDownEvent event) {
        // The argument is passed through, but updateDateAndTime computes from the endTime field.
        updateDateAndTime(endTimeStr);
    }
    @Override
    protected int getLayoutID() {
        return R.layout.ac_today_schedule;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.blue_color3);
        titleText.setText(R.string.approved_permits);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.sl_home_refresh_btn3);
        contentView.setNestedScrollingEnabled(false);
        contentView.setHasFixedSize(true);
        contentView.setFocusable(false);

        mTodayScheduleAdapter = new TodayScheduleAdapter(context);
        contentView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                parent.getChildAdapterPosition(view);
            }
        });
        contentView.setLayoutManager(new LinearLayoutManager(this));
        contentView.setAdapter(mTodayScheduleAdapter);
        // 0, 1 and 2 select green, yellow and red. Any other value, including the default -2,
        // falls through to gray, with no code when there is no entity. The QR content is the
        // entity's toString text.
        if(healthCode == 0){
            ZxingQRCodeUtil.createZxingqrCode(null,mCodeEntity.toString(),todayScheduleCode,CodeColor.GREEN.getColor());
            todayScheduleCodeLayout.setBackgroundResource(R.drawable.sh_home_code_green);
        }else if(healthCode == 1){
            ZxingQRCodeUtil.createZxingqrCode(null,mCodeEntity.toString(),todayScheduleCode,CodeColor.YELLOW.getColor());
            todayScheduleCodeLayout.setBackgroundResource(R.drawable.sh_home_code_yellow);
        }else if(healthCode == 2){
            ZxingQRCodeUtil.createZxingqrCode(null,mCodeEntity.toString(),todayScheduleCode,CodeColor.RED.getColor());
            todayScheduleCodeLayout.setBackgroundResource(R.drawable.sh_home_code_red);
        }else {
            if(mCodeEntity != null)
                ZxingQRCodeUtil.createZxingqrCode(null,mCodeEntity.toString(),todayScheduleCode,CodeColor.GRAY.getColor());
            todayScheduleCodeLayout.setBackgroundResource(R.drawable.sh_home_code_gray);
        }

        // Both requests go out at once with no ordering between them; closeLoader is called by
        // every callback.
        presenterRouter.create(OngoingAPI.class).getOngoing();
        presenterRouter.create(TodayScheduleAPI.class).getTodaySchedule(1);
        //设置管理者
        contentView.setLayoutManager(new LinearLayoutManager(context));
        //添加分割线
        contentView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(1, context)));
    }

    // Shows the loader and repeats the two initial requests. It is called by the refresh button,
    // the toast dialog's button and the delayed handler.
    private void refurshList() {
            onLoading();
            presenterRouter.create(OngoingAPI.class).getOngoing();
            presenterRouter.create(TodayScheduleAPI.class).getTodaySchedule(1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst passes the first tap and drops further taps within the next 200 ms.
        RxView.clicks(leftBtn).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });
        // The same throttle keeps a double tap from sending two pairs of refresh requests.
        RxView.clicks(rightBtn).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        refurshList();
                    }
                });

        mTodayScheduleAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View childView, int position, int action, Object obj) {
                // The adapter supplies the row's ScheduleEntity as obj; the cast assumes that for
                // both actions.
                ScheduleEntity scheduleEntity = (ScheduleEntity) obj;

                if(action == 0){ //取消预约
                    new CustomDialog(context)
                            .layout(R.layout.v_com_dialog, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .optimizeCorners()
                            .bindView(R.id.msgText,"Are you sure you want to cancel the permit?")
                            .bindView(R.id.redBtn,getString(R.string.sure))
                            .bindView(R.id.grayBtn,getString(R.string.cancel))
                            .bindClickListener(R.id.redBtn, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // After confirmation the row id goes to
                                    // GetCheckInAPI.getCheckIn, and getCheckInSuccess then reloads
                                    // only the list.
                                    onLoading();
                                    presenterRouter.create(GetCheckInAPI.class).getCheckIn(scheduleEntity.id);
                                }
                            },true)
                            .bindClickListener(R.id.grayBtn,null,true)
                            .show();
                } else if(action == 1){ //编辑人数
                    // The limit is cleared first so a value from an earlier row is not reused; the
                    // dialog opens only when the fetch succeeds.
                    mDependentNum = 0;
                    mScheduleEntity = scheduleEntity;
                    presenterRouter.create(UserEditAPI.class).getAccompanynum();
                }

            }
        });
    }

    // A plus/minus headcount dialog. The number in tvPerpleNum is the only state and is reparsed
    // on every tap. The count stays between 1 and the smaller of mDependentNum and appointmentNum
    // + remainNum. Gray text marks a step that is not allowed, but each listener checks the bounds
    // itself.
    private void showEditPeopleDialog(ScheduleEntity scheduleEntity) {
        customizeDialog =
                new AlertDialog.Builder(context);
        customizeDialog.create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dia_edit_persons, null);
        customizeDialog.setView(dialogView);
        final TextView tvPerpleNum = dialogView.findViewById(R.id.tvPerpleNum);
        final TextView tvAdd = dialogView.findViewById(R.id.tvAdd);
        final TextView tvReduce = dialogView.findViewById(R.id.tvReduce);
        final TextView grayBtn = dialogView.findViewById(R.id.grayBtn);
        final TextView redBtn = dialogView.findViewById(R.id.redBtn);
        final TextView tvContent = dialogView.findViewById(R.id.tvContent);
        // The starting count is the row's current appointmentNum, so parseInt below always sees an
        // integer string.
        tvPerpleNum.setText(""+scheduleEntity.appointmentNum);
        // Since the count equals appointmentNum here, remainNum < 1 is the same test as
        // appointmentNum + remainNum <= count used in the listeners.
        if(Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum){
            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
        }else if(scheduleEntity.remainNum < 1){
            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
        }else {
            tvAdd.setTextColor(context.getResources().getColor(R.color.black));
        }

        // One is the lower bound, so minus starts gray when the count is already 1.
        if(Integer.parseInt(tvPerpleNum.getText().toString()) == 1){
            tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
        }else {
            tvReduce.setTextColor(context.getResources().getColor(R.color.black));
        }


        // The AlertDialog returned by show() is the one the buttons dismiss.
        final AlertDialog show = customizeDialog.show();
        tvContent.setText(scheduleEntity.remainNum + " slot(s) left for your permit time. Please confirm the total headcount for this permit:");
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with appointmentNum 2, remainNum 1 and mDependentNum 4: the first tap
                // raises 2 to 3 because 2 < 4 and 3 > 2. Plus then turns gray because 3 <= 2 + 1,
                // and a further tap changes nothing since 3 > 3 is false.
                if(Integer.parseInt(tvPerpleNum.getText().toString()) < mDependentNum) {
                    if((scheduleEntity.appointmentNum + scheduleEntity.remainNum) > Integer.parseInt(tvPerpleNum.getText().toString())){
                        tvPerpleNum.setText(""+(Integer.parseInt(tvPerpleNum.getText().toString())+1));
                        // After the increment both buttons are recolored with the same rules as
                        // when the dialog opened.
                        if(Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum){
                            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                        }else if((scheduleEntity.appointmentNum + scheduleEntity.remainNum) <= Integer.parseInt(tvPerpleNum.getText().toString())){
                            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                        }else {
                            tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                        }
                        if(Integer.parseInt(tvPerpleNum.getText().toString()) == 1){
                            tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
                        }else {
                            tvReduce.setTextColor(context.getResources().getColor(R.color.black));
                        }

                    }
                }
            }
        });

        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements only above 1, then recolors minus and re-enables plus, since a lower
                // count may be back under both limits.
                if(Integer.parseInt(tvPerpleNum.getText().toString()) > 1) {
                    tvPerpleNum.setText(""+(Integer.parseInt(tvPerpleNum.getText().toString())-1));
                    if(Integer.parseInt(tvPerpleNum.getText().toString()) == 1){
                        tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
                    }else {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    if(Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum){
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    }else if((scheduleEntity.appointmentNum + scheduleEntity.remainNum) <= Integer.parseInt(tvPerpleNum.getText().toString())){
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    }else {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        });

        grayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show.dismiss();
            }
        });

        redBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count above appointmentNum + remainNum is not sent and the dialog stays open;
                // otherwise the row id and the new count are submitted and the dialog closes.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) <= (scheduleEntity.remainNum + scheduleEntity.appointmentNum)) {
                    userEditMap.put("id", scheduleEntity.id);
                    userEditMap.put("appointmentNum", Integer.parseInt(tvPerpleNum.getText().toString()));
                    presenterRouter.create(UserEditAPI.class).userEdit(userEditMap);
                    show.dismiss();
                }

            }
        });
    }

    // The dialog is kept in mToastDialog so the delayed handler can dismiss it.
    private void showTosatDialog() {
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(context);
        customizeDialog.create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dia_toast_persons, null);
        customizeDialog.setView(dialogView);
        final TextView tvContent = dialogView.findViewById(R.id.tv_content);
        final TextView btnSure = dialogView.findViewById(R.id.btn_sure);
        mToastDialog = customizeDialog.show();
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mToastDialog !=null&&mToastDialog.isShowing()){
                    mToastDialog.dismiss();
                }
                // Reloads at once and then removes message 0, so the handler does not reload a
                // second time.
                refurshList();
                if( mDismissToastDiaHandler !=null){
                     mDismissToastDiaHandler.removeMessages(0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public void getCheckInSuccess(CommonBAPEntity checkInEntity) {
        // Only the list is reloaded; the ongoing header keeps its current state.
        presenterRouter.create(TodayScheduleAPI.class).getTodaySchedule(1);
        closeLoader();
    }

    @Override
    public void getCheckInFailed(String errorMsg) {
        closeLoader();
    }

    @Override
    public void getOngoingSuccess(ScheduleEntity entity) {
        // A null entity leaves every view as it was and only closes the loader.
        if (entity != null) {
            // An ongoing permit: its header shows in place of the no-data view.
            onGoingFlag = false;
            llHead.setVisibility(View.VISIBLE);
            llRecycler.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);

            // An empty name keeps whatever text the view already had.
            if(!TextUtils.isEmpty(entity.merchantName)){
                todayScheduleStaffName.setText(entity.merchantName);
            }

            // Uses the device's current date, so the window is taken to lie within today. For
            // example, a startTime of 09:30 becomes "<today> 09:30:00".
            String date = DateUtil.dateFormat(System.currentTimeMillis(), "MM/dd/yyyy");
            startTimeStr = date + " " + entity.startTime + ":00";
            endTimeStr = date + " " + entity.endTime + ":00";
            String startMillisStr = "";
            String endMillisStr = "";

            try {
                // SimpleDateFormat parses in the device's default time zone, so startTime and
                // endTime are local-time instants.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                startMillisStr = String.valueOf(simpleDateFormat.parse(startTimeStr).getTime());
                endMillisStr = String.valueOf(simpleDateFormat.parse(endTimeStr).getTime());
                startTime = Long.valueOf(startMillisStr);
                endTime = Long.valueOf(endMillisStr);
            } catch (Exception e) {
                // On a parse failure the exception is only printed, and the branch below runs with
                // the old startTime and endTime values.
                e.printStackTrace();
            }

            todayScheduleDate.setText(entity.startTime + "-" + entity.endTime);

            long nowTime = System.currentTimeMillis();
            // Before the window starts, the whole window length is shown until the countdown
            // begins at the start. During the window, the live countdown to endTime starts. After
            // it ends, zeros are shown.
            if (nowTime - startTime < 0) {
                todayScheduleTime.setText(DateUtil.dateFormat(endTime - startTime, "HH:mm:ss"));
                if (timer != null) {
                    timer.dispose();
                }
                // Example: 90 s before the start, the delay is 90000 ms. The single event then
                // calls updateDateAndTime, which begins the one-second chain.
                timer = Flowable.timer(startTime - nowTime, TimeUnit.MILLISECONDS)
                        .subscribe(aLong -> {
                            EventBus.getDefault().post(new CountDownEvent());
                        });
            } else if (nowTime - endTime < 0) {
                updateDateAndTime(endTimeStr);
            } else {
                todayScheduleTime.setText("00:00:00");
            }
        }
        closeLoader();
    }

    @Override
    public void getOngoingFailed(String errorMsg) {
        // Only this exact message counts as having no ongoing permit; any other error leaves the
        // layout unchanged.
        if ("You do not have ongoing Permit.".equals(errorMsg)) {
            llHead.setVisibility(View.GONE);
            onGoingFlag = true;
            // onGoingFlag was just set, so this reduces to appListFlag as left by the latest list
            // response. If the list arrives later, getTodayScheduleSuccess makes the same check.
            if (onGoingFlag && appListFlag) {
                llHead.setVisibility(View.GONE);
                llRecycler.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }
        }
        closeLoader();
    }

    @Override
    public void getTodayScheduleSuccess(ScheduleListEntity scheduleListEntity) {
        if (scheduleListEntity != null && scheduleListEntity.records != null) {
            // true only for an empty list; a non-empty list clears a previous true.
            appListFlag = scheduleListEntity.records.size() == 0;
        }
        // Shows the no-data view only when there is no ongoing permit and the list is empty. An
        // empty list with an ongoing permit still shows the (empty) list area.
        if (onGoingFlag && appListFlag) {
            llHead.setVisibility(View.GONE);
            llRecycler.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llRecycler.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        }

        if (scheduleListEntity != null && scheduleListEntity.records != null) {
            // The adapter gets the new records only when they are non-null; otherwise it keeps its
            // previous rows.
            mTodayScheduleAdapter.setList(scheduleListEntity.records);
            mTodayScheduleAdapter.notifyDataSetChanged();
        }
        closeLoader();

    }

    @Override
    public void getTodayScheduleFailed(String errorMsg) {
        LogUtil.e(ErrorMsgHelper.msgParse(errorMsg));
        closeLoader();
    }

    @Override
    public void userEditSuccess(CommonBAPEntity commonBAPEntity) {
        // Reloads the list at once, and the delayed message 0 triggers the handler's full reload
        // of header and list 2000 ms later.
        presenterRouter.create(TodayScheduleAPI.class).getTodaySchedule(1);
        //已成功修改人数
        mDismissToastDiaHandler.sendEmptyMessageDelayed(0,2000);
    }

    @Override
    public void userEditFailed(String errorMsg) {
        // The server's error text is shown unchanged in a one-button dialog.
        showDialog(errorMsg);
    }

    @Override
    public void getAccompanynumSuccess(DependentNumEntity entity) {
        // mScheduleEntity was stored before the request, so the dialog opens for the row whose
        // edit action started it.
        mDependentNum = entity.dependentNum;
        showEditPeopleDialog(mScheduleEntity);

    }

    @Override
    public void getAccompanynumFailed(String errorMsg) {
        // No dialog is opened on failure, so the edit action appears to do nothing.
        mDependentNum = 0;
    }

    // Recomputes the remaining time to endTime from the clock, shows it as HH:mm:ss and schedules
    // the next one-second tick. Math.max makes a past endTime show zeros.
    private void updateDateAndTime(String endTimeStr) {
        long currentTime = System.currentTimeMillis();
        long remainingTime = Math.max(endTime - currentTime, 0);

        // Days are split off and not displayed, so hours wrap. For example, 90000000 ms (25 h)
        // shows as "01:00:00".
        long day = remainingTime / (24 * 60 * 60 * 1000);
        long hour = (remainingTime / (60 * 60 * 1000) - day * 24);
        long min = ((remainingTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
        // Example: 3723000 ms gives day 0, hour 1, min 2, s 3, which is displayed as "01:02:03".
        long s = (remainingTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        String sStr = String.valueOf(s);

        // Each part is below 100 (hour < 24, min and s < 60), so one leading zero is enough to
        // reach two digits.
        if (hourStr.length() < 2) {
            hourStr = "0" + hourStr;
        }
        if (minStr.length() < 2) {
            minStr = "0" + minStr;
        }
        if (sStr.length() < 2) {
            sStr = "0" + sStr;
        }
        todayScheduleTime.setText(hourStr + ":" + minStr + ":" + sStr);

        // Disposing here keeps only one tick pending, even when this method runs from
        // getOngoingSuccess while a chain is already running.
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
        // A one-shot timer. The loop continues only because onTimeRefresh calls back into this
        // method, and ends when endTime is reached.
        if (remainingTime > 0) {
            timer = Flowable.timer(1, TimeUnit.SECONDS)
                    .subscribe(aLong -> {
                        EventBus.getDefault().post(new CountDownEvent());
                    });
        }
    }

    // Wraps the error text in a full-width dialog whose single button only dismisses it.
    private void showDialog(String errorMsg) {
        new CustomDialog(context)
                .layout(R.layout.dia_send_code_error, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText,errorMsg)
                .bindView(R.id.redBtn,getString(R.string.sure))
                .bindClickListener(R.id.redBtn,null,true)
                .show();
    }
}
