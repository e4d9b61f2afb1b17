/*
 * Hosts a web page in a WebView and exposes named JavaScript bridge handlers that let the page
 * read account data, open other web screens or the browser, copy text, place calls and raise
 * native dialogs. Launch flags read from the Intent (full screen, quit on back, title bar, zoom)
 * decide how the status bar, title bar, loading animation and back key behave. Several handlers do
 * not act directly but post EventBus events, and this activity subscribes on the main thread to
 * some of them (headcount editing, verification code, toast dialog, exit), so it must stay
 * registered from onInit until onDestroy. A headcount edit travels from the page through an event,
 * a stepper dialog and an EditPersonServiceEvent, then back into the page through a delayed call
 * to its updateEditPerson function.
 */
package com.vallator.mes.module_webview.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vallator.common.view.base.activity.BaseWebViewActivity;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.view.js.BridgeHandler;
import com.vallator.common.view.view.js.BridgeUtil;
import com.vallator.common.view.view.js.CallBackFunction;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.mbap.utils.StatusBarUtils;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.controller.DownloadController;
import com.vallator.mes.middleware.custview.SquareImageView;
import com.vallator.mes.middleware.model.WebViewClient;
import com.vallator.mes.middleware.model.bean.AccountInfoVO;
import com.vallator.mes.middleware.model.bean.ConfirmVerCodeEvent;
import com.vallator.mes.middleware.model.bean.NetworkDataEntity;
import com.vallator.mes.middleware.model.bean.OpenVerCodeEvent;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.middleware.model.bean.VerCodeSucEvent;
import com.vallator.mes.middleware.model.event.AppToMyBookingEvent;
import com.vallator.mes.middleware.model.event.CateDiaEvent;
import com.vallator.mes.middleware.model.event.CityDiaEvent;
import com.vallator.mes.middleware.model.event.EditPersonJSEvent;
import com.vallator.mes.middleware.model.event.EditPersonServiceEvent;
import com.vallator.mes.middleware.model.event.EditPersonShowEvent;
import com.vallator.mes.middleware.model.event.EditPersonToastEvent;
import com.vallator.mes.middleware.model.event.LoginValidEvent;
import com.vallator.mes.middleware.model.event.RefreshEvent;
import com.vallator.mes.middleware.model.event.WebDiaToastEvent;
import com.vallator.mes.middleware.model.event.WebExitEvent;
import com.vallator.mes.middleware.util.DownloadUtil;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.middleware.util.QRCodeUtil;
import com.vallator.mes.middleware.util.SoftKeyboardUtil;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.middleware.util.SysUtil;
import com.vallator.mes.middleware.util.SystemUtil;
import com.vallator.mes.module_webview.IntentRouter;
import com.vallator.mes.module_webview.R;
import com.vallator.mes.module_webview.customview.CdClickListener;
import com.vallator.mes.module_webview.customview.CenterDialogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited webView, titleText, rightBtn, isList and context; the fields below hold the
 * launch flags read from the Intent and the state of the dialogs this screen opens.
 */
public class WebActivity extends BaseWebViewActivity {

    /**
     * Read from HAS_TITLE in initView. When false, the loading animation overlay is shown until
     * onPageFinished hides it. goNext forwards it so the next screen keeps the same title state.
     */
    private boolean hasTitle = false;
    /**
     * Read from ZOOM. Besides showing the text-size button, it makes the back key finish the
     * screen at once instead of walking back through the page history.
     */
    private boolean hasZoom = false;
    /**
     * Falls back to -1 when the launching Intent has no HEALTH_CODE extra.
     */
    private int healthCode;

    /**
     * Taken from WEB_URL before super.onCreate. In this class it is only written to the log.
     */
    private String mUrl;

    /**
     * When true, onPageStart hides the status bar on every page start, and initView skips
     * toggleTitle and the refresh-button setup in its non-full-screen branch.
     */
    private boolean fullScreen = false;
    /**
     * When true and the page has no history left, the back key exits the whole app through
     * MyApplication.exitApp instead of closing this screen.
     */
    private boolean quitApp = false;

    /**
     * Created lazily by the first openVerCodeDialog call and reused afterwards. Callers check it
     * for null before hide because it may never have been created.
     */
    private CenterDialogUtil mCenterDialogUtil;

