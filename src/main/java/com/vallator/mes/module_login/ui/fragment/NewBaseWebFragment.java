/*
 * Shows a web page in a bridge-enabled WebView and exposes native actions to that page, with
 * subclasses supplying the start URL and request headers. During initView the WebView is
 * configured and loaded, and a looping loading animation runs until the client's onPageFinished
 * hides it and injects two local scripts. initListener registers named bridge handlers that parse
 * the page's JSON strings and then answer through the callback, post EventBus events, write to the
 * local database or launch other screens. EventBus registration in onInit and unregistration in
 * onDestroy bracket the subscriber methods. A long press on an image opens a share dialog that
 * loads the image with Glide and can download it.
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
import com.vallator.mes.middleware.custview.NewBridgeWebView;
import com.vallator.mes.middleware.custview.SquareImageView;
import com.vallator.mes.middleware.model.bean.AccountInfoVO;
import com.vallator.mes.middleware.model.bean.NetworkDataEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.middleware.model.event.AppToMyBookingEvent;
import com.vallator.mes.middleware.model.event.CateDiaEvent;
import com.vallator.mes.middleware.model.event.CityDiaEvent;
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
 * WEB页面基类
 */

public abstract class NewBaseWebFragment extends BaseControllerFragment {
    @BindByTag("webview")   //主要用来展示网页内容
    NewBridgeWebView webView;
    @BindByTag("llWebView")
    RelativeLayout llWebView;

    /**
     * Shared by every confirm tap in the headcount dialog; each post reuses this same map,
     * overwriting its id and appointmentNum keys.
     */
    private Map<String, Object> userEditMap = new HashMap<>();

    @BindByTag("llAnim")
    RelativeLayout llAnim;
    @BindByTag("imAnim")
    ImageView imAnim;
    private int mDependentNum;

