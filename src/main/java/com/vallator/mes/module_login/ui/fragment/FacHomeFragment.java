/*
 * Runs the home screen of a facility account. On every resume or unhide it requests facility info,
 * and the success callback stores the entity, publishes the merchant id app-wide, fills the name
 * and city line and loads the category icon. Three throttled tiles open the code list page, a
 * code-entry dialog, or the shop QR page, which needs facility info to have arrived. A confirmed
 * code is sent with the merchant id; success hides the dialog and opens the passport page, and
 * failure shows a custom dialog whose button closes both dialogs. Web pages are opened with the
 * cookie, the authorization and the host-prefixed URL.
 */
package com.vallator.mes.module_login.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.fragment.BaseControllerFragment;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.beans.LoginEvent;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.CodeEntity;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.SoftKeyboardUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_webview.customview.CdClickListener;
import com.vallator.mes.module_webview.customview.CenterDialogUtil;
import com.vallator.mes.module_login.model.api.FacInfoAPI;
import com.vallator.mes.module_login.model.bean.FacInfoEntity;
import com.vallator.mes.module_login.model.bean.VerCodeResultEntity;
import com.vallator.mes.module_login.model.contract.FacInfoContract;
import com.vallator.mes.module_login.presenter.FacHomePresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Presenter(FacHomePresenter.class)
public class FacHomeFragment extends BaseControllerFragment implements FacInfoContract.View {

    @BindByTag("toAllPermints")
    LinearLayout toAllPermints;
    @BindByTag("toVerifyCode")
    LinearLayout toVerifyCode;
    @BindByTag("toQrCode")
    LinearLayout toQrCode;
    @BindByTag("fachomeName")
    TextView fachomeName;
    @BindByTag("fachomeCity")
    TextView fachomeCity;
    CodeEntity codeEntity;
    private ImageView fachomeCategory;
    private ImageView iv_test;
    private CenterDialogUtil mCenterDialogUtil;
    /**
     * Holds the latest facility info. It is null until the first success and becomes null again if
     * a success delivers null; it gates the QR tile and supplies the merchant id for verification.
     */
    private FacInfoEntity mFacInfoEntity;

    @Override
    protected int getLayoutID() {
        return R.layout.frag_fachome;
    }

    @Override
    protected void onInit() {
        super.onInit();
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
        // The guard stops a repeated onInit from registering twice, which EventBus rejects;
        // onDestroy uses the same check before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.transparent);
        fachomeCategory = rootView.findViewById(R.id.fachomeCategory);
        iv_test = rootView.findViewById(R.id.iv_test);
    }


