/*
 * Hosts the main screen as two tab fragments switched by a radio group, and passes
 * verification-code events between the default EventBus and the facility presenter. A
 * ConfirmVerCodeEvent received on the main thread starts a verifyCodeByFac request. The presenter
 * answers through the contract callbacks, which post either a success event carrying a passport
 * route or a toast event with the error. The activity registers on the bus in onInit and
 * unregisters in onDestroy, so events only reach it between those two calls. Pressing back twice
 * within two seconds exits the app.
 */
package com.vallator.mes.module_login.ui;

import android.widget.RadioGroup;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.vallator.common.view.base.activity.BaseMultiFragmentActivity;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.ConfirmVerCodeEvent;
import com.vallator.mes.middleware.model.bean.VerCodeSucEvent;
import com.vallator.mes.middleware.model.event.WebDiaToastEvent;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.FacInfoAPI;
import com.vallator.mes.module_login.model.bean.FacInfoEntity;
import com.vallator.mes.module_login.model.bean.VerCodeResultEntity;
import com.vallator.mes.module_login.model.contract.FacInfoContract;
import com.vallator.mes.module_login.presenter.FacHomePresenter;
import com.vallator.mes.module_login.ui.fragment.FacHomeFragment;
import com.vallator.mes.module_login.ui.fragment.HomeFragment;
import com.vallator.mes.module_login.ui.fragment.MineFragment;
import com.vallator.mes.module_login.ui.fragment.PermitWebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Presenter(FacHomePresenter.class)
public class MainFacAct extends BaseMultiFragmentActivity implements FacInfoContract.View {
    /**
     * Filled through the view tag "tabRadioGroup"; initListener dereferences it, so the layout
     * needs a view with that tag.
     */
    @BindByTag("tabRadioGroup")
    RadioGroup tabRadioGroup;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_main_fac;
    }

    private int screenWidth;
    private int screenHeight;

    FacHomeFragment mFacHomeFragment;
    HomeFragment mHomeFragment;
    MineFragment mMineFragment;
    PermitWebFragment mPermitWebFragment;



    @Override
    protected void onInit() {
        super.onInit();
        // Guarded so that a repeated onInit does not register twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void initView() {
        super.initView();

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Index 0 is the home tab; createFragments adds mFacHomeFragment first and mMineFragment
        // second.
        showFragment(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the two tab ids are handled; any other checked id leaves the current
                // fragment in place.
                if (checkedId == R.id.tabRadioHome) {
                    showFragment(0);
                } else if (checkedId == R.id.tabRadioMine) {
                    showFragment(1);
                }
            }
        });

    }

    @Override
    public int getFragmentContainerId() {
        return R.id.container;
    }

    @Override
    public void createFragments() {
        mFacHomeFragment = new FacHomeFragment();
        mMineFragment = new MineFragment();
        mHomeFragment = new HomeFragment();
        mPermitWebFragment = new PermitWebFragment();
        // The order of these adds fixes indexes 0 and 1, which the tab listener relies on.
        fragments.add(mFacHomeFragment);
        fragments.add(mMineFragment);
    }

    /**
     * Starts at zero, so the first back press always falls outside the two-second window.
     */
    private long lastBackTime = 0;
    @Override
    public void onBackPressed() {
        // Example: a press at t=10,000 ms shows the warning and stores 10,000. A second press at
        // 11,500 ms is only 1,500 ms later, not over 2,000, so the app exits. A press at 12,500 ms
        // would instead warn again and restart the window.
        if (System.currentTimeMillis() - lastBackTime > 2 * 1000) {
            lastBackTime = System.currentTimeMillis();
            MyToast.showCenter(context, getString(R.string.login_home_app_exit_warning), 2000);
        } else {
            MyApplication.exitApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmVerCodeEvent(ConfirmVerCodeEvent event){
        // The code from the event is sent with the merchant id kept in MyApplication, and the
        // result comes back through verifyCodeByFacSuccess or verifyCodeByFacFailed.
        presenterRouter.create(FacInfoAPI.class).verifyCodeByFac(MyApplication.getMerchantId(),event.code);
    }

    @Override
    public void verifyCodeByFacSuccess(VerCodeResultEntity entity) {

        // The passport id is appended to a hash route, so id 42 gives
        // "/#/Passport?fromCode=true&id=42" for subscribers of VerCodeSucEvent.
        EventBus.getDefault().post(new VerCodeSucEvent("/#/Passport?fromCode=true&id=" + entity.passportId));
    }

    @Override
    public void verifyCodeByFacFailed(String errorMsg) {
        // The error text is passed on unchanged for a subscriber to show as a toast.
        EventBus.getDefault().post(new WebDiaToastEvent(errorMsg));
    }

    @Override
    public void getFacilityInfoSuccess(FacInfoEntity facInfoEntities) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void getFacilityInfoFailed(String errorMsg) {

    }
}