    private ScheduleEntity mScheduleEntity;
    private AlertDialog mToastDialog;
    /**
     * Any message runs toJSUpdateEditPerson on the thread that created the fragment;
     * onEditPersonToastEvent sends message 0 with a two second delay, and onDestroy removes it.
     */
    private Handler mDismissToastDiaHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            toJSUpdateEditPerson();
        }
    };


    private Bitmap mShareBitmap;
    private AlertDialog.Builder customizeDialog;
    private AlertDialog mShareDialog;

    /**
     * Taken from imAnim's background in initView and stopped in onPageFinished, so it keeps
     * running if no page ever finishes loading.
     */
    private AnimationDrawable animationDrawable;

    int move_x;
    int move_y;

    @Override
    protected void onInit() {
        super.onInit();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onInit from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Layouts without a view tagged "webview" skip all setup, including the loading animation.
        if (webView == null)
            return;

        // The cast needs imAnim's background to be an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        animationDrawable = (AnimationDrawable) imAnim.getBackground();
        animationDrawable.start();

        webView.setFocusableInTouchMode(true);

        //自己重写的BridgeWebViewClient，用来跟HTML页面交互。
        webView.setWebViewClient(new MapWebViewClient(webView));
        // The custom client routes navigation and resource requests through the cache interceptor
        // and hides the loader when a page finishes.
        webView.setWebChromeClient(new MyWebChromeClient());

        WebSettings webSettings = webView.getSettings();
        // JavaScript is required because the bridge handlers registered in initListener are called
        // from page scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        //file协议页面不可访问其他本地文件及跨域资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Both values come from the subclass and are read once, so the headers go only with this
        // first load and not with later navigations.
        Map<String, String> headers = getHeader();
        String url = getUrl();
        // An empty URL leaves the WebView blank and the loading overlay visible, because
        // onPageFinished never runs.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url, headers);


        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // Only image hits open the share dialog, and getExtra then holds the image's
                // source URL, which may also be a data URI rather than an http address.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    showShareDialog(result.getExtra());
                }
                // Returning false leaves the long press unconsumed, so the WebView's default
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 提供外部刷新
     */
    protected void refurshWeb() {
        // Null-safe, so subclasses can call it even when the layout had no WebView.
        if (webView != null)
            webView.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onInit so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
        // Cancels a pending delayed call to updateEditPerson that would otherwise reach the
        // WebView after the fragment is gone.
        mDismissToastDiaHandler.removeMessages(0);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Download requests from the page are only logged; nothing is fetched here.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                LogUtil.d("" + url);
            }
        });

        //处理登陆失效
        webView.registerHandler("loginAgain", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // Offsets are fixed: the last two characters are dropped, then the first eight,
                // and the rest is kept as the message. For data of length 20, loginAgain keeps
                // characters 0 to 17 and loginMsg keeps characters 8 to 17. Input shorter than ten
                // characters makes substring throw.
                String loginAgain = data.substring(0, data.length() - 2);
                String loginMsg = loginAgain.substring(8, loginAgain.length());

                // The message is stored under ERROR_MSG before the event is posted, so a
                // subscriber handling LoginValidEvent can read it.
                SharedPreferencesUtils.setParam(MBapApp.getAppContext(), "ERROR_MSG", loginMsg);
                EventBus.getDefault().post(new LoginValidEvent(true, ""));
            }
        });

        //获取用户信息
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //只给本应用主机的页面
                String page = webView.getUrl();
                // A slash is appended to both sides so that the bare host matches and any page
                // under it matches, but a page whose host only begins with the same text does not.
                // With host H, the page H/a passes, while Hx/a fails because it does not begin
                // with H followed by a slash.
                if (page == null || !(page + "/").startsWith(MyApplication.getHost() + "/")) {
                    return;
                }
                // The stored account info is converted to an AccountInfoVO and given the current
                // token, so the page receives one string holding both.
                AccountInfoVO accountInfoVO = GsonUtil.gsonToBean(MyApplication.getAccountInfo().toString(), AccountInfoVO.class);
                accountInfoVO.token = MyApplication.getToken();
                function.onCallBack(accountInfoVO.toString());
            }
        });

        //保存网页上报的网络数据记录
        webView.registerHandler("appLog", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload is only parsed when it is non-empty and contains the text uuid
                // somewhere. Its param entry is then parsed again as a NetworkDataEntity and
                // inserted into the local table.
                if(!TextUtils.isEmpty(data) && data.contains("uuid")){
                    Map<String, String> dataMap = GsonUtil.gsonToMaps(data);
                    if(dataMap.containsKey("param")){
                        NetworkDataEntity networkDataEntity = GsonUtil.gsonToBean(dataMap.get("param"), NetworkDataEntity.class);
                        MyApplication.dao().getNetworkDataEntityDao().insert(networkDataEntity);
                    }
                }

            }
        });
        //地图外部跳转
        webView.registerHandler("mapUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The param value is opened as a URI with ACTION_VIEW; if no installed app can
                // open it, the exception is printed and nothing else happens.
                Map<String, String> dataMap = GsonUtil.gsonToMaps(data);
                if (dataMap == null || TextUtils.isEmpty(dataMap.get("param"))) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(dataMap.get("param")));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        //浏览器打开链接
        webView.registerHandler("openInBrowser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.i("openInBrowser" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A payload without a param string throws JSONException, which is printed,
                        // and no browser opens.
                        SystemUtil.openBrowser(context, jsonObject.getString("param"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //跳转到我的预约
        webView.registerHandler("toAppMyBooking", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("toAppMyBooking");
                EventBus.getDefault().post(new AppToMyBookingEvent());
            }
        });
        //打开新webview
        webView.registerHandler("openNewWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.i("openNewWeb" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject paramObj = jsonObject.getJSONObject("param");
                        // needAppBar defaults to true and fullScreen to false when absent. For
                        // example, {"url":"u","title":"t"} opens a titled, non-fullscreen,
                        // non-zoom page.
                        boolean hasTitle = paramObj.has("needAppBar") ? paramObj.getBoolean("needAppBar") : true;
                        boolean fullScreen = paramObj.has("fullScreen") ? paramObj.getBoolean("fullScreen") : false;
                        // needZoom is detected by searching for the text anywhere in the param
                        // JSON and not with has, so only the first branch reads it as a boolean.
                        // url and title are required; either one missing throws and opens nothing.
                        if (paramObj.toString().contains("needZoom")) {
                            createNewWeb(paramObj.getString("url"), paramObj.getString("title"), hasTitle, paramObj.getBoolean("needZoom"), fullScreen);
                        } else {
                            createNewWeb(paramObj.getString("url"), paramObj.getString("title"), hasTitle, false, fullScreen);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        //打开员工预约更改数量dia
        webView.registerHandler("openAppEditPersonDia", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("openAppEditPersonDia" + data);
                // All three field names must appear as text in the payload before its param entry
                // is parsed into an EditPersonJSEvent and posted.
                if (!TextUtils.isEmpty(data) && data.contains("id") && data.contains("appointmentNum") && data.contains("remainNum")) {
                    Map<String, String> dataMap = GsonUtil.gsonToMaps(data);
                    if (dataMap.containsKey("param")) {
                        EditPersonJSEvent editPersonJSEvent = GsonUtil.gsonToBean(dataMap.get("param"), EditPersonJSEvent.class);
                        EventBus.getDefault().post(editPersonJSEvent);
                    }
                }
            }

        });
        webView.registerHandler("openAppSelectList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("openAppSelectList" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // Every backslash is removed so that a param sent as an escaped JSON
                        // string becomes plain JSON.
                        String json = data.replaceAll("\\\\", "");
                        // The fixed offsets drop the first ten and the last two characters before
                        // parsing. Any parse or index failure falls into the catch and is printed,
                        // and the callback is never answered.
                        CateDiaEvent cateDiaEvent = GsonUtil.gsonToBean(json.substring(10, json.length() - 2), CateDiaEvent.class);
                        if (cateDiaEvent != null) {
                            // A City request is posted as its own event carrying the callback.
                            // Other types put the callback on the parsed event itself, so
                            // whichever subscriber handles it can answer the page.
                            if ("City".equals(cateDiaEvent.type)) {
                                EventBus.getDefault().post(new CityDiaEvent(function));
                            } else {
                                cateDiaEvent.function = function;
                                EventBus.getDefault().post(cateDiaEvent);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.registerHandler("getAppCity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("getAppCity" + data);
                if (!TextUtils.isEmpty(data)) {
                    // Matching is by substring, and HomeCity is checked first, so a payload that
                    // names both gets the home city. A payload naming neither gets no callback at
                    // all.
                    if (data.contains("HomeCity")) {
                        function.onCallBack(MyApplication.getCity());
                    } else if (data.contains("BookingCity")) {
                        function.onCallBack(MyApplication.getBookingCity());
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonShowEvent(EditPersonShowEvent editPersonShowEvent) {

    }

    /**
     * Keeps the headcount between 1 and the lower of mDependentNum and appointmentNum + remainNum,
     * and greys out the add or reduce label once that bound is reached. For example, with
     * mDependentNum 3, appointmentNum 1 and remainNum 1 the cap is 2: the dialog opens at 1 with
     * reduce grey; one add gives 2, which turns add grey because 1 + 1 <= 2, and a further add
     * shows the maximum-limit toast.
     */
    private void showEditPeopleDialog(ScheduleEntity scheduleEntity) {
        customizeDialog =
                new AlertDialog.Builder(context);
        customizeDialog.create();
        final View dialogView = LayoutInflater.from(
                context).inflate(R.layout.dia_edit_persons, null);
        customizeDialog.setView(dialogView);
        TextView tvPerpleNum = dialogView.findViewById(R.id.tvPerpleNum);
        TextView tvAdd = dialogView.findViewById(R.id.tvAdd);
        TextView tvReduce = dialogView.findViewById(R.id.tvReduce);
        TextView grayBtn = dialogView.findViewById(R.id.grayBtn);
        TextView redBtn = dialogView.findViewById(R.id.redBtn);
        TextView tvContent = dialogView.findViewById(R.id.tvContent);


        tvPerpleNum.setText(scheduleEntity.appointmentNum + "");
        // At opening the count equals appointmentNum, so remainNum < 1 is the same test as
        // appointmentNum + remainNum <= count, which the click handlers use.
        if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
        } else if (scheduleEntity.remainNum < 1) {
            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            tvAdd.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The reduce label is greyed only when the count is exactly 1.
        if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
            tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            tvReduce.setTextColor(context.getResources().getColor(R.color.black));
        }

        final AlertDialog show = customizeDialog.show();
        tvContent.setText(scheduleEntity.remainNum + " slot(s) left for your permit time. Please confirm the total headcount for this permit:");

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both limits must hold before incrementing. The dependent limit is checked first
                // in the else branches, so its toast takes precedence when both limits are hit.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) < mDependentNum
                        && scheduleEntity.appointmentNum + scheduleEntity.remainNum > Integer.parseInt(tvPerpleNum.getText().toString())) {
                    tvPerpleNum.setText((Integer.parseInt(tvPerpleNum.getText().toString()) + 1) + "");
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    } else if (scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } else if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                    MyToast.showCenterView(context, "The maximum allowed number of visitors is the total number of your dependents including you.", 2000);
                } else {
                    MyToast.showCenterView(context, "The headcount has reached\r\nthe maximum limit.", 2000);
                }
            }
        });

        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; at 1 a minimum-limit toast is shown.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) > 1) {
                    tvPerpleNum.setText((Integer.parseInt(tvPerpleNum.getText().toString()) - 1) + "");
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    } else if (scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } else {
                    MyToast.showCenterView(context, "The headcount has reached\r\nthe minimum limit.", 2000);
                }

            }
        });

        grayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        redBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is checked against the slot cap again before the new headcount is
                // posted for the service call; if the check fails, the dialog stays open.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) <= scheduleEntity.remainNum + scheduleEntity.appointmentNum) {
                    userEditMap.put("id", scheduleEntity.id);
                    userEditMap.put("appointmentNum", Integer.parseInt(tvPerpleNum.getText().toString()));
                    EventBus.getDefault().post(new EditPersonServiceEvent(userEditMap));
                    show.dismiss();
                }
            }
        });


    }


    private void toJSUpdateEditPerson() {
        // Calls the page's global updateEditPerson function in the current document, so the page
        // can update its own state once the toast has been shown.
        webView.loadUrl("javascript:updateEditPerson()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonToastEvent(EditPersonToastEvent event) {
        // The toast and the handler delay are both 2000 ms, so the page update is triggered about
        // when the toast ends.
        MyToast.showCenterView(context, "Please wait for confirmation and you will be notified in message center later.", 2000);
        mDismissToastDiaHandler.sendEmptyMessageDelayed(0, 2000L);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent refreshEvent) {
    }

    /**
     * 加载页面时走缓存拦截，并在页面加载完成后注入本地js
     */
    private class MapWebViewClient extends BaseBridgeWebViewClient {
        public MapWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        protected boolean dealUrl(WebView view, String url) {
            // Returning true tells the base bridge client that this URL was handled, since the
            // cache interceptor performs the load itself.
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both overloads delegate to the cache interceptor: the WebResourceRequest one is used
            // from API 21 and the String one on older systems. A null result lets the WebView
            // fetch the resource over the network.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Scripts are injected after every page finish, so each newly loaded page in this
            // WebView gets location.js and mobile.js again.
            BridgeUtil.webViewLoadLocalJs(view, "location.js");
            BridgeUtil.webViewLoadLocalJs(view, "mobile.js");
            // Hides the overlay and stops the animation started in initView; repeated finishes
            // just repeat this harmlessly.
            llAnim.setVisibility(View.GONE);
            animationDrawable.stop();
            LogUtil.d("onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }
    }

    /**
     * The app's cookie and authorization are copied into the bundle so the new screen can load the
     * URL with the same session. Zoom pages go to the newsweb route and all others go to web.
     */
    public void createNewWeb(String url, String title, boolean hasTitle, boolean isZoom, boolean fullScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB_COOKIE", MyApplication.getCooki());
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getAuthorization());
        bundle.putString("WEB_URL", url);
        bundle.putString("TITLE", title);
        bundle.putBoolean("HAS_TITLE", hasTitle);
        bundle.putBoolean("ZOOM", isZoom);
        bundle.putBoolean("FULL_SCREEN", fullScreen);

        if (isZoom) {
            IntentRouter.go(context, "newsweb", bundle);
        } else {
            IntentRouter.go(context, "web", bundle);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Supplies the extra HTTP headers sent with the first load in initView.
     */
    protected abstract Map<String, String> getHeader();

    /**
     * Supplies the first page to load; an empty value leaves the WebView blank.
     */
    protected abstract String getUrl();

    private void showShareDialog(String url) {
        // Drops the bitmap from any earlier dialog so that a download cannot save the previous
        // image while the new one is still loading.
        if (mShareBitmap != null) {
            mShareBitmap = null;
        }
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(
                        context);
        customizeDialog.create();
        final View dialogView = LayoutInflater.from(
                context).inflate(R.layout.dia_share, null);
        customizeDialog.setView(dialogView);
        SquareImageView sivDia = dialogView.findViewById(R.id.siv_dia);
        LinearLayout shareLayout = dialogView.findViewById(R.id.ll_dia_share);
        LinearLayout downloadLayout = dialogView.findViewById(R.id.ll_dia_download);
        // Loading is asynchronous, so mShareBitmap stays null and the image area empty until
        // onResourceReady runs; a failed load leaves both that way.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mShareBitmap = resource;
                        sivDia.setImageBitmap(mShareBitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
        mShareDialog = customizeDialog.show();
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        mShareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share option only closes the dialog.
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Addresses starting with http, which includes https, are downloaded from the URL.
                // Anything else, such as a data URI, saves the bitmap Glide produced, which is
                // null if loading has not finished or failed.
                if (url.startsWith("http"))
                    DownloadUtil.downloadFile(context, url);
                else {
                    DownloadUtil.downloadBase64File(context, mShareBitmap);
                }
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
    }
}
