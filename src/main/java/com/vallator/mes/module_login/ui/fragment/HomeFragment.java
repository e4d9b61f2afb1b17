package com.vallator.mes.module_login.ui.fragment;

import android.Manifest;
import android.hardware.Camera;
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
import com.vallator.mes.mbap.beans.LoginEvent;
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
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.middleware.util.NewNFCHelper;
import com.vallator.mes.middleware.util.SpuBeanUtil;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.CitysAPI;
import com.vallator.mes.module_login.model.api.HomeMsgAPI;
import com.vallator.mes.module_login.model.bean.CityEntity;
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
 * Home screen with two pages (broadcast and calendar), a city filter, and shortcuts to NFC and QR
 * scanning. It uses HomeMsgPresenter and CitysPresenter through presenterRouter.
 */
@Presenter({HomeMsgPresenter.class, CitysPresenter.class})
public class HomeFragment extends BaseControllerFragment implements HomeMsgContract.View, CitysContract.View {

    @BindByTag("vpHome")
    ViewPager2 vpHome;

    @BindByTag("scanBtn")
    CustomImageButton scanBtn;
    @BindByTag("nfcBtn")
    CustomImageButton nfcBtn;
    @BindByTag("llHomeCity")
    LinearLayout llHomeCity;
    @BindByTag("tvHomeCity")
    TextView tvHomeCity;

    @BindByTag("tvHomeBroadcast")
    TextView tvHomeBroadcast;

    @BindByTag("vHomeBroadcast")
    View vHomeBroadcast;

    @BindByTag("tvHomeCalendar")
    TextView tvHomeCalendar;

    @BindByTag("vHomeCalendar")
    View vHomeCalendar;

    CodeEntity codeEntity;
    private boolean isShow =false;
    // Starts at -2.
    private int healthCode =-2;
    private String codeInfo;
    private int editTimes = 1;

    private List<Fragment> mFragments = new ArrayList<>();
    private BottomDialogUtil mBottomDialogUtil;
    private BottomListDialogUtil mBottomListDialogUtil;

    private List<String>  mCityList = new ArrayList<>();
    private ListSelectEntity mCity;

    @Override
    protected int getLayoutID() {
        return R.layout.frag_home;
    }

    @Override
    protected void onInit() {
        super.onInit();
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
        mBottomListDialogUtil = new BottomListDialogUtil();
    }

    @Override
    protected void initView() {
        super.initView();
        // The order of adding sets the pager indices: 0 is broadcast and 1 is calendar.
        // onPageSelected and the two tab click handlers rely on these indices.
        mFragments.add(new BroadcastFragment());
        mFragments.add(new CalendarFragment());
        HomeFragmentPagerAdapter  adapter = new HomeFragmentPagerAdapter(getActivity(), mFragments);
        vpHome.setAdapter(adapter);
        vpHome.setCurrentItem(0);
        String city = SharedPreferencesUtils.getParam(getContext(), "CITY", "");
        if(!TextUtils.isEmpty(city)){
            tvHomeCity.setText(city);
        }else {
            tvHomeCity.setText("All cities");
        }
        // Built from the text on screen, so with no saved city the selected entry is the "All
        // cities" label itself, used for both fields.
        mCity = new ListSelectEntity(tvHomeCity.getText().toString(),tvHomeCity.getText().toString());
        // A city list cached from an earlier getCitySuccess fills the picker at once. The getCity
        // request below then replaces it.
        String bcCitys = (String) SharedPreferencesUtils.getCacheParam(context, "BC_CITYS", "");
        if (!TextUtils.isEmpty(bcCitys)) {
            CitysEntity cityEntity = GsonUtil.gsonToBean(bcCitys, CitysEntity.class);
            // A cache that fails to parse, or parses with no data, leaves the list empty until the
            // network reply arrives.
            if (cityEntity != null && cityEntity.data != null && cityEntity.data.size() > 0) {
                mCityList.addAll(cityEntity.data);
            }
        }
        presenterRouter.create(CitysAPI.class).getCity();

    }