    @Override
    protected void initListener() {
        super.initListener();


        // throttleFirst lets the first click in each 200 ms window through and drops the rest, so
        // a double tap opens the page once.
        RxView.clicks(toAllPermints).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                goWeb("/#/CodeList");
            }
        });
        RxView.clicks(toVerifyCode).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openVerCodeDialog();
            }
        });
        RxView.clicks(toQrCode).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // A tap before facility info has arrived is silently ignored.
                if (mFacInfoEntity != null) {
                    // For example, merchantId 42 gives "/#/ShopCode?id=42".
                    goWeb("/#/ShopCode?" + "id=" + mFacInfoEntity.merchantId);
                }
            }
        });
    }

    private void openVerCodeDialog() {
        // The dialog is created once, bound to cdClickListener, and then reused on each later
        // open.
        if (mCenterDialogUtil == null) {
            mCenterDialogUtil = new CenterDialogUtil();
            mCenterDialogUtil.initDialog(context, cdClickListener);
        }
        mCenterDialogUtil.show();
        // The keyboard is requested for the dialog's input field only after show, so the field is
        // already on screen.
        SoftKeyboardUtil.showSoftKeyboard(getActivity(), mCenterDialogUtil.getEt());
    }

    private CdClickListener cdClickListener = new CdClickListener() {

        @Override
        public void onConfirm(String code) {
            super.onConfirm(code);
            // Before facility info arrives no merchant id is known; the code is sent without one and
            // the server's refusal is shown.
            presenterRouter.create(FacInfoAPI.class).verifyCodeByFac(mFacInfoEntity == null ? null : mFacInfoEntity.merchantId, code);
        }
    };

    /**
     * 跳转到网页
     *
     * @param url 链接
     */
    private void goWeb(String url) {

        Bundle bundle = new Bundle();
        // These pages get the cookie and authorization values, not a token.
        bundle.putString("WEB_COOKIE", MyApplication.getCooki());
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getAuthorization());
        bundle.putString("WEB_URL", MyApplication.getWebHost() + url);
        IntentRouter.go(context, "web", bundle);
    }


    @Override
    protected void initData() {
        super.initData();
        // Parses the string returned by the account info's toString into a CodeEntity with Gson.
        codeEntity = GsonUtil.gsonToBean(MyApplication.getAccountInfo().toString(), CodeEntity.class);
    }

    private void getFacInfo() {
        presenterRouter.create(FacInfoAPI.class).getFacilityInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Facility info is fetched on every resume, so returning to the screen refreshes the
        // merchant name, city and icon.
        getFacInfo();
        // The staff name comes from the locally held account info, not from the facility response.
        fachomeName.setText(MyApplication.getAccountInfo().getStaffName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing a hidden fragment does not pass through onResume, so the info is also
            // refreshed here.
            getFacInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
    }


    Disposable timer;

    @Override
    public void getFacilityInfoSuccess(FacInfoEntity entity) {
        // The entity is stored before the null check, so a null result clears the earlier entity
        // and disables the QR tile.
        mFacInfoEntity = entity;
        if (entity != null) {
            // The merchant id is published app-wide for other screens to read.
            MyApplication.setMerchantId(entity.merchantId);

            // Empty defaults keep "null" out of the label; name "Shop" with no city gives "Shop ‧
            // ".
            String merchantName = "";
            String provinceAndCity = "";

            if (!TextUtils.isEmpty(entity.merchantName)) {
                merchantName = entity.merchantName;
            }

            if (!TextUtils.isEmpty(entity.city)) {
                provinceAndCity = entity.city;
            }

            fachomeCity.setText(merchantName + " ‧ " + provinceAndCity);

            // The icon path is relative to the app host; a 12 dp corner radius is converted to
            // pixels for the rounding.
            Glide.with(this)
                    .load(MyApplication.getHost() + entity.categoryIconPath)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(12, context))))
                    .into(fachomeCategory);
        }
    }

    @Override
    public void getFacilityInfoFailed(String errorMsg) {
        // The raw error is passed through ErrorMsgHelper before it is toasted.
        ToastUtils.show(context, ErrorMsgHelper.msgParse(errorMsg));
    }

    @Override
    public void verifyCodeByFacSuccess(VerCodeResultEntity entity) {
        if (mCenterDialogUtil != null) {
            mCenterDialogUtil.hide();
        }
        // For example, passportId 7 opens "/#/Passport?fromCode=true&id=7".
        goWeb("/#/Passport?fromCode=true&id=" + entity.passportId);
    }

    @Override
    public void verifyCodeByFacFailed(String errorMsg) {
        // Unlike the facility-info failure, the server message goes into the dialog without
        // parsing.
        showTosatDialog(errorMsg);
    }

    /**
     * Each failure replaces this reference with a new dialog; the button's listener reads the
     * field when clicked.
     */
    private AlertDialog mToastDialog;

    private void showTosatDialog(String errorMsg) {
        AlertDialog.Builder toastDialog = new AlertDialog.Builder(context);
        toastDialog.create();
        final View toastDialogView = LayoutInflater.from(context).inflate(R.layout.dia_toast, null);
        toastDialog.setView(toastDialogView);
        final TextView tv = toastDialogView.findViewById(R.id.tv_content);
        tv.setText(errorMsg);
        final TextView btSure = toastDialogView.findViewById(R.id.btn_sure);
        // show creates, displays and returns the dialog; its window is set up only after that, so
        // the background is changed afterwards.
        mToastDialog = toastDialog.show();
        //去掉白色边框，反正希望达到的效果：自定义背景
        mToastDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Confirming closes the error dialog and also hides the code dialog, so a retry means
        // opening the tile again.
        btSure.setOnClickListener(v -> {
            if (mToastDialog != null && mToastDialog.isShowing()) {
                mToastDialog.dismiss();
            }
            if (mCenterDialogUtil != null) {
                mCenterDialogUtil.hide();
            }
        });
    }
}
