/*
 * Hosts a two-page booking screen: a ViewPager2 with a facility page and a my-booking page, under
 * a header holding a city picker and NFC, scan and search buttons. initView builds the pages,
 * restores the chosen city from preferences and the cached city JSON, then asks CitysAPI for a
 * fresh list, which returns through getCitySuccess or getCityFailed. A single BottomListDialogUtil
 * serves three callers: the header city picker, CityDiaEvent and CateDiaEvent from EventBus. The
 * mCityDiaEvent and mOtherDiaEvent fields record which caller opened the dialog, so its one click
 * listener can route the choice. The fragment registers with EventBus in onInit and unregisters in
 * onDestroy.
 */
package com.vallator.mes.module_login.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.fragment.BaseControllerFragment;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.mbap.view.CustomImageButton;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.custview.BottomDialogUtil;
import com.vallator.mes.middleware.custview.BottomListDialogUtil;
import com.vallator.mes.middleware.custview.listener.ListClickListener;
import com.vallator.mes.middleware.model.bean.CodeEntity;
import com.vallator.mes.middleware.model.bean.ListSelectEntity;
import com.vallator.mes.middleware.model.bean.MessageNoReadEntity;
import com.vallator.mes.middleware.model.event.AppToMyBookingEvent;
import com.vallator.mes.middleware.model.event.CateDiaEvent;
import com.vallator.mes.middleware.model.event.CityDiaEvent;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.NewNFCHelper;
import com.vallator.mes.middleware.util.SpuBeanUtil;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.CitysAPI;
import com.vallator.mes.module_login.model.bean.BookingCityEntity;
import com.vallator.mes.module_login.model.bean.CitysEntity;
import com.vallator.mes.module_login.model.contract.CitysContract;
import com.vallator.mes.module_login.model.contract.HomeMsgContract;
import com.vallator.mes.module_login.presenter.CitysPresenter;
import com.vallator.mes.module_login.presenter.HomeMsgPresenter;
import com.vallator.mes.module_login.ui.adapter.HomeFragmentPagerAdapter;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约
 */
@Presenter({HomeMsgPresenter.class, CitysPresenter.class})
public class BookingFragment extends BaseControllerFragment implements HomeMsgContract.View, CitysContract.View {

    @BindByTag("llHomeCity")
    LinearLayout llHomeCity;
    @BindByTag("tvHomeCity")
    TextView tvHomeCity;
    @BindByTag("tvHomeFacility")
    TextView tvHomeFacility;
    @BindByTag("vHomeFacility")
    View vHomeFacility;
    @BindByTag("tvHomeMybooking")
    TextView tvHomeMybooking;
    @BindByTag("vHomeMybooking")
    View vHomeMybooking;
    @BindByTag("vpHome")
    ViewPager2 vpHome;
    @BindByTag("scanBtn")
    CustomImageButton scanBtn;
    @BindByTag("searchBtn")
    CustomImageButton searchBtn;

    @BindByTag("nfcBtn")
    CustomImageButton nfcBtn;

    // Created lazily on the first NFC click and reused afterwards; a later click hides it,
    // refreshes the NFC state and shows it again.
    private BottomDialogUtil mBottomDialogUtil;

    private boolean isShow = false;
    private int healthCode = -2;
    private int editTimes = 1;

    // Page order is fixed by initView: index 0 is FacilityFragment and index 1 is
    // MybookingFragment. onPageSelected, the two tab clicks and onAppToMyBookingEvent all depend
    // on these indexes.
    private List<Fragment> mFragments = new ArrayList<>();
    // City names offered by the picker. initView fills it from the cache, and getCitySuccess
    // replaces it with the server list. The dialog receives it each time it opens.
    private List<String> mCityList = new ArrayList<>();
    // Current header selection, passed to the dialog on each open. A null choice from the dialog
    // makes the header fall back to "All cities".
    private ListSelectEntity mCity;
    private BottomListDialogUtil mBottomListDialogUtil;
    // At most one of these two fields is non-null at a time. When both are null, the dialog was
    // opened from the header, and a pick changes the booking city itself.
    private CityDiaEvent mCityDiaEvent;
    private CateDiaEvent mOtherDiaEvent;

