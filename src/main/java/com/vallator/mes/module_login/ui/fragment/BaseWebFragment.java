/*
 * Hosts a JavaScript-bridge WebView and turns calls from the page into app actions: logging in
 * again, handing over account data, saving network logs, opening links outside the app, opening
 * new in-app web screens and posting headcount-edit events. Subclasses supply the start URL and
 * request headers, which initView reads once. The fragment is registered on EventBus in onInit and
 * unregistered in onDestroy. Edit results come back as events, and a delayed handler message then
 * calls updateEditPerson() in the page. Every page load and resource request goes through a shared
 * cache interceptor, and a long press on an image opens a share/download dialog.
 */
package com.vallator.mes.module_login.ui.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vallator.common.view.base.fragment.BaseControllerFragment;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.view.js.BaseBridgeWebViewClient;
import com.vallator.common.view.view.js.BridgeHandler;
import com.vallator.common.view.view.js.BridgeUtil;
import com.vallator.common.view.view.js.BridgeWebView;
import com.vallator.common.view.view.js.CallBackFunction;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.cacheweblib.WebViewCacheInterceptorInst;
import com.vallator.mes.middleware.custview.SquareImageView;
import com.vallator.mes.middleware.model.bean.AccountInfoVO;
import com.vallator.mes.middleware.model.bean.NetworkDataEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.middleware.model.event.EditPersonJSEvent;
import com.vallator.mes.middleware.model.event.EditPersonServiceEvent;
import com.vallator.mes.middleware.model.event.EditPersonShowEvent;
import com.vallator.mes.middleware.model.event.EditPersonToastEvent;
import com.vallator.mes.middleware.model.event.LoginValidEvent;
import com.vallator.mes.middleware.model.event.RefreshEvent;
import com.vallator.mes.middleware.util.DownloadUtil;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.middleware.util.SystemUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses provide the layout holding views tagged webview, llWebView, imAnim and llAnim; the
 * tagged fields are filled by the BindByTag binding before initView runs.
 */
public abstract class BaseWebFragment extends BaseControllerFragment {

    @BindByTag("webview")
    BridgeWebView webView;

    @BindByTag("llWebView")
    RelativeLayout llWebView;

    @BindByTag("imAnim")
    ImageView imAnim;

    @BindByTag("llAnim")
    RelativeLayout llAnim;

