/*
 * Hosts a web page in a WebView and connects it to native app features. Intent extras read in
 * onCreate and initView decide full screen, title bar, text-zoom button and whether back exits the
 * app; a loading animation shows until onPageFinished when there is no title. initListener
 * registers named JS bridge handlers that turn page calls into EventBus posts, system intents,
 * stored preferences or callbacks carrying app data. EventBus subscribers running on the main
 * thread answer with dialogs for editing a headcount, message popups and a verification code, and
 * a long press on an image opens a share dialog that decodes QR codes in it. The activity
 * registers with EventBus in onInit and unregisters and destroys the WebView in onDestroy.
 */
package com.vallator.mes.module_webview.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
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
import com.google.zxing.Result;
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
import com.vallator.mes.middleware.model.NewsWebViewClient;
import com.vallator.mes.middleware.model.bean.AccountInfoVO;
import com.vallator.mes.middleware.model.bean.ConfirmVerCodeEvent;
import com.vallator.mes.middleware.model.bean.NetworkDataEntity;
import com.vallator.mes.middleware.model.bean.OpenVerCodeEvent;
import com.vallator.mes.middleware.model.bean.QrCodeEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.middleware.model.bean.VerCodeSucEvent;
import com.vallator.mes.middleware.model.event.AppToMyBookingEvent;
import com.vallator.mes.middleware.model.event.EditPersonJSEvent;
import com.vallator.mes.middleware.model.event.EditPersonServiceEvent;
import com.vallator.mes.middleware.model.event.EditPersonShowEvent;
import com.vallator.mes.middleware.model.event.EditPersonToastEvent;
import com.vallator.mes.middleware.model.event.LoginValidEvent;
import com.vallator.mes.middleware.model.event.RefreshEvent;
import com.vallator.mes.middleware.model.event.WebDiaToastEvent;
import com.vallator.mes.middleware.util.DownloadUtil;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.middleware.util.QRCodeUtil;
import com.vallator.mes.middleware.util.SoftKeyboardUtil;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.middleware.util.SysUtil;
import com.vallator.mes.middleware.util.SystemUtil;
import com.vallator.mes.module_webview.IntentRouter;
import com.vallator.mes.module_webview.customview.CdClickListener;
import com.vallator.mes.module_webview.customview.CenterDialogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseWebViewActivity; webView, titleText, rightBtn, context, isList, back(),
 * toggleTitle() and the page hooks used below are not declared here, so they come from that base
 * class.
 */
public class NewsWebActivity extends BaseWebViewActivity {

    /**
     * Filled from the layout by the view tag given in BindByTag, not assigned anywhere in this
     * class; the video hooks hide it while a full-screen view is shown.
     */
    @BindByTag("titleBarLayout")
    RelativeLayout titleBarLayout;

    /**
     * Full-screen view handed over by the chrome client in onShowCustomView; it stays null until
     * the first call, and onHideCustomView does nothing while it is null.
     */
    private View mVideoView;
    /**
     * Container that receives mVideoView and is brought to the front while a full-screen view
     * plays.
     */
    @BindByTag("flvideo")
    FrameLayout flvideo;

    /**
     * Text-zoom toggle, made visible only when the ZOOM extra is true and otherwise INVISIBLE, so
     * it still keeps its space in the title bar.
     */
    @BindByTag("rightBtn2")
    ImageButton rightBtn2;
    /**
     * Zoom step: 0 is small (75%), 1 is medium (100%), 2 is large (150%); changeZoom cycles it and
     * initView resets it to 1 to match the medium icon.
     */
    private int mZoomsize = 1;
    /**
     * Read from the HAS_TITLE extra in initView and passed on by goNext, so pages opened from here
     * keep the same title setting.
     */
    private boolean hasTitle = false; //是否显示标题
    /**
     * When true, back also closes the page at once without walking the web history.
     */
    private boolean hasZoom = false; //是否缩放文字大小
    /**
     * Read in onCreate before super.onCreate, because the window flags it controls must be set
     * before the content is laid out.
     */
    private boolean fullScreen = false; //是否全屏

    /**
     * Its background must be an AnimationDrawable, since initView casts it without a check.
     */
    @BindByTag("imAnim")
    ImageView imAnim;
    /**
     * Loading overlay shown only when there is no title and hidden again in onPageFinished.
     */
    @BindByTag("llAnim")
    RelativeLayout llAnim;
    /**
     * Started in initView when there is no title, stopped in onPageFinished and again in
     * onDestroy.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Read from the HEALTH_CODE extra, with -1 when the extra is absent.
     */
    private int healthCode;
    /**
     * Read from the QUIT_APP extra; when true, back on the first history entry exits the whole app
     * instead of closing only this page.
     */
    private boolean quitApp = false; //是否退出app