    // Permission list handed to RxPermissions.ensureEach, which emits one Permission result per
    // entry.
    private static final String[] permissionsGroupCamera = {Manifest.permission.CAMERA};

    private String codeInfo;

    @Override
    protected int getLayoutID() {
        return R.layout.frag_booking;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The isRegistered check keeps a repeated onInit from registering twice, because EventBus
        // throws when a subscriber is registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
        // Created here rather than in initListener because setListener, the header click and both
        // EventBus handlers share this instance. initListener therefore needs onInit to have run
        // first.
        mBottomListDialogUtil = new BottomListDialogUtil();
    }

    @Override
    protected void initView() {
        super.initView();
        mFragments.add(new FacilityFragment());
        mFragments.add(new MybookingFragment());
        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getActivity(), mFragments);
        vpHome.setAdapter(adapter);
        vpHome.setCurrentItem(0);

        // An empty saved value means no city is chosen, so the header shows "All cities". mCity is
        // then built with the header text as both constructor arguments, so it matches whatever
        // label is showing.
        String bookingCity = SharedPreferencesUtils.getParam(getContext(), "BOOKINGCITY", "");
        if (!TextUtils.isEmpty(bookingCity)) {
            tvHomeCity.setText(bookingCity);
        } else {
            tvHomeCity.setText("All cities");
        }
        mCity = new ListSelectEntity(tvHomeCity.getText().toString(), tvHomeCity.getText().toString());
        // The cached list fills the picker until the network reply arrives. If the cache is empty
        // or the parsed data is empty, the list stays empty for now.
        String jsonStrCity = (String) SharedPreferencesUtils.getCacheParam(context, "FC_CITYS", "");
        if (!TextUtils.isEmpty(jsonStrCity)) {
            CitysEntity entity = GsonUtil.gsonToBean(jsonStrCity, CitysEntity.class);
            if (entity != null && entity.data != null && entity.data.size() > 0) {
                mCityList.addAll(entity.data);
            }
        }
        // The result arrives asynchronously in getCitySuccess or getCityFailed.
        presenterRouter.create(CitysAPI.class).getCity();
    }

    @Override
    protected void initListener() {
        super.initListener();
        RxView.clicks(nfcBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mBottomDialogUtil == null) {
                    mBottomDialogUtil = new BottomDialogUtil();
                    mBottomDialogUtil.initDialog(context);
                } else {
                    mBottomDialogUtil.hide();
                }
                mBottomDialogUtil.refurshNfcState();
                mBottomDialogUtil.show();
            }
        });

        RxView.clicks(scanBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The probe fails when the camera cannot be opened, for example before the
                // permission is granted. The dialog then explains the need, and its confirm button
                // still requests the permission.
                if (!isCameraUseable()) {
                    showDialog();
                } else {
                    getPermissions();
                }
            }
        });

        RxView.clicks(searchBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The relative route is appended to the web host in goWeb.
                goWeb("/#/Activity/SearchPopup?searchType=record");
            }
        });

        RxView.clicks(llHomeCity)
                .throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Clearing both markers tells the shared list listener that the next pick changes
                // the header city.
                mCityDiaEvent = null;
                mOtherDiaEvent = null;
                mBottomListDialogUtil.initDialog(getContext(), "Select city");
                mBottomListDialogUtil.refurshCityList(mCityList, mCity);
                mBottomListDialogUtil.show();
            }
        });

        vpHome.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 enlarges the facility tab and shows NFC and scan. Position 1 enlarges
                // the my-booking tab and shows only search. Other positions leave the header
                // unchanged.
                switch (position) {
                    case 0:
                        tvHomeFacility.setTextSize(20);
                        vHomeFacility.setVisibility(View.VISIBLE);
                        tvHomeMybooking.setTextSize(16);
                        vHomeMybooking.setVisibility(View.INVISIBLE);
                        nfcBtn.setVisibility(View.VISIBLE);
                        scanBtn.setVisibility(View.VISIBLE);
                        searchBtn.setVisibility(View.GONE);
                        break;
                    case 1:
                        tvHomeFacility.setTextSize(16);
                        vHomeFacility.setVisibility(View.INVISIBLE);
                        tvHomeMybooking.setTextSize(20);
                        vHomeMybooking.setVisibility(View.VISIBLE);
                        nfcBtn.setVisibility(View.GONE);
                        scanBtn.setVisibility(View.GONE);
                        searchBtn.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mBottomListDialogUtil.setListener(new ListClickListener() {
            @Override
            public void onClick(ListSelectEntity entity) {
                super.onClick(entity);
                // Routing: a CityDiaEvent caller receives the picked name, and a CateDiaEvent
                // caller receives entity.getJStr(). A null entity skips both callbacks but still
                // closes the dialog.
                if (mCityDiaEvent != null) {
                    if (mCityDiaEvent.function != null && entity != null) {
                        mCityDiaEvent.function.onCallBack(entity.name);
                    }
                } else if (mOtherDiaEvent != null) {
                    if (mOtherDiaEvent.function != null && entity != null) {
                        mOtherDiaEvent.function.onCallBack(entity.getJStr());
                    }
                } else {
                    // Header path: the chosen name, or "All cities" when the entity is null, is
                    // shown, saved through MyApplication and posted as a BookingCityEntity so
                    // subscribing pages can reload for that city.
                    mCity = entity;
                    if (mCity != null) {
                        tvHomeCity.setText(mCity.name);
                    } else {
                        tvHomeCity.setText("All cities");
                    }
                    MyApplication.saveBookingCity(tvHomeCity.getText().toString());
                    EventBus.getDefault().post(new BookingCityEntity(tvHomeCity.getText().toString()));
                }
                mBottomListDialogUtil.hide();
            }
        });

        RxView.clicks(tvHomeFacility)
                .throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                vpHome.setCurrentItem(0);
            }
        });

        RxView.clicks(tvHomeMybooking)
                .throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                vpHome.setCurrentItem(1);
            }
        });


    }

    // A full-width confirmation dialog. Cancel only dismisses it, and confirm dismisses it and
    // starts the permission request.
    private void showDialog() {
        new CustomDialog(context)
                .layout(R.layout.v_com_dialog, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(com.vallator.mes.middleware.R.id.msgText, getString(com.vallator.mes.middleware.R.string.camera_to_scan))
                .bindView(com.vallator.mes.middleware.R.id.grayBtn, getString(com.vallator.mes.middleware.R.string.cancel))
                .bindView(com.vallator.mes.middleware.R.id.redBtn, getString(com.vallator.mes.middleware.R.string.sure))
                .bindClickListener(com.vallator.mes.middleware.R.id.grayBtn, null, true)
                .bindClickListener(com.vallator.mes.middleware.R.id.redBtn, v -> {
                    getPermissions();
                }, true)
                .show();
    }

    @SuppressLint("CheckResult")
    private void getPermissions() {
        // Bound to this fragment, so the permission request runs through the fragment's host.
        RxPermissions rxPermissions = new RxPermissions(this);
        // The short timer gives ensureEach an upstream to attach to. The scan screen opens only
        // when the camera permission is granted.
        Observable.timer(10, TimeUnit.MILLISECONDS).compose(rxPermissions.ensureEach(permissionsGroupCamera))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            IntentRouter.go(context, "CAMERA_SCAN");
                        }
                    }
                });
    }

    // Builds the web-page bundle without a title bar and with the current token. For example,
    // appName "/#/Activity/SearchPopup?searchType=record" is appended directly to
    // MyApplication.getWebHost(), so appName must start with "/".
    private void goWeb(String appName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_TITLE", false);
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getToken());
        bundle.putString("WEB_URL", MyApplication.getWebHost() + appName);
        IntentRouter.go(context, "web", bundle);
    }

    CodeEntity codeEntity;
    @Override
    protected void initData() {
        super.initData();
        // Account info is converted to a string and parsed as JSON into CodeEntity.
        codeEntity = GsonUtil.gsonToBean(MyApplication.getAccountInfo().toString(), CodeEntity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NewNFCHelper.checkNFCSupport(getActivity()) && NewNFCHelper.checkNFCEnable(getActivity())) {
            nfcBtn.setImageResource(com.vallator.mes.module_login.R.drawable.ic_top_nfc);
        } else {
            nfcBtn.setImageResource(com.vallator.mes.module_login.R.drawable.ic_top_nfc);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. It reapplies the transparent status
        // bar, which another screen may have changed while this one was hidden.
        if (!hidden) {
            StatusBarUtil.setStatusBarMode(getActivity(), false, R.color.translate);
            StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.transparent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Opens the shared dialog with the city list on behalf of another component. The event is
    // stored after show(), and the dialog result is delivered through the listener once the user
    // picks.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityDiaEvent(CityDiaEvent event) {
        mBottomListDialogUtil.initDialog(getContext(), "Select city");
        mBottomListDialogUtil.refurshCityList(mCityList, mCity);
        mBottomListDialogUtil.show();
        mCityDiaEvent = event;
        mOtherDiaEvent = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCateDiaEvent(CateDiaEvent event) {
        // Reuses the same dialog with the event's title and its own list in place of the cities.
        if (event == null) {
            return;
        }
        mBottomListDialogUtil.initDialog(getContext(), event.title);
        mBottomListDialogUtil.refurshJsList(event);
        mBottomListDialogUtil.show();
        mCityDiaEvent = null;
        mOtherDiaEvent = event;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppToMyBookingEvent(AppToMyBookingEvent event) {
        // Switches to the my-booking page, for example when another screen asks to show the user's
        // bookings. The guard skips events that arrive before initView has set up the pager.
        if (vpHome != null && mFragments != null && mFragments.size() > 0) {
            vpHome.setCurrentItem(1);
        }
    }

    // Probes the camera by opening it and writing back its own parameters. Any exception marks it
    // unusable. A camera that was opened is always released, so the scan screen can open it
    // afterwards.
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    @Override
    public void getCitySuccess(CitysEntity entity) {
        // The list is cleared before the check, so an empty or null reply leaves the picker empty
        // and resets the saved city.
        mCityList.clear();
        if (entity.data != null && entity.data.size() > 0) {
            mCityList.addAll(entity.data);
            boolean hasCity = false;
            // If the saved city is not in the new list, it is cleared. For example, saved "A" with
            // a server list of ["B", "C"] resets the header to "All cities".
            for (String city : mCityList) {
                if (!TextUtils.isEmpty(city) && city.equals(MyApplication.getBookingCity())) {
                    hasCity = true;
                    break;
                }
            }
            if (!hasCity) {
                MyApplication.saveBookingCity("");
                tvHomeCity.setText("All cities");
            }
            // A non-empty reply is cached under "FC_CITYS", the same key initView reads on the
            // next start.
            SpuBeanUtil.saveBcData(context, "FC_CITYS", entity);
        } else {
            MyApplication.saveBookingCity("");
            tvHomeCity.setText("All cities");
        }
    }

    @Override
    public void getCityFailed(String errorMsg) {
        // On failure mCityList is left as it is, so the cached cities stay selectable.
        showErrorMsg(errorMsg);
    }

    @Override
    public void checkNoReadMsgSuccess(MessageNoReadEntity entity) {

    }

    @Override
    public void checkNoReadMsgFailed(String errorMsg) {

    }
}