    @Override
    protected void initListener() {
        super.initListener();

        RxView.clicks(nfcBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The NFC dialog is created only on the first tap. Later taps hide and
                        // re-show the same instance after refreshing its NFC state, so it shows
                        // current status each time.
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
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // When the camera cannot be opened, a confirm dialog is shown first.
                        // Either path ends in getPermissions.
                        if (!isCameraUseable()) {
                            showDialog();
                        } else {
                            getPermissions();
                        }
                    }
                });
        // 点击切换城市
        RxView.clicks(llHomeCity)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The dialog is initialised again on every tap, and the list is then
                        // refilled with the current cities and selection.
                        mBottomListDialogUtil.initDialog(getContext(), "Select city");
                        mBottomListDialogUtil.refurshCityList(mCityList, mCity);
                        mBottomListDialogUtil.show();
                    }
                });
        vpHome.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tab styling follows the page: the active tab uses 20sp text with a visible
                // underline, and the other uses 16sp with its underline invisible.
                switch (position){
                    case 0:
                        tvHomeBroadcast.setTextSize(20f);
                        vHomeBroadcast.setVisibility(View.VISIBLE);
                        tvHomeCalendar.setTextSize(16f);
                        vHomeCalendar.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tvHomeBroadcast.setTextSize(16f);
                        vHomeBroadcast.setVisibility(View.INVISIBLE);
                        tvHomeCalendar.setTextSize(20f);
                        vHomeCalendar.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        /// 选择城市回调
        mBottomListDialogUtil.setListener(new ListClickListener() {
            @Override
            public void onClick(ListSelectEntity entity) {
                super.onClick(entity);
                mCity = entity;
                // A null entity falls back to the "All cities" label.
                if(mCity !=null){
                    tvHomeCity.setText(mCity.name);
                }else {
                    tvHomeCity.setText("All cities");
                }
                // The shown text is saved first and then posted as a CityEntity, so subscribers
                // receive the same name that was persisted.
                MyApplication.saveCity(tvHomeCity.getText().toString());
                mBottomListDialogUtil.hide();
                EventBus.getDefault().post(new CityEntity(tvHomeCity.getText().toString()));
            }
        });
        RxView.clicks(tvHomeBroadcast)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        vpHome.setCurrentItem(0);
                    }
                });
        RxView.clicks(tvHomeCalendar)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        vpHome.setCurrentItem(1);
                    }
                });
    }

    private void showDialog() {
        new CustomDialog(context)
                .layout(R.layout.v_com_dialog,
                        context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(com.vallator.mes.middleware.R.id.msgText, getString(com.vallator.mes.middleware.R.string.camera_to_scan))
                .bindView(com.vallator.mes.middleware.R.id.grayBtn, getString(com.vallator.mes.middleware.R.string.cancel))
                .bindView(com.vallator.mes.middleware.R.id.redBtn, getString(com.vallator.mes.middleware.R.string.sure))
                .bindClickListener(com.vallator.mes.middleware.R.id.grayBtn, null, true)
                .bindClickListener(com.vallator.mes.middleware.R.id.redBtn, view -> {
                    getPermissions();
                }, true)
                .show();
    }

    private static final String[] permissionsGroupCamera = {
            Manifest.permission.CAMERA,};

    private void getPermissions() {
        RxPermissions permissions = new RxPermissions(this);
        // The 10 ms timer gives the permission request a source stream to compose onto. ensureEach
        // then emits one Permission for each requested permission, here CAMERA only.
        Observable.timer(10, TimeUnit.MILLISECONDS)
                .compose(permissions.ensureEach(permissionsGroupCamera))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Opens the scanner only when the camera permission is granted.
                        if (permission.granted) {
                            IntentRouter.go(context, "CAMERA_SCAN");
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        codeEntity = GsonUtil.gsonToBean(MyApplication.getAccountInfo().toString(), CodeEntity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration runs in onResume and unregistration in onPause, so events reach this
        // fragment only while it is resumed. The isRegistered check keeps it from being registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The unread-message check runs again on every resume.
        presenterRouter.create(HomeMsgAPI.class).checkNoReadMsg();
        if (NewNFCHelper.checkNFCSupport(getActivity()) && NewNFCHelper.checkNFCEnable(getActivity())) {
            nfcBtn.setImageResource(R.drawable.ic_top_nfc);
        } else {
            nfcBtn.setImageResource(R.drawable.ic_top_nfc);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplied each time the fragment is shown again, because another tab may have
            // changed the status bar in the meantime.
            StatusBarUtil.setStatusBarMode(getActivity(),false,R.color.translate);
            StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.transparent);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
    }



    @Override
    public void checkNoReadMsgSuccess(MessageNoReadEntity entity) {
    }

    @Override
    public void checkNoReadMsgFailed(String errorMsg) {

    }

    @Override
    public void getCitySuccess(CitysEntity citys) {
        // The list is cleared first, so the reply fully replaces cached or earlier entries.
        mCityList.clear();
        if(citys.data !=null && citys.data.size()>0){
            mCityList.addAll(citys.data);
            boolean hasCity = false;
            for (String city : mCityList)
            {
                // Looks for the saved city in the new list. Empty entries never match.
                if (!TextUtils.isEmpty(city)
                        && city.equals(MyApplication.getCity()))
                {
                    hasCity = true;
                    break;
                }
            }

            // A saved city that the server no longer returns is cleared, and the label goes back
            // to "All cities".
            if (!hasCity)
            {
                MyApplication.saveCity("");
                tvHomeCity.setText("All cities");

            }
            // Stored under the same "BC_CITYS" key that initView reads, so the next start can show
            // this list before the request finishes.
            SpuBeanUtil.saveBcData(context,"BC_CITYS", citys);
        }else {
            // An empty or null city list also resets the selection and does not overwrite the
            // cached list.
            MyApplication.saveCity("");
            tvHomeCity.setText("All cities");
        }

    }

    @Override
    public void getCityFailed(String errorMsg) {
        MyToast.showCenter(context,""+errorMsg,2000);
    }


    // Checks the camera by opening it and round-tripping its parameters. Any exception means it is
    // unusable, for example when another app holds it. Camera.open() returns null when there is no
    // back-facing camera; getParameters then throws, so the result is also false.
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

        // Released whenever it was opened, including after a failed parameter call, so the scanner
        // can open it afterwards.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

}