    /**
     * Created on the first download request and reused for later ones, so initData runs only once.
     */
    private DownloadController mDownloadController;

    //用户修改数据
    private Map<String, Object> userEditMap = new HashMap<>();

    /**
     * Created on the first verification request and reused afterwards; hidden by a successful code
     * and by the OK button of the message popup.
     */
    private CenterDialogUtil mCenterDialogUtil;

    /**
     * Holds the most recent message popup; each new popup replaces the reference.
     */
    private AlertDialog mToastDialog;
    /**
     * Builder for the headcount dialog; showTosatDialog and showShareDialog declare locals with
     * the same name that hide this field.
     */
    private AlertDialog.Builder customizeDialog;
    /**
     * Last schedule received from EditPersonShowEvent, kept together with mDependentNum.
     */
    private ScheduleEntity mScheduleEntity;
    /**
     * Upper bound on the headcount, because the add button is blocked once the count reaches this
     * number.
     */
    private int mDependentNum;

    //分享
    private List<QrCodeEntity> mQrCodeEntitys = new ArrayList<>();
    /**
     * Image loaded for the current share dialog; cleared when a new dialog opens and stays null if
     * Glide fails to load.
     */
    private Bitmap mShareBitmap;
    /**
     * Text of the QR code when the image holds exactly one; it stays empty for none or several,
     * which disables the share action.
     */
    private String mShareUrl;
    /**
     * Current share dialog, dismissed by both of its buttons.
     */
    private AlertDialog mShareDialog;