    /**
     * Loading animation taken from imAnim's background; it starts in initView and stops in
     * onPageFinished.
     */
    private AnimationDrawable animationDrawable;
    private AlertDialog mToastDialog;
    private ScheduleEntity mScheduleEntity;
    private int mDependentNum;
    int move_x;
    int move_y;
    private AlertDialog mShareDialog;
    private Bitmap mShareBitmap;
    private AlertDialog.Builder customizeDialog;
    /**
     * One map reused for every confirmed headcount edit; each confirm overwrites "id" and
     * "appointmentNum" and posts this same instance.
     */
    private Map<String, Object> userEditMap = new HashMap<>();
    /**
     * Message what=0 posted here runs the page's updateEditPerson() on the thread that created the
     * fragment; onDestroy removes it so no script runs after teardown.
     */
    private Handler mDismissToastDiaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           toJSUpdateEditPerson();
        }
    };

    @Override
    protected void onInit() {
        super.onInit();
        // Registering is possible because the class declares @Subscribe methods, even empty ones;
        // EventBus throws on register for a class with none.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // A layout without a view tagged webview leaves the field null, and the rest of the setup
        // is skipped.
        if (webView == null) {
            return;
        }

        // The cast needs imAnim's background to be an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        animationDrawable = (AnimationDrawable) imAnim.getBackground();
        animationDrawable.start();
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(new MapWebViewClient(webView));
        webView.setWebChromeClient(new MyWebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);  // support zoom
        settings.setSupportZoom(true);//support zoom
        settings.setDisplayZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
        }
        // Compatibility mode lets an https page load some http content such as images, as the
        // platform defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Both values come from the subclass; an empty or null URL leaves the WebView blank, with
        // the loading animation still running.
        Map<String, String> header = getHeader();
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, header);
        }

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // Only plain image hits open the dialog, and getExtra() then holds the image URL.
                // Returning false keeps the WebView's own long-press handling.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    showShareDialog(result.getExtra());
                }
                return false;
            }

        });
    }

    protected abstract Map<String, String> getHeader();

    protected abstract String getUrl();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onInit, so a destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
        mDismissToastDiaHandler.removeMessages(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads started by the page are only logged.
                LogUtil.d("" + url);
            }
        });
        webView.registerHandler("loginAgain", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Drops the last two characters and then the first eight; for a 20-character
                // payload this keeps characters 8 to 17. The payload needs at least ten
                // characters, or substring throws.
                data = data.substring(0, data.length() - 2).substring(8);
                SharedPreferencesUtils.setParam(MBapApp.getAppContext(), "ERROR_MSG", data);
                // Posting the event leaves the re-login flow to its subscribers; the message saved
                // under ERROR_MSG is what they can read.
                EventBus.getDefault().post(new LoginValidEvent(true, ""));
            }
        });
        webView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // only a page of the app's own host gets the account and token
                String page = webView.getUrl();
                // Adding "/" to both sides means a page whose host only begins with the app host's
                // text fails: for host H, a page "H.other/x" becomes "H.other/x/", which does not
                // start with "H/".
                if (page == null || !(page + "/").startsWith(MyApplication.getHost() + "/")) {
                    return;
                }
                AccountInfoVO accountInfoVO = GsonUtil.gsonToBean(MyApplication.getAccountInfo().toString(), AccountInfoVO.class);
                // The token is added to the copy built from the stored account info, and the
                // callback sends its toString() to the page.
                accountInfoVO.token = MyApplication.getToken();
                function.onCallBack(
                        accountInfoVO.toString());
            }
        });
        webView.registerHandler("appLog", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    // The text check is on the raw payload; only then is it parsed. "param" must
                    // be a JSON string holding the entity's JSON, since it is cast to String and
                    // parsed again.
                    if(data.contains("uuid")){
                        Map<String, Object> map = GsonUtil.gsonToMaps(data);
                        if (map.containsKey("param")) {
                            NetworkDataEntity entity = GsonUtil.gsonToBean((String)map.get("param"), NetworkDataEntity.class);
                            // Each call inserts one row, so a repeated log line gives duplicate
                            // rows.
                            MyApplication.dao().getNetworkDataEntityDao().insert(entity);
                        }
                    }
                }
            }
        });

        webView.registerHandler("mapUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Map<String, Object> map = GsonUtil.gsonToMaps(data);
                // A missing, null or empty "param" does nothing; otherwise it becomes the URI of
                // an ACTION_VIEW intent.
                if (map == null || TextUtils.isEmpty((String) map.get("param"))) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse((String) map.get("param")));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("openInBrowser", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.i("openInBrowser" + data);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        // getString throws JSONException when "param" is absent; the catch below
                        // turns that into a log line only.
                        SystemUtil.openBrowser(context, jsonObject.getString("param"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.registerHandler("openNewWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.i("openNewWeb" + data);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(data);
                        JSONObject param = object.getJSONObject("param");
                        // This is a text check on the whole param object, so needZoom is read only
                        // when that text appears. If it appears without being a boolean key,
                        // getBoolean throws and the catch swallows it.
                        if (param.toString().contains("needZoom")) {
                            createNewWeb(param.getString("url"), param.getString("title"),
                                    param.has("needAppBar") ? param.getBoolean("needAppBar") : true,
                                    param.getBoolean("needZoom"),
                                    param.has("fullScreen") && param.getBoolean("fullScreen")
                            );
                        } else {
                            // Defaults: needAppBar true, fullScreen false, zoom false. For param
                            // {"url":"u","title":"t"} this calls
                            // createNewWeb("u","t",true,false,false), which opens the "web" route.
                            createNewWeb(param.getString("url"), param.getString("title"),
                                    param.has("needAppBar") ? param.getBoolean("needAppBar") : true,
                                    false,
                                    param.has("fullScreen") && param.getBoolean("fullScreen")
                            );
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        /**
         * EditPersons
         */
        webView.registerHandler("openAppEditPersonDia", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("openAppEditPersonDia" + data);
                if (!TextUtils.isEmpty(data)) {
                    // All three key names must appear in the raw text before parsing; "param" must
                    // then be a JSON string that parses into the event.
                    if(data.contains("id")&&data.contains("appointmentNum")&&data.contains("remainNum")){
                        Map<String, Object> map = GsonUtil.gsonToMaps(data);
                        if (map.containsKey("param")) {
                            EditPersonJSEvent event = GsonUtil.gsonToBean((String)map.get("param"), EditPersonJSEvent.class);
                            // The event goes out on EventBus; handling it, and any later
                            // EditPersonToastEvent, is left to subscribers.
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        });

    }

    /**
     * Headcount stepper: the number starts at appointmentNum and stays between 1 and the smaller
     * of mDependentNum and appointmentNum + remainNum. The + and − labels turn gray at each bound.
     */
    private void showEditPeopleDialog(ScheduleEntity scheduleEntity) {
        customizeDialog = new AlertDialog.Builder(context);
        customizeDialog.create();

        View view = LayoutInflater.from(context).inflate(R.layout.dia_edit_persons, null);
        customizeDialog.setView(view);

        TextView tvPerpleNum = view.findViewById(R.id.tvPerpleNum);
        TextView tvAdd = view.findViewById(R.id.tvAdd);
        TextView tvReduce = view.findViewById(R.id.tvReduce);
        TextView grayBtn = view.findViewById(R.id.grayBtn);
        TextView redBtn = view.findViewById(R.id.redBtn);
        TextView tvContent = view.findViewById(R.id.tvContent);

        tvPerpleNum.setText("" + scheduleEntity.appointmentNum);
        // At the start count == appointmentNum, so remainNum < 1 here is the same test as
        // appointmentNum + remainNum <= count in the click handlers.
        if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {//Maximum Limit = dependent Num
            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            if (scheduleEntity.remainNum < 1) {
                tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                tvAdd.setTextColor(context.getResources().getColor(R.color.black));
            }

        }
        if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {//Minimum Limit is 1
            tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            tvReduce.setTextColor(context.getResources().getColor(R.color.black));
        }
        AlertDialog dia = customizeDialog.show();
        // The text is set after show(); the view is already attached, so it simply updates.
        tvContent.setText(scheduleEntity.remainNum + " slot(s) left for your permit time. Please confirm the total headcount for this permit:");

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(tvPerpleNum.getText().toString()) < mDependentNum) {
                    // Example: appointmentNum 2, remainNum 1, mDependentNum 4. The first tap goes
                    // 2 → 3 and grays + because 2 + 1 <= 3; a second tap fails this test and shows
                    // the maximum toast.
                    if (scheduleEntity.appointmentNum + scheduleEntity.remainNum > Integer.parseInt(tvPerpleNum.getText().toString())) {
                        tvPerpleNum.setText("" + (Integer.parseInt(tvPerpleNum.getText().toString()) + 1));

                        if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {//Maximum Limit = dependent Num
                            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                        } else {
                            if (scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                                tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                            } else {
                                tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                            }

                        }
                        if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {//Minimum Limit is 1
                            tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
                        } else {
                            tvReduce.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    } else {
                        MyToast.showCenterView(context, "The headcount has reached\r\nthe maximum limit.", 2000);
                    }
                } else {
                    // Reached when count is at or above mDependentNum, so the dependents message
                    // is shown.
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum){
                        MyToast.showCenterView(context, "The maximum allowed number of visitors is the total number of your dependents including you.", 2000);
                    } else {
                        MyToast.showCenterView(context, "The headcount has reached\r\nthe maximum limit.", 2000);
                    }

                }

            }
        });
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never drops below 1; a tap at 1 only shows the minimum toast.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) > 1) {
                    tvPerpleNum.setText("" + (Integer.parseInt(tvPerpleNum.getText().toString()) - 1));

                    if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {//Minimum Limit is 1
                        tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    // After a decrement the + label is recolored too, so a label grayed at the
                    // upper bound turns black again once there is room.
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {//Maximum Limit = dependent Num
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        if (scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                        } else {
                            tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                        }

                    }

                } else {
                    MyToast.showCenterView(context, "The headcount has reached\r\nthe minimum limit.", 2000);
                }

            }
        });

        grayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dia.dismiss();
            }
        });
        redBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is checked again against appointmentNum + remainNum before the edit is
                // posted, and the dialog closes only when it passes.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) <= scheduleEntity.remainNum + scheduleEntity.appointmentNum) {
                    userEditMap.put("id", scheduleEntity.id);
                    userEditMap.put("appointmentNum", Integer.parseInt(tvPerpleNum.getText().toString()));
                    EventBus.getDefault().post(new EditPersonServiceEvent(userEditMap));
                    dia.dismiss();
                }
            }
        });


    }

    private void toJSUpdateEditPerson(){
        // Calls a global updateEditPerson() that the loaded page must define; otherwise the script
        // has no effect on the app.
        webView.loadUrl("javascript:updateEditPerson()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonToastEvent(EditPersonToastEvent event) {
        //展示成功的信号
        MyToast.showCenterView(context, "Please wait for confirmation and you will be notified in message center later.", 2000);
        mDismissToastDiaHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonShowEvent(EditPersonShowEvent event) {

    }

    private void showTosatDialog() {

        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(context);
        customizeDialog.create();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dia_toast_persons, null);
        customizeDialog.setView(dialogView);

        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView btn_sure = dialogView.findViewById(R.id.btn_sure);
        mToastDialog = customizeDialog.show();

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pending delayed message is removed so that confirming here and the timer do
                // not both run updateEditPerson().
                if (mToastDialog != null && mToastDialog.isShowing())
                    mToastDialog.dismiss();
                if (mDismissToastDiaHandler != null) {
                    mDismissToastDiaHandler.removeMessages(0);
                }
                toJSUpdateEditPerson();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();

    }


    /**
     * Passes the stored cookie and authorization to the new screen with the page values. zoom
     * picks the "newsweb" route over "web", and hasTitle carries needAppBar.
     */
    public void createNewWeb(String webUrl, String title, boolean hasTitle, boolean zoom, boolean fullScream) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB_COOKIE", MyApplication.getCooki());
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getAuthorization());
        bundle.putString("WEB_URL", webUrl);
        bundle.putString("TITLE", title);
        bundle.putBoolean("HAS_TITLE", hasTitle);
        bundle.putBoolean("ZOOM", zoom);
        bundle.putBoolean("FULL_SCREEN", fullScream);
        if (zoom) {
            IntentRouter.go(context, "newsweb", bundle);
        } else {
            IntentRouter.go(context, "web", bundle);
        }
    }

    /**
     * Progress is passed straight to the default client; nothing drives the loading overlay from
     * here.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    private class MapWebViewClient extends BaseBridgeWebViewClient {

        public MapWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        /**
         * Every navigation the bridge client hands on is loaded through the cache interceptor.
         * Returning true tells the WebView it was handled, so the WebView does not load it itself.
         */
        @Override
        protected boolean dealUrl(WebView view, String url) {
            // Loads into the fragment's webView field, not the view argument; for this client both
            // are the same view.
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView,url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // Both overloads ask the cache interceptor first; a null response lets the WebView
            // fetch the resource normally.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The two local scripts are injected again after every finished page, because a new
            // page does not keep scripts injected into the last one.
            BridgeUtil.webViewLoadLocalJs(view, "location.js");
            BridgeUtil.webViewLoadLocalJs(view, "mobile.js");

            // The overlay is hidden the first time any page finishes and stays hidden for later
            // loads.
            llAnim.setVisibility(View.GONE);
            animationDrawable.stop();
            LogUtil.d("onPageFinished");
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(webView, req, rerr);
        }
    }


    private void showShareDialog(String url) {
        // The bitmap from a previous dialog is dropped, so the download button never saves an
        // older image.
        if (mShareBitmap != null) {
            mShareBitmap = null;
        }

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.dia_share, null);
        builder.setView(view);

        SquareImageView sivDia = view.findViewById(R.id.siv_dia);
        LinearLayout llShare = view.findViewById(R.id.ll_dia_share);
        LinearLayout llDownload = view.findViewById(R.id.ll_dia_download);
        // Glide loads the image asynchronously; until onResourceReady runs, the image view is
        // empty and mShareBitmap stays null.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super
                    Bitmap> transition) {
                mShareBitmap = resource;
                sivDia.setImageBitmap(mShareBitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        });
        mShareDialog = builder.show();
        // A transparent window background lets the inflated layout set the dialog's visible shape.
        mShareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only closes the dialog.
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // http and https URLs are downloaded by address. Any other source, such as an
                // inline data image, is saved from the bitmap Glide returned, which is null if the
                // tap comes before loading finishes.
                if (url.startsWith("http")) {
                    DownloadUtil.downloadFile(context, url);
                } else {
                    DownloadUtil.downloadBase64File(context, mShareBitmap);
                }

                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
    }
}
