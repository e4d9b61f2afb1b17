/*
 * Hosts the main screen, where a four-tab bottom bar switches fragments, and serves as the view
 * for the merchant, daily first-open, policy and companion-edit presenters. EventBus events from
 * QR scans, NFC reads, login expiry and web pages each trigger a presenter call, and the presenter
 * reports back through one of this class's success or failure callbacks. The scan and NFC paths
 * store merchantId before sending a request, so that failure dialogs can link to that merchant's
 * pages. Successful check results, and the links in the 601 and 602 dialogs, open web routes
 * through goWeb.
 */
package com.vallator.mes.module_login.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Controller;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseMultiFragmentActivity;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.mbap.network.Api;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.controller.BuildVersionController;
import com.vallator.mes.middleware.model.api.MerchantAPI;
import com.vallator.mes.middleware.model.api.UserEditAPI;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.DependentNumEntity;
import com.vallator.mes.middleware.model.bean.MerchantScanEvent;
import com.vallator.mes.middleware.model.bean.MessageNoReadEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.middleware.model.contract.MerchantContract;
import com.vallator.mes.middleware.model.contract.UserEditContract;
import com.vallator.mes.middleware.model.event.AppExitEvent;
import com.vallator.mes.middleware.model.event.EditPersonJSEvent;
import com.vallator.mes.middleware.model.event.EditPersonServiceEvent;
import com.vallator.mes.middleware.model.event.EditPersonShowEvent;
import com.vallator.mes.middleware.model.event.EditPersonToastEvent;
import com.vallator.mes.middleware.model.event.IdEntity;
import com.vallator.mes.middleware.model.event.LoginValidEvent;
import com.vallator.mes.middleware.presenter.MerchantPresenter;
import com.vallator.mes.middleware.presenter.UserEditPresenter;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.middleware.util.NewNFCHelper;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.LocationHelper;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.controller.SilentLoginController;
import com.vallator.mes.module_login.model.api.FristOpenAPI;
import com.vallator.mes.module_login.model.api.ShowPolicyAPI;
import com.vallator.mes.module_login.model.bean.FristDownEntity;
import com.vallator.mes.module_login.model.bean.ShowPolicyEntity;
import com.vallator.mes.module_login.model.contract.FristOpenContract;
import com.vallator.mes.module_login.model.contract.ShowPolicyContract;
import com.vallator.mes.module_login.presenter.FristOpenPresenter;
import com.vallator.mes.module_login.presenter.ShowPolicyPresenter;
import com.vallator.mes.module_login.ui.fragment.BookingFragment;
import com.vallator.mes.module_login.ui.fragment.HomeFragment;
import com.vallator.mes.module_login.ui.fragment.MessageListFragment;
import com.vallator.mes.module_login.ui.fragment.MineFragment;
import com.vallator.mes.module_login.ui.fragment.PermitWebFragment;
import com.vallator.mes.nfc.model.bean.NFCEntity;
import com.vallator.mes.nfc.model.event.NFCEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Controller({SilentLoginController.class, BuildVersionController.class})
@Presenter({MerchantPresenter.class, FristOpenPresenter.class, ShowPolicyPresenter.class, UserEditPresenter.class})
public class MainActivity extends BaseMultiFragmentActivity implements MerchantContract.View, FristOpenContract.View, ShowPolicyContract.View, UserEditContract.View {

    @BindByTag("llHome")
    LinearLayout llHome;
    @BindByTag("llBooking")
    LinearLayout llBooking;
    @BindByTag("llMsg")
    LinearLayout llMsg;
    @BindByTag("llMine")
    LinearLayout llMine;
    @BindByTag("tvHome")
    TextView tvHome;
    @BindByTag("tvBooking")
    TextView tvBooking;
    @BindByTag("tvMsg")
    TextView tvMsg;
    @BindByTag("tvMine")
    TextView tvMine;
    @BindByTag("ivHome")
    ImageView ivHome;
    @BindByTag("ivBooking")
    ImageView ivBooking;
    @BindByTag("ivMsg")
    ImageView ivMsg;
    @BindByTag("ivMine")
    ImageView ivMine;
    @BindByTag("ivMsgTag")
    ImageView ivMsgTag;
    HomeFragment mHomeFragment;
    BookingFragment mBookingFragment;
    PermitWebFragment mPermitWebFragment;
    MessageListFragment mMessageListFragment;
    MineFragment mMineFragment;
    // Copied from MyApplication in onInit; this class never reads it.
    private String initIp = "";
    // Id of the merchant from the last QR scan or NFC tag; the failure callbacks use it to build
    // their dialog links.
    private String merchantId = "";
    // Read from shared preferences in onInit, with 0 when no value is stored; this class does not
    // use it beyond that.
    private int mUserType = 0;