    @BindByTag("rightBtn2")
    ImageButton rightBtn2;
    @BindByTag("titleBarLayout")
    RelativeLayout titleBarLayout;
    /**
     * initView casts this view's background to AnimationDrawable, so the layout must give it an
     * animation-list background or the cast throws.
     */
    @BindByTag("imAnim")
    ImageView imAnim;
    private AnimationDrawable animationDrawable;

    private AlertDialog.Builder customizeDialog;

    private DownloadController mDownloadController;

    /**
     * One map instance is reused for every confirmation. Its id and appointmentNum keys are
     * overwritten each time, and the same instance is passed into each EditPersonServiceEvent.
     */
    private Map<String, Object> userEditMap = new HashMap<>();

    @BindByTag("flvideo")
    FrameLayout flvideo;
    @BindByTag("llAnim")
    RelativeLayout llAnim;
    private View mVideoView;

    /**
     * Text-size step: 0 is 75%, 1 is 100% and 2 is 150%. changeZoom cycles it 1 → 2 → 0 → 1, and
     * initView resets it to 1 so it matches the medium icon.
     */
    private int mZoomsize = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These extras are read before super.onCreate so the fields already hold their values
        // during any setup hooks the base class runs from onCreate.
        fullScreen = getIntent().getBooleanExtra("FULL_SCREEN", false);
        quitApp = getIntent().getBooleanExtra("QUIT_APP", false);
        mUrl = getIntent().getStringExtra("WEB_URL");
        Log.e("xzw", "start: " + mUrl);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onInit harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void initView() {
        super.initView();
        // Light status-bar mode with a white bar, matching the white title bar set on the next two
        // lines.
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        titleText.setBackgroundResource(R.color.white);
        titleBarLayout.setBackgroundResource(R.color.white);
        hasTitle = getIntent().getBooleanExtra("HAS_TITLE", false);
        hasZoom = getIntent().getBooleanExtra("ZOOM", false);
        animationDrawable = (AnimationDrawable) imAnim.getBackground();
        // Without a title bar, the animated loading overlay covers the page until the first
        // onPageFinished. With a title bar, the refresh button is shown instead.
        if (!hasTitle) {
            llAnim.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            rightBtn.setImageResource(R.drawable.sl_new_top_refresh);
            rightBtn.setVisibility(View.VISIBLE);
        }

        // Unless the screen is full screen, the title bar follows hasTitle and the refresh button
        // is shown whatever hasTitle is. The refresh button is therefore hidden only when
        // fullScreen is true and hasTitle is false.
        if (!fullScreen) {
            toggleTitle(hasTitle);
            rightBtn.setImageResource(R.drawable.sl_new_top_refresh);
            rightBtn.setVisibility(View.VISIBLE);
        }
        mZoomsize = 1;
        if (hasZoom) {
            rightBtn2.setImageResource(R.drawable.ic_webtitle_medium);
            rightBtn2.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the title bar so the other
            // items do not move.
            rightBtn2.setVisibility(View.INVISIBLE);
        }
        // The listener is attached even when the button is invisible; an invisible view receives
        // no clicks, so it only acts when hasZoom is true.
        rightBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeZoom();
            }
        });


        // A non-empty TITLE extra replaces the title. When it is missing or empty, the title is
        // left as it is.
        String title = getIntent().getStringExtra("TITLE");
        healthCode = getIntent().getIntExtra("HEALTH_CODE", -1);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView.setWebViewClient(new WebViewClient(webView));

        // A long press on an image offers the share/download dialog for that image's URL.
        // Returning false lets the WebView's default long-press handling still run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    String url = hitTestResult.getExtra();
                    showShareDialog(url);
                }
                return false;
            }
        });
    }

    /**
     * Cycles the text zoom and the button icon together. Starting from 1 (100%), a tap sets 150%
     * and the big icon; the next sets 75% and the small icon; the next returns to 100%. Any value
     * other than 0, 1 or 2 changes nothing.
     */
    private void changeZoom() {
        switch (mZoomsize) {
            case 0:
                webView.getSettings().setTextZoom(100);
                rightBtn2.setImageResource(R.drawable.ic_webtitle_medium);
                mZoomsize = 1;
                break;
            case 1:
                webView.getSettings().setTextZoom(150);
                rightBtn2.setImageResource(R.drawable.ic_webtitle_big);
                mZoomsize = 2;
                break;
            case 2:
                webView.getSettings().setTextZoom(75);
                rightBtn2.setImageResource(R.drawable.ic_webtitle_small);
                mZoomsize = 0;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed message so the handler does not call into the page after the
        // screen is gone. The message would otherwise fire about 2000 ms after an
        // EditPersonToastEvent.
        mDismissToastDiaHandler.removeMessages(0);
        animationDrawable.stop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ac_web;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Page downloads go to one DownloadController, which is created and initialised on the
        // first download and reused for later ones.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtil.d("" + url);
                if (mDownloadController == null) {
                    mDownloadController = new DownloadController(context);
                    mDownloadController.initData();
                }
                mDownloadController.downloadBySystem(url, contentDisposition, mimetype);
            }
        });
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        // Posts OpenVerCodeEvent instead of opening the dialog directly. This activity's
        // onOpenVerCodeEvent receives it, and so does any other registered subscriber.
        webView.registerHandler("openAppVerifyCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                EventBus.getDefault().post(new OpenVerCodeEvent());
            }
        });
        //获取用户信息
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.e("getUserInfo");
                //只给本应用主机的页面
                String page = webView.getUrl();
                if (page == null || !(page + "/").startsWith(MyApplication.getHost() + "/")) {
                    return;
                }
                // The stored account info is converted to AccountInfoVO through a Gson round trip,
                // the current token is added, and the result is sent to the page as a string.
                AccountInfoVO vo = GsonUtil.gsonToBean(MyApplication.getAccountInfo().toString(), AccountInfoVO.class);
                vo.token = MyApplication.getToken();
                function.onCallBack(vo.toString());
            }
        });
        //发送邮件
        webView.registerHandler("email", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects JSON with a "param" entry, which is passed as the email argument.
                Map<String, String> map = GsonUtil.gsonToMaps(data);
                SystemUtil.sendEmail(context, map.get("param"));
            }
        });
        webView.registerHandler("agree", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stores AGREE_TAG as true, then closes this screen.
                SharedPreferencesUtils.setParam(context, "AGREE_TAG", true);
                finish();
            }
        });
        webView.registerHandler("appLog", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is parsed only when its raw text contains "uuid". The "param" entry is
                // then deserialised as a NetworkDataEntity and inserted through the app's DAO.
                if (!TextUtils.isEmpty(data) && data.contains("uuid")) {
                    Map<String, String> map = GsonUtil.gsonToMaps(data);
                    if (map.containsKey("param")) {
                        NetworkDataEntity networkDataEntity = GsonUtil.gsonToBean(map.get("param"), NetworkDataEntity.class);
                        MyApplication.dao().getNetworkDataEntityDao().insert(networkDataEntity);
                    }
                }
            }
        });
        webView.registerHandler("exitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                MyApplication.exitApp();
            }
        });
        webView.registerHandler("loginAgain", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("MainActivity============", "000000000000000" + data);
                // strips the fixed-length wrapper characters around the message
                String trimmed = data.substring(0, data.length() - 2);
                // Worked example: a 20-character data string becomes 18 characters after the first
                // substring, and msg keeps characters 8 to 17, which is 10 characters. Input
                // shorter than 10 characters makes substring throw.
                String msg = trimmed.substring(8, trimmed.length());
                SharedPreferencesUtils.setParam(MBapApp.getAppContext(), "ERROR_MSG", msg);
                // The message is stored, LoginValidEvent is posted to subscribers, and then this
                // screen goes back.
                EventBus.getDefault().post(new LoginValidEvent(true,""));
                back();
            }
        });
        //打开地图
        webView.registerHandler("mapUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map<String, String> dataMap = GsonUtil.gsonToMaps(data);
                // A missing or empty "param" is ignored. If no installed app can handle the VIEW
                // intent, the ActivityNotFoundException is caught and only printed.
                if (dataMap == null || TextUtils.isEmpty(dataMap.get("param"))) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(dataMap.get("param"));
                intent.setData(content_url);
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
                    JSONObject obj = null;
                    try {
                        // Expects {"param": url}. A parse error or a missing param is caught and
                        // printed, and nothing opens.
                        obj = new JSONObject(data);
                        SystemUtil.openBrowser(context, obj.getString("param"));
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
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(data);
                        JSONObject jsonObject = obj.getJSONObject("param");
                        // needZoom is detected by searching the serialised param text. needAppBar
                        // defaults to true and fullScreen to false when absent. Example:
                        // {"url":"u","title":"t"} opens "u" with a title bar, no zoom and not full
                        // screen, through the "web" route. A missing url or title throws
                        // JSONException, which is caught, so no screen opens.
                        if (jsonObject.toString().contains("needZoom")) {
                            createNewWeb(jsonObject.getString("url"),
                                    jsonObject.getString("title"), !jsonObject.has("needAppBar") || jsonObject.getBoolean("needAppBar"),
                                    jsonObject.getBoolean("needZoom"), (jsonObject.has("fullScreen") && jsonObject.getBoolean("fullScreen")));
                        } else {
                            createNewWeb(jsonObject.getString("url"),
                                    jsonObject.getString("title"), !jsonObject.has("needAppBar") || jsonObject.getBoolean("needAppBar"),
                                    false, (jsonObject.has("fullScreen") && jsonObject.getBoolean("fullScreen")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.registerHandler("openNewWebWithFinish", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.i("openNewWebWithFinish" + data);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(data);
                        JSONObject jsonObject = obj.getJSONObject("param");
                        // Both events are posted before the new screen starts. On receiving
                        // WebExitEvent, this activity's onWebExitEvent finishes it, as it does
                        // every other registered WebActivity.
                        EventBus.getDefault().post(new AppToMyBookingEvent());
                        EventBus.getDefault().post(new WebExitEvent(jsonObject.getString("url")));
                        if (jsonObject.toString().contains("needZoom")) {
                            createNewWeb(jsonObject.getString("url"),
                                    jsonObject.getString("title"), !jsonObject.has("needAppBar") || jsonObject.getBoolean("needAppBar"),
                                    jsonObject.getBoolean("needZoom"), (jsonObject.has("fullScreen") && jsonObject.getBoolean("fullScreen")));
                        } else {
                            createNewWeb(jsonObject.getString("url"),
                                    jsonObject.getString("title"), !jsonObject.has("needAppBar") || jsonObject.getBoolean("needAppBar"),
                                    false, (jsonObject.has("fullScreen") && jsonObject.getBoolean("fullScreen")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        webView.registerHandler("openAppEditPersonDia", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("openAppEditPersonDia" + data);
                // The raw text must mention id, appointmentNum and remainNum before it is parsed.
                // The resulting EditPersonJSEvent is posted for other subscribers; this class
                // itself reacts to EditPersonShowEvent.
                if (!TextUtils.isEmpty(data) && data.contains("id") && data.contains("appointmentNum") && data.contains("remainNum")) {
                    Map<String, String> map = GsonUtil.gsonToMaps(data);
                    if (map.containsKey("param")) {
                        EditPersonJSEvent editPersonJSEvent = GsonUtil.gsonToBean(map.get("param"), EditPersonJSEvent.class);
                        EventBus.getDefault().post(editPersonJSEvent);
                    }
                }
            }
        });

        webView.registerHandler("copyToClipboard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("copyToClipboard" + data);
                // The toast is shown before any parsing, so it appears even when data is empty or
                // has no param.
                MyToast.showCenterView(context, "Copy Success.", 2000);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(data);
                        if (!TextUtils.isEmpty(obj.getString("param"))) {
                            SysUtil.copyStr(getBaseContext(), obj.getString("param"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.registerHandler("callForNumber", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("callForNumber" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // The outer try covers only building the request and subscribing. The JSON
                        // is parsed later inside accept, and the call is placed only when the
                        // permission is granted.
                        RxPermissions rxPermissions = new RxPermissions(WebActivity.this);
                        rxPermissions
                                .request(Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            JSONObject obj = null;
                                            obj = new JSONObject(data);
                                            if (!TextUtils.isEmpty(obj.getString("param"))) {
                                                SysUtil.callPhone(getBaseContext(), obj.getString("param"));
                                            }
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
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
                        JSONObject obj = new JSONObject(data).getJSONObject("param");
                        if (obj.toString().contains("type")) {
                            // A type of "City" posts CityDiaEvent carrying the callback. Any other
                            // type needs a "source" key; the param is then mapped to CateDiaEvent
                            // and the callback is attached. The subscriber answers the page
                            // through that function.
                            if ("City".equals(obj.getString("type"))) {
                                EventBus.getDefault().post(new CityDiaEvent(function));
                            } else {
                                if (obj.toString().contains("source")) {
                                    CateDiaEvent cateDiaEvent = GsonUtil.gsonToBean(obj.toString(), CateDiaEvent.class);
                                    cateDiaEvent.function = function;
                                    EventBus.getDefault().post(cateDiaEvent);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.registerHandler("toAppMyBooking", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("toAppMyBooking");
                EventBus.getDefault().post(new AppToMyBookingEvent());
            }
        });
        webView.registerHandler("getAppCity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("getAppCity" + data);
                if (!TextUtils.isEmpty(data)) {
                    // HomeCity is checked first, so data that mentions both names gets the home
                    // city. Data that mentions neither gets no callback.
                    if (data.contains("HomeCity")) {
                        function.onCallBack(MyApplication.getCity());
                    } else if (data.contains("BookingCity")) {
                        function.onCallBack(MyApplication.getBookingCity());
                    }
                }
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onReload() {
        webView.reload();
    }

    @Override
    public void sendRefreshEvent() {
        super.sendRefreshEvent();
        // RefreshEvent is posted only for non-list screens. This class's own onRefresh subscriber
        // does nothing with it.
        if (!isList) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    @Override
    public void onPageStart(WebView view, String url, Bitmap favicon) {
        super.onPageStart(view, url, favicon);
        // Applied on every page start, not just once, so each navigation inside the WebView gets
        // the same status-bar treatment.
        if (fullScreen) {
            StatusBarUtils.hideStatusBar(this);
        } else {
            StatusBarUtil.setStatusBarMode(this, true, R.color.white);
            StatusBarUtil.setStatusBarColor(this, R.color.white);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        LogUtil.d("onPageCommitVisible");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.d("onPageFinished " + url);
        // Both local scripts are injected after each page load. The loading overlay is hidden only
        // in the no-title case, the only case where initView showed it.
        BridgeUtil.webViewLoadLocalJs(view, "location.js");
        BridgeUtil.webViewLoadLocalJs(view, "privacy.js");
        if (!hasTitle) {
            llAnim.setVisibility(View.GONE);
            animationDrawable.stop();
        }


    }

    /**
     * Stores the schedule and the dependent count before the dialog opens, because the stepper's
     * upper bound is read from mDependentNum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonShowEvent(EditPersonShowEvent event) {
        mScheduleEntity = event.scheduleEntity;
        mDependentNum = event.dependentNum;
        showEditPeopleDialog(mScheduleEntity);
    }

    private int mDependentNum;

    private ScheduleEntity mScheduleEntity;

    /**
     * Builds a stepper whose lower bound is 1 and whose upper bound is the smaller of
     * mDependentNum and appointmentNum + remainNum. Example: appointmentNum 2, remainNum 1,
     * mDependentNum 4. It starts at 2 with add in black; one tap gives 3, which reaches 2 + 1, so
     * add turns gray and the next tap shows the slot-limit toast. The gray and black colours are
     * only visual, because every click is re-checked.
     */
    private void showEditPeopleDialog(ScheduleEntity scheduleEntity) {

        customizeDialog = new AlertDialog.Builder(context);
        // The dialog from create() is discarded; the one shown and dismissed is the instance
        // returned by show() below.
        customizeDialog.create();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dia_edit_persons, null);
        customizeDialog.setView(dialogView);
        TextView tvPerpleNum = dialogView.findViewById(R.id.tvPerpleNum);
        TextView tvAdd = dialogView.findViewById(R.id.tvAdd);
        TextView tvReduce = dialogView.findViewById(R.id.tvReduce);
        TextView grayBtn = dialogView.findViewById(R.id.grayBtn);
        TextView redBtn = dialogView.findViewById(R.id.redBtn);
        TextView tvContent = dialogView.findViewById(R.id.tvContent);

        tvPerpleNum.setText(scheduleEntity.appointmentNum + "");
        // The initial add colour is gray when the current count already reaches the dependent
        // count or no slots remain.
        if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            if (scheduleEntity.remainNum < 1) {
                tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                tvAdd.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        // Reduce starts gray only when the count is exactly 1, the lower bound.
        if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
            tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            tvReduce.setTextColor(context.getResources().getColor(R.color.black));
        }
        AlertDialog show = customizeDialog.show();
        tvContent.setText(scheduleEntity.remainNum + " slot(s) left for your permit time. Please confirm the total headcount for this permit:");
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An increment needs the count below both bounds. After the increment, both button
                // colours are recomputed from the new count.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) < mDependentNum && scheduleEntity.appointmentNum + scheduleEntity.remainNum > Integer.parseInt(tvPerpleNum.getText().toString())) {
                    tvPerpleNum.setText((Integer.parseInt(tvPerpleNum.getText().toString()) + 1) + "");
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        if (scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                        } else {
                            tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    }
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } else {
                    // When both limits are reached, the dependent-limit message wins because it is
                    // checked first.
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                        MyToast.showCenterView(context, "The maximum allowed number of visitors is the total number of your dependents including you.", 2000);
                    } else {
                        MyToast.showCenterView(context, "The headcount has reached\r\n" +
                                "the maximum limit.", 2000);
                    }

                }

            }
        });
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A decrement needs a count above 1. Add may turn black again once the count drops
                // below both bounds.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) > 1) {
                    tvPerpleNum.setText((Integer.parseInt(tvPerpleNum.getText().toString()) - 1) + "");
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        tvReduce.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                        tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                    } else {
                        if (scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                            tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
                        } else {
                            tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    }

                } else {
                    MyToast.showCenterView(context, "The headcount has reached\r\n" +
                            "the minimum limit.", 2000);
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
                // Confirm re-checks the slot bound, then posts the id and count for the server
                // update and closes the dialog. The gray button closes without posting anything.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) <= scheduleEntity.remainNum + scheduleEntity.appointmentNum) {
                    userEditMap.put("id", scheduleEntity.id);
                    userEditMap.put("appointmentNum", Integer.parseInt(tvPerpleNum.getText().toString()));
                    EventBus.getDefault().post(new EditPersonServiceEvent(userEditMap));
                    show.dismiss();
                }
            }
        });
    }

    /**
     * Any message, whatever its what value, asks the page to refresh its headcount. The handler is
     * bound to the looper of the thread that creates the activity.
     */
    private Handler mDismissToastDiaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            toJSUpdateEditPerson();
        }
    };

    private void toJSUpdateEditPerson() {
        // Calls the page's global updateEditPerson function through a javascript: URL.
        webView.loadUrl("javascript:updateEditPerson()");
    }

    /**
     * The delayed message uses the same 2000 ms as the toast, so the page refreshes as the toast
     * disappears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonToastEvent(EditPersonToastEvent event) {
        MyToast.showCenterView(context, "Please wait for confirmation and you will be notified in message center later.", 2000);
        mDismissToastDiaHandler.sendEmptyMessageDelayed(0, 2000);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenVerCodeEvent(OpenVerCodeEvent event) {
        openVerCodeDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebDiaToastEvent(WebDiaToastEvent event) {
        showTosatDialog(event.msg);
    }

    private AlertDialog mToastDialog;

    /**
     * Each call builds a new dialog, and mToastDialog keeps only the latest one. The OK button
     * also hides the verification-code dialog if it exists.
     */
    private void showTosatDialog(String msg) {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(context);
        customizeDialog.create();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dia_toast, null);
        customizeDialog.setView(dialogView);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        tvContent.setText(msg);
        TextView btnSure = dialogView.findViewById(R.id.btn_sure);
        mToastDialog = customizeDialog.show();
        mToastDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mToastDialog != null && mToastDialog.isShowing()) {
                    mToastDialog.dismiss();
                }
                if (mCenterDialogUtil != null) {
                    mCenterDialogUtil.hide();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebExitEvent(WebExitEvent event) {
        // Any non-null WebExitEvent finishes this screen, whatever URL it carries. Every
        // registered WebActivity therefore closes, including the one that posted it.
        if (event != null) {
            Log.e("xzw", "我被干掉了 " + mUrl);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerCodeSucEvent(VerCodeSucEvent event) {
        // The event's URL is treated as relative to the web host. goNext opens it and, for
        // non-list screens, closes this one; the verification dialog is then hidden.
        goNext(MyApplication.getWebHost() + event.url);
        if (mCenterDialogUtil != null) {
            mCenterDialogUtil.hide();
        }
    }

    /**
     * The entered code is passed on as a ConfirmVerCodeEvent. This class reacts only later, when a
     * VerCodeSucEvent arrives.
     */
    private CdClickListener cdClickListener = new CdClickListener() {
        @Override
        public void onConfirm(String verCode) {
            super.onConfirm(verCode);
            EventBus.getDefault().post(new ConfirmVerCodeEvent(verCode));
        }
    };

    private void openVerCodeDialog() {
        // The dialog is created once and then reused. Each call shows it and opens the soft
        // keyboard on its input field.
        if (mCenterDialogUtil == null) {
            mCenterDialogUtil = new CenterDialogUtil();
            mCenterDialogUtil.initDialog(context, cdClickListener);
        }
        mCenterDialogUtil.show();
        SoftKeyboardUtil.showSoftKeyboard(context, mCenterDialogUtil.getEt());
    }

    @Override
    protected void showDialog(String message, JsResult result) {
        super.showDialog(message, result);
        new CustomDialog(context)
                .layout(R.layout.v_com_dialog, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, message)
                .bindClickListener(R.id.redBtn, view -> {
                    result.confirm();
                }, true)
                .bindClickListener(R.id.grayBtn, view -> {
                    result.cancel();
                }, true)
                .show();
    }

    @Override
    public void goNext(String url) {
        // The next screen gets the stored cookie, authorization, URL and this screen's title flag.
        // ZOOM and FULL_SCREEN are not set, so they default to false there. For non-list screens,
        // this one then goes back with the backward animation, so the new screen replaces it.
        Bundle bundle = new Bundle();
        bundle.putString("WEB_COOKIE", MyApplication.getCooki());
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getAuthorization());
        bundle.putString("WEB_URL", url);
        bundle.putBoolean("HAS_TITLE", hasTitle);
        IntentRouter.go(context, "web", bundle);
        if (!isList) {
            back();
            executeBackwardAnim();
        }
    }


    /**
     * Zoomable pages go through the "newsweb" route and all others through "web". An empty title
     * is left out, so the target screen keeps its own title.
     */
    protected void createNewWeb(String url, String title, boolean hasTitle, boolean hasZoom, boolean fullScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB_COOKIE", MyApplication.getCooki());
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getAuthorization());
        bundle.putString("WEB_URL", url);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("TITLE", title);
        }
        bundle.putBoolean("HAS_TITLE", hasTitle);
        bundle.putBoolean("ZOOM", hasZoom);
        bundle.putBoolean("FULL_SCREEN", fullScreen);
        if (hasZoom) {
            IntentRouter.go(context, "newsweb", bundle);
        } else {
            IntentRouter.go(context, "web", bundle);
        }
    }

    @Override
    protected void createNewWeb(String url) {
        // Delegates with an empty title.
        createNewWeb(url, "");
    }

    @Override
    public void onBackPressed() {
        if (hasZoom) {
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (quitApp) {
                    MyApplication.exitApp();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These three fields hold the dialog and the image state of the current share dialog.
     * mShareUrl is the text decoded from the image as a QR code.
     */
    private AlertDialog mShareDialog;
    private Bitmap mShareBitmap;
    private String mShareUrl;

    /**
     * Glide loads the image asynchronously. Until it finishes, mShareBitmap is null, so share only
     * closes the dialog. The share label stays gray unless the decoded text starts with "http".
     * Download fetches "http" URLs directly and saves the loaded bitmap for any other URL.
     */
    private void showShareDialog(String url) {
        if (mShareBitmap != null) {
            mShareBitmap = null;
        }
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(context);
        customizeDialog.create();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dia_share, null);
        customizeDialog.setView(dialogView);
        SquareImageView sivDia = dialogView.findViewById(R.id.siv_dia);
        LinearLayout shareLayout = dialogView.findViewById(R.id.ll_dia_share);
        LinearLayout downloadLayout = dialogView.findViewById(R.id.ll_dia_download);
        TextView tvDiaShare = dialogView.findViewById(R.id.tv_dia_share);
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                mShareBitmap = resource;
                mShareUrl = QRCodeUtil.deCodeQR(mShareBitmap);
                sivDia.setImageBitmap(mShareBitmap);
                if (TextUtils.isEmpty(mShareUrl) || !mShareUrl.startsWith("http")) {
                    tvDiaShare.setTextColor(context.getResources().getColor(R.color.gray));
                } else {
                    tvDiaShare.setTextColor(context.getResources().getColor(R.color.gray_code_color));
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        });
        mShareDialog = customizeDialog.show();
        mShareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShareBitmap != null) {
                    if (!TextUtils.isEmpty(mShareUrl) && mShareUrl.startsWith("http")) {
                        SystemUtil.openBrowser(context, mShareUrl);
                    }
                }
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL check is made on the image URL, not on the decoded QR text. A download
                // tapped before the image loads passes a null bitmap.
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

    @Override
    protected void uploadFile(File file, CallBackFunction function) {

    }
}