    /**
     * Reads the window extras first, because requestWindowFeature only works before any content
     * view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //设置全屏
        fullScreen = getIntent().getBooleanExtra("FULL_SCREEN", false);
        // Only stored here; onBackPressed reads it once the web history is exhausted.
        quitApp = getIntent().getBooleanExtra("QUIT_APP", false);
        // Full screen removes the title feature, sets the fullscreen flag and hides the app title
        // bar before the base class builds the screen.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toggleTitle(false);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Registration here must stay paired with the unregister in onDestroy, or the subscribers
     * below keep receiving events after the page is gone.
     */
    @Override
    protected void onInit() {
        super.onInit();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void initView() {
        super.initView();

        // Initial status bar colour; onPageStart replaces it with white, or hides the bar in full
        // screen, each time a page starts loading.
        StatusBarUtil.setStatusBarMode(this, true, com.vallator.mes.module_webview.R.color.bg_app);
        StatusBarUtil.setStatusBarColor(this, com.vallator.mes.module_webview.R.color.bg_app);

        titleText.setBackgroundResource(com.vallator.mes.module_webview.R.color.white);
        titleBarLayout.setBackgroundResource(com.vallator.mes.module_webview.R.color.white);

        // Both extras default to false, so an intent without them hides the title, shows the
        // loading overlay and hides the zoom button.
        hasTitle = getIntent().getBooleanExtra("HAS_TITLE", false);
        hasZoom = getIntent().getBooleanExtra("ZOOM", false);
        animationDrawable = (AnimationDrawable) imAnim.getBackground();
        // Without a title the page also goes full screen and shows the loading animation until the
        // first page finishes.
        if (!hasTitle) { //不显示标题时
            llAnim.setVisibility(View.VISIBLE);
            animationDrawable.start();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toggleTitle(false);
        } else {
            rightBtn.setImageResource(com.vallator.mes.module_webview.R.drawable.sl_new_top_refresh);
            rightBtn.setVisibility(View.VISIBLE);
        }

        // Runs after the branch above, so with FULL_SCREEN false the title visibility is set again
        // from hasTitle and the refresh button is always shown, even when hasTitle is false.
        if (!fullScreen) {
            toggleTitle(hasTitle);
            rightBtn.setImageResource(com.vallator.mes.module_webview.R.drawable.sl_new_top_refresh);
            rightBtn.setVisibility(View.VISIBLE);
        }

        mZoomsize = 1;
        if (hasZoom) {
            rightBtn2.setImageResource(com.vallator.mes.module_webview.R.drawable.ic_webtitle_medium);
            rightBtn2.setVisibility(View.VISIBLE);
        } else {
            rightBtn2.setVisibility(View.INVISIBLE);
        }
        // The listener is attached even when the button is hidden; an INVISIBLE view cannot be
        // clicked, so changeZoom only runs on zoom pages.
        rightBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeZoom();
            }
        });
        // The TITLE extra replaces the title only when it is non-empty; otherwise the base class
        // keeps its own title.
        String title = getIntent().getStringExtra("TITLE");
        healthCode = getIntent().getIntExtra("HEALTH_CODE", -1);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // Replaces any clients the base class set; the chrome client here handles full-screen
        // video.
        webView.setWebViewClient(new NewsWebViewClient(webView));
        webView.setWebChromeClient(new MyWebChromeClient());

        // A long press reacts only to images; for IMAGE_TYPE the hit extra is the image source,
        // which may be an http URL or an inline data URL.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                WebView.HitTestResult result = webView.getHitTestResult();

                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    String extra = result.getExtra();

                    //弹框分享
                    showShareDialog(extra);
                }

                // Returning false leaves the event unconsumed, so the WebView's own long-press
                // handling still runs after the dialog opens.
                return false;
            }
        });

    }

    /**
     * Cycles medium → large → small → medium: from 1 the zoom becomes 150% and the step 2, from 2
     * it becomes 75% and the step 0, from 0 it returns to 100% and the step 1. The icon always
     * shows the new size, and any other step value changes nothing.
     */
    private void changeZoom() {
        switch (mZoomsize) {
            case 0: //小变成中：恢复默认
                webView.getSettings().setTextZoom(100);
                rightBtn2.setImageResource(com.vallator.mes.module_webview.R.drawable.ic_webtitle_medium);
                mZoomsize = 1;
                break;
            case 1: //中变成大：设置150%
                webView.getSettings().setTextZoom(150);
                rightBtn2.setImageResource(com.vallator.mes.module_webview.R.drawable.ic_webtitle_big);
                mZoomsize = 2;
                break;
            case 2: //大变成小：设置75%
                webView.getSettings().setTextZoom(75);
                rightBtn2.setImageResource(com.vallator.mes.module_webview.R.drawable.ic_webtitle_small);
                mZoomsize = 0;
                break;
        }
    }

    /**
     * Pending messages are removed so the delayed JS call cannot reach a destroyed WebView; the
     * WebView is then taken out of its parent and emptied before destroy().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDismissToastDiaHandler.removeMessages(0);
        animationDrawable.stop();
        EventBus.getDefault().unregister(this);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected int getLayoutID() {
        return com.vallator.mes.module_webview.R.layout.ac_web;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Downloads are handed to the system downloader with the file name header and MIME type
        // the page sent; the controller is built once on first use.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                LogUtil.d("" + url);
                if (mDownloadController == null) {
                    mDownloadController = new DownloadController(context);
                    mDownloadController.initData();
                }
                mDownloadController.downloadBySystem(url, contentDisposition, mimetype);
            }
        });

        //JS调原生
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        // Posts OpenVerCodeEvent instead of opening the dialog directly; onOpenVerCodeEvent in
        // this activity receives it on the main thread and shows the dialog.
        webView.registerHandler("openAppVerifyCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                EventBus.getDefault().post(new OpenVerCodeEvent());
            }
        });
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //只给本应用主机的页面
                String page = webView.getUrl();
                if (page == null || !(page + "/").startsWith(MyApplication.getHost() + "/")) {
                    return;
                }
                AccountInfoVO accountInfoVO = GsonUtil.gsonToBean(MyApplication.getAccountInfo().toString(), AccountInfoVO.class);
                accountInfoVO.token = MyApplication.getToken();
                function.onCallBack(accountInfoVO.toString());
            }
        });
        // The data must be JSON whose "param" field is the recipient passed to the mail helper.
        webView.registerHandler("email", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map dataMap = GsonUtil.gsonToMaps(data);
                SystemUtil.sendEmail(context, (String) dataMap.get("param"));
            }
        });
        // Stores the AGREE_TAG flag as true and closes the page, so the agreement page is left as
        // soon as the user accepts.
        webView.registerHandler("agree", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SharedPreferencesUtils.setParam(context, "AGREE_TAG", true);
                finish();
            }
        });
        // A cheap substring check for "uuid" comes before JSON parsing; the "param" field is
        // itself a JSON string parsed into a NetworkDataEntity and inserted into the local
        // database.
        webView.registerHandler("appLog", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data) && data.contains("uuid")) {
                    Map dataMap = GsonUtil.gsonToMaps(data);
                    if (dataMap.containsKey("param")) {
                        NetworkDataEntity networkDataEntity = GsonUtil.gsonToBean((String) dataMap.get("param"),
                                NetworkDataEntity.class);
                        MyApplication.dao().getNetworkDataEntityDao().insert(networkDataEntity);
                    }
                }
            }
        });
        // Exits the whole app, not only this page.
        webView.registerHandler("exitApp", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                MyApplication.exitApp();
            }
        });
        // Cuts the last two characters, then the first eight, and stores the rest as ERROR_MSG: a
        // 15-character string becomes 13 long, leaving characters 8 to 12. It then posts
        // LoginValidEvent and goes back.
        webView.registerHandler("loginAgain", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {

                LogUtil.d("MainActivity============", "000000000000000" + s);
                s = s.substring(0, s.length() - 2);
                String errorMsg = s.substring(8, s.length());
                SharedPreferencesUtils.setParam(MBapApp.getAppContext(), "ERROR_MSG", errorMsg);

                EventBus.getDefault().post(new LoginValidEvent(true, ""));

                back();
            }
        });
        // Ignores calls without a non-empty "param"; otherwise it opens that address with a VIEW
        // intent, and a device with no matching app only logs the error.
        webView.registerHandler("mapUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map dataMap = GsonUtil.gsonToMaps(data);
                if (dataMap == null || TextUtils.isEmpty((String) dataMap.get("param"))) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse((String) dataMap.get("param"));
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the "param" string in an outside browser; malformed JSON or a missing "param" is
        // logged and dropped.
        webView.registerHandler("openInBrowser", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                LogUtil.i("openInBrowser" + s);
                if (!TextUtils.isEmpty(s)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s);
                        SystemUtil.openBrowser(context, object.getString("param"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // "param" must be an object with "url" and "title", or a JSONException drops the call.
        // needAppBar defaults to true and fullScreen to false. The needZoom branch is chosen when
        // the object's text contains "needZoom" anywhere, and then that key is read as a boolean;
        // otherwise zoom is false.
        webView.registerHandler("openNewWeb", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                LogUtil.i("openNewWeb" + s);

                if (!TextUtils.isEmpty(s)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s).getJSONObject("param");
                        if (object.toString().contains("needZoom")) {
                            createNewWeb(object.getString("url"),
                                    object.getString("title"),
                                    object.has("needAppBar") ? object.getBoolean("needAppBar") : true,
                                    object.getBoolean("needZoom"),
                                    object.has("fullScreen") ? object.getBoolean("fullScreen") : false);
                        } else {
                            createNewWeb(object.getString("url"),
                                    object.getString("title"),
                                    object.has("needAppBar") ? object.getBoolean("needAppBar") : true,
                                    false,
                                    object.has("fullScreen") ? object.getBoolean("fullScreen") : false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //修改预约同行人数弹框
        webView.registerHandler("openAppEditPersonDia", new BridgeHandler() {
            // Acts only when the raw text mentions id, appointmentNum and remainNum; the "param"
            // string is parsed into EditPersonJSEvent and posted on the bus.
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("openAppEditPersonDia" + data);
                if (!TextUtils.isEmpty(data) && data.contains("id") && data.contains("appointmentNum") &&
                        data.contains("remainNum")) {
                    Map dataMap = GsonUtil.gsonToMaps(data);
                    if (dataMap.containsKey("param")) {
                        EditPersonJSEvent editPersonJSEvent = GsonUtil.gsonToBean((String) dataMap.get("param"),
                                EditPersonJSEvent.class);
                        EventBus.getDefault().post(editPersonJSEvent);
                    }
                }
            }
        });

        // The success toast is shown before parsing and appears whatever the data holds; the copy
        // happens only when "param" is non-empty.
        webView.registerHandler("copyToClipboard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.i("copyToClipboard" + data);
                MyToast.showCenterView(context, "Copy Success.", 2000);

                if (!TextUtils.isEmpty(data)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(data);
                        if (!TextUtils.isEmpty(object.getString("param"))) {
                            SysUtil.copyStr(getBaseContext(), object.getString("param"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //拨打电话
        webView.registerHandler("callForNumber", new BridgeHandler() {
            // The permission is requested first and the number is read only after it is granted.
            // The surrounding try covers building the request only, because parsing in accept runs
            // later when the answer arrives.
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("callForNumber" + data);

                if (!TextUtils.isEmpty(data)) {

                    try {
                        new RxPermissions(NewsWebActivity.this)
                                .request(Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean isGranted) throws Exception {
                                        if (isGranted) {
                                            JSONObject object = new JSONObject(data);
                                            if (!TextUtils.isEmpty(object.getString("param"))) {
                                                SysUtil.callPhone(getBaseContext(), object.getString("param"));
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

        // Posts AppToMyBookingEvent with no data; the page's payload is not used.
        webView.registerHandler("toAppMyBooking", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("toAppMyBooking");
                EventBus.getDefault().post(new AppToMyBookingEvent());
            }
        });

        // HomeCity is tested first, so data that mentions both names gets the home city; data that
        // mentions neither gets no reply.
        webView.registerHandler("getAppCity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("getAppCity" + data);

                if (!TextUtils.isEmpty(data)) {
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

    /**
     * Reloads the current page in place instead of rebuilding the activity.
     */
    @Override
    protected void onReload() {
        webView.reload();
    }

    /**
     * Posts RefreshEvent only when isList is false; onRefresh in this activity is empty, so only
     * other subscribers react.
     */
    @Override
    public void sendRefreshEvent() {
        super.sendRefreshEvent();

        if (!isList)
            EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Runs at every page start, so a page with a different colour cannot leave the status bar
     * changed: full screen hides it, otherwise it is white with dark icons.
     */
    @Override
    public void onPageStart(WebView webView, String url, Bitmap bitmap) {
        super.onPageStart(webView, url, bitmap);
        if (fullScreen) {
            StatusBarUtils.hideStatusBar(this);
        } else {
            StatusBarUtil.setStatusBarMode(NewsWebActivity.this, true, com.vallator.mes.module_webview.R.color.white);
            StatusBarUtil.setStatusBarColor(NewsWebActivity.this, com.vallator.mes.module_webview.R.color.white);
        }
    }

    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
        LogUtil.d("onPageCommitVisible");
    }

    /**
     * The two local scripts are injected after every finished page, because a new page no longer
     * has the scripts run on the previous one; the loading overlay goes away on the first finish.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LogUtil.d("onPageFinished");

        //加载JS
        BridgeUtil.webViewLoadLocalJs(webView, "location.js");
        BridgeUtil.webViewLoadLocalJs(webView, "privacy.js");

        if (!hasTitle) {
            llAnim.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }

    /**
     * Saves the schedule and dependent count in fields so the dialog's click handlers and later
     * code can read them, then opens the headcount dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonShowEvent(EditPersonShowEvent editPersonShowEvent) {
        mScheduleEntity = editPersonShowEvent.scheduleEntity;
        mDependentNum = editPersonShowEvent.dependentNum;
        showEditPeopleDialog(mScheduleEntity);
    }

    /**
     * 修改同行人数弹框
     * @param scheduleEntity
     */
    private void showEditPeopleDialog(ScheduleEntity scheduleEntity) {
        // The headcount lives only in the text of tvPerpleNum and is parsed back to an int on
        // every check; it starts at appointmentNum.
        customizeDialog = new AlertDialog.Builder(context);
        customizeDialog.create();
        View dialogView = LayoutInflater.from(context)
                .inflate(com.vallator.mes.module_webview.R.layout.dia_edit_persons, null);
        customizeDialog.setView(dialogView);
        TextView tvPerpleNum = dialogView.findViewById(com.vallator.mes.module_webview.R.id.tvPerpleNum);
        TextView tvAdd = dialogView.findViewById(com.vallator.mes.module_webview.R.id.tvAdd);
        TextView tvReduce = dialogView.findViewById(com.vallator.mes.module_webview.R.id.tvReduce);
        TextView grayBtn = dialogView.findViewById(com.vallator.mes.module_webview.R.id.grayBtn);
        TextView redBtn = dialogView.findViewById(com.vallator.mes.module_webview.R.id.redBtn);
        TextView tvContent = dialogView.findViewById(com.vallator.mes.module_webview.R.id.tvContent);
        tvPerpleNum.setText(scheduleEntity.appointmentNum + "");

        // Add is grey when the count already reaches mDependentNum or no slots remain. With 3
        // dependents, 2 booked and 1 left it starts black, and one press makes the count 3, which
        // turns it grey.
        if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
            tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
        } else if (scheduleEntity.remainNum < 1) {
            tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
        } else {
            tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.black));
        }

        // Reduce is grey at exactly 1, the lowest count the dialog allows.
        if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
            tvReduce.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
        } else {
            tvReduce.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.black));
        }

        final AlertDialog show = customizeDialog.show();
        // Set after show(); the view is already attached, so the text still updates on screen.
        tvContent.setText(scheduleEntity.remainNum + " slot(s) left for your permit time. " +
                "Please confirm the total headcount for this permit:");

        // The limit is the lower of mDependentNum and appointmentNum + remainNum. When both apply,
        // the dependents message wins. With 2 booked, 0 left and 4 dependents, the count 2 hits
        // the slot limit and shows the headcount message.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum
                        || scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                    if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                        MyToast.showCenterView(context, "The maximum allowed number of visitors is the total number of" +
                                " your dependents including you.", 2000);

                    } else {
                        MyToast.showCenterView(context, "The headcount has reached\r\n" +
                                "the maximum limit.", 2000);
                    }
                    return;
                }

                // After the increment, both buttons are coloured again; the slot test compares
                // against appointmentNum + remainNum, which at the starting count equals the
                // remainNum < 1 test used when the dialog opens.
                tvPerpleNum.setText(Integer.parseInt(tvPerpleNum.getText().toString()) + 1 + "");

                if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                    tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
                } else if (scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                    tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
                } else {
                    tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.black));
                }

                if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
                    tvReduce.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
                } else {
                    tvReduce.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.black));
                }
            }
        });

        // The count never drops below 1; a press at 1 only shows the minimum message.
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(tvPerpleNum.getText().toString()) <= 1) {
                    MyToast.showCenterView(context, "The headcount has reached\r\n" +
                            "the minimum limit.", 2000);
                    return;
                }

                tvPerpleNum.setText(Integer.parseInt(tvPerpleNum.getText().toString()) - 1 + "");

                if (Integer.parseInt(tvPerpleNum.getText().toString()) == 1) {
                    tvReduce.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
                } else {
                    tvReduce.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.black));
                }

                // A decrement can bring the count back under both limits, so the add colour is
                // checked again here.
                if (Integer.parseInt(tvPerpleNum.getText().toString()) >= mDependentNum) {
                    tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
                } else if (scheduleEntity.appointmentNum + scheduleEntity.remainNum <= Integer.parseInt(tvPerpleNum.getText().toString())) {
                    tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
                } else {
                    tvAdd.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.black));
                }
            }
        });

        // Closes the dialog without posting anything, so the booking stays unchanged.
        grayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        // A count above appointmentNum + remainNum does nothing and keeps the dialog open.
        // Otherwise the id and the count go into the shared userEditMap, which is reused with its
        // keys overwritten, and the map is posted as EditPersonServiceEvent.
        redBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(tvPerpleNum.getText().toString()) > scheduleEntity.remainNum + scheduleEntity.appointmentNum) {

                } else {
                    userEditMap.put("id", scheduleEntity.id);
                    userEditMap.put("appointmentNum", Integer.parseInt(tvPerpleNum.getText().toString()));
                    EventBus.getDefault().post(new EditPersonServiceEvent(userEditMap));
                    show.dismiss();
                }
            }
        });

    }

    /**
     * Calls the page's global updateEditPerson function so the page redraws the edited booking.
     */
    private void toJSUpdateEditPerson() {
        webView.loadUrl("javascript:updateEditPerson()");
    }

    /**
     * The 2000 ms delay matches the toast's duration, so the page refreshes after the toast has
     * been shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditPersonToastEvent(EditPersonToastEvent editPersonToastEvent) {
        MyToast.showCenterView(context, "Please wait for confirmation and you will be notified in message center later.",
                2000);
        mDismissToastDiaHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Created with no Looper argument while the activity is built, so it runs on the main thread;
     * every message, whatever its what value, calls the page update.
     */
    private Handler mDismissToastDiaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            toJSUpdateEditPerson();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenVerCodeEvent(OpenVerCodeEvent openVerCodeEvent) {
        openVerCodeDialog();
    }

    /**
     * Shows the message in the activity's own popup instead of a toast, so the user must close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebDiaToastEvent(WebDiaToastEvent toastEvent) {
        showTosatDialog(toastEvent.msg);
    }

    /**
     * Each call builds a new popup and overwrites mToastDialog; the transparent window background
     * leaves only the layout's own shape visible.
     */
    private void showTosatDialog(String msg) {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(context);
        customizeDialog.create();
        View dialogView = LayoutInflater.from(context)
                .inflate(com.vallator.mes.module_webview.R.layout.dia_toast, null);
        customizeDialog.setView(dialogView);
        TextView tvContent = dialogView.findViewById(com.vallator.mes.module_webview.R.id.tv_content);
        tvContent.setText(msg);
        TextView btnSure = dialogView.findViewById(com.vallator.mes.module_webview.R.id.btn_sure);
        mToastDialog = customizeDialog.show();
        mToastDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The OK button also hides the verification dialog, so a message about the code closes
        // both at once.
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

    /**
     * Opens the host address joined with the event's path through goNext, which may also close
     * this page, and then hides the verification dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerCodeSucEvent(VerCodeSucEvent verCodeSucEvent) {
        goNext(MyApplication.getWebHost() + verCodeSucEvent.url);

        if (mCenterDialogUtil != null) {
            mCenterDialogUtil.hide();
        }
    }

    /**
     * Confirming posts the text entered in the dialog as ConfirmVerCodeEvent; the result comes
     * back as VerCodeSucEvent or WebDiaToastEvent.
     */
    private CdClickListener cdClickListener = new CdClickListener() {
        @Override
        public void onConfirm(String editContentStr) {
            super.onConfirm(editContentStr);
            EventBus.getDefault().post(new ConfirmVerCodeEvent(editContentStr));
        }
    };

    /**
     * The dialog is built once and reused, and each opening moves the keyboard to its input field.
     */
    private void openVerCodeDialog() {

        if (mCenterDialogUtil == null) {
            mCenterDialogUtil = new CenterDialogUtil();
            mCenterDialogUtil.initDialog(context, cdClickListener);
        }

        mCenterDialogUtil.show();
        SoftKeyboardUtil.showSoftKeyboard(context, mCenterDialogUtil.getEt());
    }


    /**
     * JS alert and confirm calls use a full-width custom dialog: the red button confirms and the
     * gray one cancels the page's JsResult.
     */
    @Override
    protected void showDialog(String message, JsResult result) {
        super.showDialog(message, result);
        new CustomDialog(context)
                .layout(com.vallator.mes.module_webview.R.layout.v_com_dialog, context.getResources()
                        .getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(com.vallator.mes.module_webview.R.id.msgText, message)
                .bindClickListener(com.vallator.mes.module_webview.R.id.redBtn, view -> result.confirm(), true)
                .bindClickListener(com.vallator.mes.module_webview.R.id.grayBtn, view -> result.cancel(), true)
                .show();
    }

    /**
     * Opens the address in a new "newsweb" page with the cookie, authorization and current
     * hasTitle. ZOOM and FULL_SCREEN are not passed, so the new page uses their false defaults.
     * When isList is false, this page goes back and plays the backward animation.
     */
    @Override
    public void goNext(String url) {

        Bundle bundle = new Bundle();
        bundle.putString("WEB_COOKIE", MyApplication.getCooki());
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getAuthorization());
        bundle.putString("WEB_URL", url);
        bundle.putBoolean("HAS_TITLE", hasTitle);
        IntentRouter.go(context, "newsweb", bundle);

        if (!isList) {
            back();

            //对后退动画进行管理
            executeBackwardAnim();
        }
    }

    /**
     * 需要用新Web打开
     *
     * @param url
     * @param title
     * @param hasTitle
     * @param zoom
     * @param fullScreen
     */
    protected void createNewWeb(String url, String title, boolean hasTitle, boolean zoom, boolean fullScreen) {
        // TITLE is added only when non-empty; the zoom flag picks the route, "newsweb" for
        // zoomable news detail and "web" otherwise.
        Bundle bundle = new Bundle();
        bundle.putString("WEB_COOKIE", MyApplication.getCooki());
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getAuthorization());
        bundle.putString("WEB_URL", url);
        if (!TextUtils.isEmpty(title)) bundle.putString("TITLE", title);
        bundle.putBoolean("HAS_TITLE", hasTitle);
        bundle.putBoolean("ZOOM", zoom);
        bundle.putBoolean("FULL_SCREEN", fullScreen);

        if (zoom) {
            //表示为新闻详情
            IntentRouter.go(context, "newsweb", bundle);
        } else {
            IntentRouter.go(context, "web", bundle);
        }
    }

    @Override
    protected void createNewWeb(String url) {
        // Delegates to the two-argument overload from the base class with an empty title.
        createNewWeb(url, "");
    }

    @Override
    protected void uploadFile(File file, CallBackFunction function) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {
    }

    /**
     * Zoom pages close at once; other pages first walk back through web history, and at its start
     * either exit the app when quitApp is set or close normally.
     */
    @Override
    public void onBackPressed() {
        if (hasZoom) {
            finish();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            //quitApp时直接关闭app，否则后退销毁当前页面
            if (quitApp) {
                MyApplication.exitApp();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The share fields are shared by all dialogs, so they are reset here; the new empty list keeps
     * a tap from matching the boxes of a previously shown image.
     */
    private void showShareDialog(String url) {
        if (mShareBitmap != null) {
            mShareBitmap = null;
        }

        mShareUrl = "";
        mQrCodeEntitys = new ArrayList<>();

        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(context);
        customizeDialog.create();
        View dialogView = LayoutInflater.from(context)
                .inflate(com.vallator.mes.module_webview.R.layout.dia_share, null);
        customizeDialog.setView(dialogView);
        SquareImageView sivDia = dialogView.findViewById(com.vallator.mes.module_webview.R.id.siv_dia);
        SquareImageView sivQrDia = dialogView.findViewById(com.vallator.mes.module_webview.R.id.siv_qr_dia);
        LinearLayout llDiaShare = dialogView.findViewById(com.vallator.mes.module_webview.R.id.ll_dia_share);
        LinearLayout llDiaDownload = dialogView.findViewById(com.vallator.mes.module_webview.R.id.ll_dia_download);
        TextView tvDiaShare = dialogView.findViewById(com.vallator.mes.module_webview.R.id.tv_dia_share);

        // Converts the touch to coordinates and tests them against every stored QR box; a hit with
        // an http text is only logged. The listener always consumes the touch.
        sivDia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float startX = motionEvent.getX() + sivDia.getLeft();
                    float startY = motionEvent.getY() - sivDia.getTop();
                    LogUtil.e("startX：" + startX + "，startY：" + startY);
                    if (mQrCodeEntitys == null || mQrCodeEntitys.size() <= 0) {
                        return true;
                    }

                    for (QrCodeEntity qrCodeEntity : mQrCodeEntitys) { //判断是否点中二维码标记
                        if (startX >= qrCodeEntity.getxMin() && startX <= qrCodeEntity.getxMax()
                                && startY >= qrCodeEntity.getyMin() && startY <= qrCodeEntity.getyMax()) {
                            if (!TextUtils.isEmpty(qrCodeEntity.getText()) && qrCodeEntity.getText().startsWith("http")) {
                                LogUtil.e("click : " + qrCodeEntity.getText());
                                break;
                            }
                        }
                    }
                }
                return true;
            }
        });

        //图片信息
        Glide.with(context).asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    // Decodes QR codes in the loaded image. With one code its text becomes
                    // mShareUrl and the plain image is shown. With several, their boxes are stored
                    // for touch tests and an image with the codes marked is shown, while mShareUrl
                    // stays empty. With none, the plain image is shown.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mShareBitmap = resource;

                        Result[] results = QRCodeUtil.deCodeQRs(mShareBitmap);
                        if (results != null && results.length > 0) { //代表包含二维码
                            if (results.length == 1) {
                                mShareUrl = results[0].getText();
                                sivDia.setImageBitmap(mShareBitmap); //展示二维码原图
                                if (!TextUtils.isEmpty(mShareUrl) && mShareUrl.startsWith("http")) {
                                    tvDiaShare.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray_code_color));
                                } else {
                                    tvDiaShare.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
                                }
                            } else {
                                mQrCodeEntitys = QRCodeUtil.getQrCodeEntitys(results);
                                Bitmap qrDrawBitmap = QRCodeUtil.drawQrCode(results, mShareBitmap);

                                sivDia.setImageBitmap(qrDrawBitmap); //展示二维码划定的图
                            }
                        } else {
                            sivDia.setImageBitmap(mShareBitmap);
                        }

                        // Repeated after the branches so the share label is also coloured for
                        // images with several codes or none, where mShareUrl is empty and the
                        // label turns gray.
                        if (!TextUtils.isEmpty(mShareUrl) && mShareUrl.startsWith("http")) {
                            tvDiaShare.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray_code_color));
                        } else {
                            tvDiaShare.setTextColor(context.getResources().getColor(com.vallator.mes.module_webview.R.color.gray));
                        }
                    }

                    // A failed load leaves the image view empty and mShareBitmap null, so the
                    // share button only closes the dialog.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });

        // The dialog opens before the image arrives; Glide fills in the image view asynchronously.
        mShareDialog = customizeDialog.show();
        mShareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Opens the browser only when an image was loaded and its single QR code holds an http
        // address; the dialog closes either way.
        llDiaShare.setOnClickListener(new View.OnClickListener() { //二维码地址链接
            @Override
            public void onClick(View v) {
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

        // An http source is downloaded again by address; any other source, such as a data URL, is
        // saved from the already loaded bitmap.
        llDiaDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Moves the page's full-screen view into flvideo, hides the title bar and forces landscape
     * full screen; hiding it reverses each step and forces portrait.
     */
    private class MyWebChromeClient extends DefaultWebChromeClient {
        private MyWebChromeClient() {
            super();
        }

        @Override
        public void onHideCustomView() {
            // Nothing was ever shown, so there is nothing to remove or restore.
            if (null == mVideoView) {
                return;
            }

            // Both views come from tag binding; if either is missing, the change of layout is
            // skipped.
            if (flvideo == null || titleBarLayout == null) {
                return;
            }

            flvideo.removeView(mVideoView);
            flvideo.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Without the container or the title bar there is nowhere to show the view, so the
            // request is ignored and mVideoView keeps its old value.
            if (flvideo == null || titleBarLayout == null) {
                return;
            }
            mVideoView = view;
            flvideo.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            flvideo.addView(mVideoView);
            flvideo.bringToFront();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


}