    private AlertDialog mToastDialog;
    private NewNFCHelper nfcHelper;
    // Time in milliseconds of the last back press that showed the exit warning; it starts at 0, so
    // the first press always warns.
    private long lastBackTime = 0L;
    // Screen size in pixels, set in initView and used to size the policy dialog.
    private int screenWidth, screenHeight;

    @Override
    protected void onInit() {
        super.onInit();
        // Registered before anything else so that every @Subscribe handler below can receive
        // events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initIp = MyApplication.getIp();
        Api.getInstance().setDebug(false);  // test运行时使用true.打包时 false
        LogUtil.showLog = false;
        // nfcHelper stays null until this callback runs and the permission is granted, and every
        // NFC path in the class checks for null first.
        new RxPermissions(this)
                .request(Manifest.permission.NFC, Manifest.permission.NFC)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            nfcHelper = NewNFCHelper.getInstance();
                            if (nfcHelper != null) {
                                nfcHelper.setup(MainActivity.this);
                                // Each tag the helper reads is posted as an NFCEvent, which getNFC
                                // then handles on the main thread.
                                nfcHelper.setOnNFCListener(entity -> EventBus.getDefault().post(new NFCEvent(entity)));
                            }
                        }
                    }
                });
        mUserType = SharedPreferencesUtils.getParam(context, "USER_TYPE", 0);
        // Handles an NFC intent that may have started the activity; onNewIntent covers intents
        // that arrive later.
        disIntent(getIntent());
    }

    // Passes a TAG_DISCOVERED intent that carries a tag, or an NDEF_DISCOVERED intent that carries
    // messages, to the matching nfcHelper method. Any other intent, or any intent while nfcHelper
    // is null, is ignored, and exceptions from the helper are caught and only printed.
    private void disIntent(Intent intent) {
        if (intent != null) {
            LogUtil.e("action：" + intent.getAction());
        }
        try {
            if (nfcHelper != null && intent != null && intent.getAction() != null && "android.nfc.action.TAG_DISCOVERED".equals(intent.getAction()) && intent.getParcelableExtra("android.nfc.extra.TAG") != null) {
                LogUtil.e("DC TAG suc");
                nfcHelper.dealNFCTag(intent);
            } else if (nfcHelper != null && intent != null && intent.getAction() != null && "android.nfc.action.NDEF_DISCOVERED".equals(intent.getAction()) && intent.getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES") != null) {
                LogUtil.e("DC NDEF suc");
                nfcHelper.dealNFCNDEF(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("onNewIntent");
        // Stores the new intent so that getIntent returns it rather than the one that first
        // started the activity.
        setIntent(intent);
        disIntent(getIntent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginValid(LoginValidEvent loginEvent) {
        if (loginEvent.isLoginValid()) {
            SharedPreferencesUtils.setParam(MBapApp.getAppContext(), "login", false);
            MBapApp.setPassword("");
            MyApplication.setAccountInfo(null);
            MyApplication.setIsLogin(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("FIRST_LOGIN", false);
            bundle.putBoolean("loginInvalid", true);
            bundle.putBoolean("FORCED_RETIREMENT_OR_NOT", true);
            IntentRouter.go(context, "login_type", bundle);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppExit(AppExitEvent event) {
        // Ends the whole process at once, without normal activity teardown.
        System.exit(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMerchantScan(MerchantScanEvent event) {
        try {
            IdEntity idEntity = GsonUtil.gsonToBean(event.getMerchant().toString(), IdEntity.class);
            merchantId = idEntity.id;
            presenterRouter.create(MerchantAPI.class).checkMerchant(idEntity.id);
        } catch (Exception e) {
            MyToast.showCenter(context, "No match information found. Please scan right QR code.", 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNFC(NFCEvent nfcEvent) {
        LogUtil.d("NFC_CONTENT" + nfcEvent.getNFCEntity());
        NFCEntity nfcEntity = nfcEvent.getNFCEntity();
        //只处理一种结果
        String data;
        if (TextUtils.isEmpty(nfcEntity.content)) {
            ToastUtils.show(context, context.getString(R.string.nfc_get_data_empty));
            return;
        }
        if (nfcEntity.content.contains("-PassportNFC://")) {
            data = nfcEntity.content.split("-PassportNFC://")[1];
        } else {
            return;
        }

        if (data.contains("/")) {
            // merchantId is overwritten here, even when the type turns out to be neither "0" nor
            // "1" and no request follows.
            merchantId = data.split("/")[0];
        } else {
            return;
        }

        String type = data.split("/")[1];
        if ("0".equals(type)) {
            presenterRouter.create(MerchantAPI.class).checkin(merchantId);
        } else if ("1".equals(type)) {
            presenterRouter.create(MerchantAPI.class).checkout(merchantId);
        }
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.container;
    }

    // The order of the list sets the indices that showFragment uses: 0 home, 1 booking, 2
    // messages, 3 mine. mPermitWebFragment is created here but not added.
    @Override
    public void createFragments() {
        mHomeFragment = new HomeFragment();
        mMessageListFragment = new MessageListFragment();
        mPermitWebFragment = new PermitWebFragment();
        mBookingFragment = new BookingFragment();
        mMineFragment = new MineFragment();

        fragments.add(mHomeFragment);
        fragments.add(mBookingFragment);
        fragments.add(mMessageListFragment);
        fragments.add(mMineFragment);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ac_main;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        super.initView();
        // Screen size must be stored before showPolicy below, because its success callback sizes
        // its dialog from these fields.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The home tab is shown and highlighted by hand here, because the tab listeners only run
        // on clicks.
        showFragment(0);
        ivHome.setBackgroundResource(R.drawable.ic_home_fill);
        tvHome.setTextColor(getResources().getColor(R.color.ntitle_c1));
        presenterRouter.create(ShowPolicyAPI.class).showPolicy();
        // FRIST_OPEN holds the date of the last successful first-open call in getCalendar's
        // format, so the request is sent at most until it succeeds once per day. A failure leaves
        // the date unchanged, so onRestart tries again.
        String dateStr = SharedPreferencesUtils.getParam(context, "FRIST_OPEN", "");
        if (!(dateStr).equals(getCalendar())) {
            //说明一天还没开启
            presenterRouter.create(FristOpenAPI.class).fristOpen();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the daily check from initView, so an app left in the background past midnight
        // reports the new day when it comes back.
        String dateStr = SharedPreferencesUtils.getParam(context, "FRIST_OPEN", "");
        if (!(dateStr).equals(getCalendar())) {
            //说明一天还没开启
            presenterRouter.create(FristOpenAPI.class).fristOpen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    // The gray button only closes the dialog; the red one closes it and opens the given web route
    // through goWeb.
    private void show601Dialog(String msg, String url) {
        new CustomDialog(context)
                .layout(R.layout.v_com_dialog, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, msg)
                .bindView(R.id.grayBtn, "Back")
                .bindView(R.id.redBtn, "Go to facility page")
                .bindClickListener(R.id.grayBtn, null, true)
                .bindClickListener(R.id.redBtn, v -> goWeb(url), true)
                .show();
    }

    private void show602Dialog(String msg, String url) {
        new CustomDialog(context)
                .layout(R.layout.v_com_dialog, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, msg)
                .bindView(R.id.grayBtn, "Back")
                .bindView(R.id.redBtn, "Go")
                .bindClickListener(R.id.grayBtn, null, true)
                .bindClickListener(R.id.redBtn, v -> goWeb(url), true)
                .show();
    }

    // Has a single OK button that only closes the dialog.
    private void showDialogNoCancel(String msg) {
        new CustomDialog(context)
                .layout(R.layout.dia_send_code_right, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, msg)
                .bindView(R.id.redBtn, "OK")
                .bindClickListener(R.id.redBtn, null, true)
                .show();
    }

    private void showNoShowDialog(String msg) {
        // Sized from the screen width and height stored in initView, minus 80 pixels each, so it
        // must not run before initView.
        new CustomDialog(context)
                .layout(R.layout.dia_no_show, screenWidth - 80, screenHeight - 80)
                .optimizeCorners()
                .bindView(R.id.msgText, msg)
                .bindView(R.id.redBtn, getString(R.string.close))
                .bindClickListener(R.id.redBtn, null, true)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcHelper != null) {
            // NFC reading is resumed only once the permission callback has created the helper.
            nfcHelper.onResumeNFC(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and removes the EventBus registration made in onInit, so that no
        // handler runs on a destroyed activity.
        LocationHelper.getInstance().stopLocation();
        EventBus.getDefault().unregister(this);
    }

    // Resets all four tabs to their unselected icon and text color; each tab listener calls this
    // before highlighting its own tab, so only one tab looks selected at a time.
    private void initBottomView() {
        ivHome.setBackgroundResource(R.drawable.ic_home);
        ivBooking.setBackgroundResource(R.drawable.ic_home_permit);
        ivMsg.setBackgroundResource(R.drawable.ic_home_newsfeed);
        ivMine.setBackgroundResource(R.drawable.ic_home_my);
        tvHome.setTextColor(getResources().getColor(R.color.ntxt_c11));
        tvBooking.setTextColor(getResources().getColor(R.color.ntxt_c11));
        tvMsg.setTextColor(getResources().getColor(R.color.ntxt_c11));
        tvMine.setTextColor(getResources().getColor(R.color.ntxt_c11));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst drops any further taps on a tab within 200 ms of the first, so a double
        // tap switches the fragment only once.
        RxView.clicks(llHome).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                initBottomView();
                ivHome.setBackgroundResource(R.drawable.ic_home_fill);
                tvHome.setTextColor(getResources().getColor(R.color.ntitle_c1));
                showFragment(0);
            }
        });

        RxView.clicks(llBooking).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                initBottomView();
                ivBooking.setBackgroundResource(R.drawable.ic_home_permit_fill);
                tvBooking.setTextColor(getResources().getColor(R.color.ntitle_c1));
                showFragment(1);
            }
        });

        RxView.clicks(llMsg).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                initBottomView();
                ivMsg.setBackgroundResource(R.drawable.ic_home_newsfeed_fill);
                tvMsg.setTextColor(getResources().getColor(R.color.ntitle_c1));
                showFragment(2);
            }
        });

        RxView.clicks(llMine).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                initBottomView();
                ivMine.setBackgroundResource(R.drawable.ic_home_my_fill);
                tvMine.setTextColor(getResources().getColor(R.color.ntitle_c1));
                showFragment(3);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onBackPressed() {
        // A first press stores the time and shows a warning. A second press within 2000 ms, such
        // as one at 1500 ms after the first, exits the app; a press at 2500 ms only warns again
        // and restarts the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackTime > 2000) // 两秒内点第二次返回才退出，否则给出提示
        {
            lastBackTime = currentTime;
            MyToast.showCenter(context, getString(R.string.login_home_app_exit_warning),2000);
        } else {
            MyApplication.exitApp();
        }
    }

    @Override
    public void checkMerchantSuccess(ScheduleEntity scheduleEntity) {
        // Opens the passport web page for the schedule returned by the merchant check, marked as
        // coming from a scan.
        goWeb("/#/Passport?fromScan=true&id=" + scheduleEntity.id);
    }

    @Override
    public void checkMerchantFailed(String msg) {
        // A refusal with code 601 to 604 starts with a four-character code such as "601@", which is
        // cut off before display; any other message is shown whole. For "601@Closed today" the
        // dialog shows "Closed today". The code is then matched by contains(), so it is tested on
        // the full message, not only on its prefix.
        String msgTemp = msg.matches("(?s)60[1-4]@.*") ? msg.substring(4) : msg;
        if (msg.contains("601@")) {
            show601Dialog(msgTemp, "/#/Activity/ShopDetail?id=" + merchantId);
        } else if (msg.contains("602@")) {
            show602Dialog(msgTemp, "/#/Passport?merchantId=" + merchantId + "&fromWorkIn=true");
        } else if (msg.contains("603@") || msg.contains("604@")) {
            showDialogNoCancel(msgTemp);
        } else {
            MyToast.showCenter(context, msgTemp + "",2000);
        }
    }


    @Override
    public void checkinSuccess(ScheduleEntity scheduleEntity) {
        goWeb("/#/Passport?id=" + scheduleEntity.id + "&fromNfc=checkin");
    }

    @Override
    public void checkinFailed(String msg) {
        String msgTemp = msg.matches("(?s)60[1-4]@.*") ? msg.substring(4) : msg;
        if (msg.contains("601@")) {
            show601Dialog(msgTemp, "/#/Activity/ShopDetail?id=" + merchantId);
        } else if (msg.contains("602@")) {
            show602Dialog(msgTemp, "/#/Passport?merchantId=" + merchantId + "&fromWorkIn=true");
        } else if (msg.contains("603@") || msg.contains("604@")) {
            showDialogNoCancel(msgTemp);
        } else {
            MyToast.showCenter(context, msgTemp + "",2000);
        }
    }


    @Override
    public void checkoutSuccess(ScheduleEntity scheduleEntity) {
        goWeb("/#/Passport?id=" + scheduleEntity.id + "&fromNfc=checkout");
    }

    @Override
    public void checkoutFailed(String msg) {
        // Unlike the other two failure callbacks, checks no refusal codes and shows the message as
        // it is.
        MyToast.showCenter(context, msg + "",2000);
    }

    // Builds the full address by putting the web host in front of the route, passes the current
    // token and a no-title flag in the bundle, and routes to the "web" screen.
    private void goWeb(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getToken());
        bundle.putString("WEB_URL", MyApplication.getWebHost() + url);
        bundle.putBoolean("HAS_TITLE", false);
        IntentRouter.go(context, "web", bundle);
    }

    @Override
    public void fristOpenSuccess(FristDownEntity fristDownEntity) {
        // Stores today's date, so that the checks in initView and onRestart skip the request until
        // the date changes.
        SharedPreferencesUtils.setParam(context, "FRIST_OPEN", getCalendar());
    }

    @Override
    public void fristOpenFailed(String msg) {
        ToastUtils.show(context, msg);
    }

    // Companion count from the last getAccompanynum reply; it is reset to 0 when a new edit
    // request starts and when the reply fails.
    private int mDependentNum;
    // Schedule built from the last EditPersonJSEvent; getAccompanynumSuccess sends it out together
    // with the count.
    private ScheduleEntity mScheduleEntity;

    //当天日期，格式为 年-月-日
    private String getCalendar() {
        // Month and day have no leading zero, and the month from Calendar starts at 0, hence the
        // +1. The result is compared as text with the stored FRIST_OPEN value, so the format must
        // stay the same on both sides.
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        String day = calendar.get(Calendar.DATE) + "";
        return year + "-" + month + "-" + day;
    }


    //隐私政策相关展示
    @Override
    public void showPolicySuccess(ShowPolicyEntity entity) {
        // The policy dialog is shown only when the reply exists and asks for it; otherwise nothing
        // is shown.
        if (entity != null && entity.isShowPolicy()) {
            showNoShowDialog(entity.getMessage());
        }
    }

    @Override
    public void showPolicyFailed(String message) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonJSEvent(EditPersonJSEvent event) {
        mDependentNum = 0;
        mScheduleEntity = new ScheduleEntity();
        //获取一下依赖人的信息
        try {
            mScheduleEntity.appointmentNum = Integer.valueOf(event.appointmentNum);
            mScheduleEntity.remainNum = Integer.valueOf(event.remainNum);
            mScheduleEntity.id = event.id;
            presenterRouter.create(UserEditAPI.class).getAccompanynum();
        } catch (Exception e) {
            ToastUtils.show(context, "Param Error");
        }
    }

    @Override
    public void userEditSuccess(CommonBAPEntity commonBAPEntity) {
        // Tells the listening screen that the edit sent by onEditPersonServiceEvent succeeded.
        EventBus.getDefault().post(new EditPersonToastEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonServiceEvent(EditPersonServiceEvent event) {
        // Passes the field map from the page straight to the presenter; the result comes back
        // through userEditSuccess or userEditFailed.
        presenterRouter.create(UserEditAPI.class).userEdit(event.userEditMap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageNoReadEvent(MessageNoReadEntity event) {
        // Shows the unread badge when the event reports unread messages and hides it otherwise;
        // the null checks skip the change if the view was never bound.
        if (event.hasNoRead) {
            if (ivMsgTag != null) {
                ivMsgTag.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivMsgTag != null) {
                ivMsgTag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void userEditFailed(String message) {
        ToastUtils.show(context, message);
    }

    @Override
    public void getAccompanynumSuccess(DependentNumEntity dependentNumEntity) {
        // The reply's count and the schedule stored by onEditPersonJSEvent are posted together, so
        // that request has to come first for the posted schedule to match.
        mDependentNum = dependentNumEntity.dependentNum;
        EventBus.getDefault().post(new EditPersonShowEvent(mDependentNum, mScheduleEntity));
    }

    @Override
    public void getAccompanynumFailed(String message) {
        // On failure no EditPersonShowEvent is posted, so the edit screen is not opened.
        mDependentNum = 0;
        ToastUtils.show(context, message);
    }
}
