/*
 * Sets up the application when it is created: configures the network layer's interceptors and TLS
 * helper, opens the local account database, sets up routing and a web resource cache, picks a
 * default server from the build channel, and installs a crash reporter. Static helpers then share
 * state with the rest of the app: the cached account, the DAO session, host and token strings
 * built from shared preferences, saved cities and a time step. In standalone mode an AloneManager
 * is created first, and its host context is used for both the cache utility and the database, so
 * it must exist before setupDatabase runs.
 */
package com.vallator.mes.middleware;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.vallator.common.view.App;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.mbap.network.Api;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.mbap.utils.cache.CacheUtil;
import com.vallator.mes.middleware.alone.AloneManager;
import com.vallator.mes.middleware.cacheweblib.ResourceInterceptor;
import com.vallator.mes.middleware.cacheweblib.WebViewCacheInterceptor;
import com.vallator.mes.middleware.cacheweblib.WebViewCacheInterceptorInst;
import com.vallator.mes.middleware.cacheweblib.config.CacheExtensionConfig;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.AccountInfoDao;
import com.vallator.mes.middleware.model.bean.DaoMaster;
import com.vallator.mes.middleware.model.bean.DaoSession;
import com.vallator.mes.middleware.model.bean.TokenEntity;
import com.vallator.mes.middleware.model.network.BAP5HeadInterceptor;
import com.vallator.mes.middleware.model.network.BAP5ResponseInterceptor;
import com.vallator.mes.middleware.model.network.TLSSocketFactoryHelper;
import com.vallator.mes.middleware.util.ChannelUtil;
import com.vallator.mes.middleware.util.GreenDaoUpgradeHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.greendao.query.Query;

public class MyApplication extends MBapApp {
    private static String pushToken;
    private static String merchantId;
    public static boolean isLocationGranted = true;
    /**
     * Memory copy of the TIME_STEP preference; 0 means it has not been loaded yet, see
     * getTimeStep.
     */
    private static long timeStep;

    private static int userType;
    /**
     * Cached account; getAccountInfo queries the database only while this is null, and
     * setAccountInfo replaces it.
     */
    private static AccountInfo accountInfo;

    static {
        // Registered statically so every SmartRefreshLayout created afterwards gets a classic
        // header with white and hint primary colours and a classic footer with drawable size 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.white, R.color.ntxt_hint1);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    public static AccountInfo getAccountInfo() {
        // USER_TYPE is re-read on every call but only matters while the cache is empty: 0 matches
        // the stored user name against UserName, any other value matches it against NationalId,
        // and an empty name is matched as an empty string.
        mUserType = SharedPreferencesUtils.getParam(getAppContext(), "USER_TYPE", 0);
        if (accountInfo == null) {
            if (mUserType == 0) {
                Query<AccountInfo> query = dao().getAccountInfoDao().queryBuilder()
                        .where(AccountInfoDao.Properties.UserName.eq(TextUtils.isEmpty(getUserName()) ? "" : getUserName()))
                        .build();
                // list() runs the query; when several rows match, the last one returned is kept.
                if(query!=null&&query.list().size()>0) {
                    accountInfo = query.list().get(query.list().size() - 1);
                }
            } else {
                Query<AccountInfo> query = dao().getAccountInfoDao().queryBuilder()
                        .where(AccountInfoDao.Properties.NationalId.eq(TextUtils.isEmpty(getUserName()) ? "" : getUserName()))
                        .build();
                if(query!=null&&query.list().size()>0) {
                    accountInfo = query.list().get(query.list().size() - 1);
                }

            }


        }
        // With no match a blank AccountInfo is cached and returned, so callers never get null, and
        // later calls skip the database until setAccountInfo is called.
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    public static void setAccountInfo(AccountInfo accountInfo) {
        MyApplication.accountInfo = accountInfo;
    }


    public static String getPushToken() {
        return pushToken;
    }

    public static void setPushToken(String pushToken) {
        MyApplication.pushToken = pushToken;
    }

    public static String getMerchantId() {
        return merchantId;
    }

    public static void setMerchantId(String merchantId) {
        MyApplication.merchantId = merchantId;
    }

    /**
     * Base URLs, one chosen per build channel in initIP; the *_NAME constants hold the matching
     * host names.
     */
    private static final String DEV_URL = "http://10.10.90.195:9600";
    private static final String TEST_URL = "https://qa.example:4433";
    private static final String PUB_TEST_URL = "https://staging.example";
    private static final String DEFAULT_URL = "https://prod.example";
    public static  final  String TEST_NAME = "qa.example";
    public  static  final  String  PUB_TEST_NAME = "staging.example";//公测环境
    public  static  final  String  HOST_NAME = "prod.example";
    /**
     * Font scale applied in getResources; values at or below 0.5, including the default 0, fall
     * back to 1.
     */
    public static float fontSizeScale;
    /**
     * Created only in standalone mode; otherwise getAloneManager returns null.
     */
    private static AloneManager mAloneManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because setupDatabase below opens the database in the host context when
        // running standalone.
        if (isIsAlone()) {
            mAloneManager = new AloneManager("com.vallator.healthCode");
            mAloneManager.setup();
            CacheUtil.init(mAloneManager.getHostContext());
        }
        // The Api layer is configured here, ahead of the router, channel URL and web cache setup.
        Api.setHeadInterceptor(new BAP5HeadInterceptor());
        Api.setResponseInterceptor(new BAP5ResponseInterceptor());
        Api.setFollowRedirects(true);
        Api.setSSLSocketFactoryHelper(TLSSocketFactoryHelper.getInstance());
        // Fills daoSession; dao() returns null until this has run.
        setupDatabase();

        initRouter();
        initTvSize();
        initUMeng();
        initIP();
        initCacheWeb();

        // Installed last, so crashes thrown by the earlier steps reach only the previous default
        // handler.
        getErrLog();
    }

    private void initCacheWeb(){
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);

        // Static resources go to cache_web and dynamic ones to dynamic_cache_web under the app
        // cache directory. The size cap is 1024*1024*100 = 104,857,600 bytes, and both timeouts
        // are 200 seconds.
        builder.setCachePath(new File(getCacheDir(), "cache_web"))
                .setDynamicCachePath(new File(getCacheDir(), "dynamic_cache_web"))
                .setCacheSize(1024 * 1024 * 100)
                .setConnectTimeoutSecond(200)
                .setReadTimeoutSecond(200);

        //定制化缓存后缀
        CacheExtensionConfig config = new CacheExtensionConfig();
        // Adds json to the cacheable extensions and removes swf from them.
        config.addExtension("json").removeExtension("swf");
        builder.setCacheExtensionConfig(config);

        //调试模式
        builder.setDebug(true);

        // Returns true for every URL it is given.
        builder.setResourceInterceptor(new ResourceInterceptor() {
            @Override
            public boolean interceptor(String url) {
                return true;
            }
        });

        //初始化
        WebViewCacheInterceptorInst.getInstance().init(builder);

    }

    private void initTvSize() {
    }

    private void initUMeng() {
    }

    /**
     * Runs only when neither an ip nor a url preference is saved, so an address already stored in
     * preferences is kept. Each channel branch picks a base URL and turns URL_ENABLE on, which
     * makes getHost and getWebHost read the url preference instead of ip and port.
     */
    public void initIP() {
        String channel = ChannelUtil.getChannel();
        String ip = SharedPreferencesUtils.getParam(getAppContext(), "ip", "");
        String url = SharedPreferencesUtils.getParam(getAppContext(), "url", "");
        LogUtil.d("channel:" + channel + " ip:" + ip);
        if (TextUtils.isEmpty(ip) && TextUtils.isEmpty(url)) {
            // The dev and tst channels both map to DEV_URL, compat maps to TEST_URL, sandbox to
            // PUB_TEST_URL, and any other channel to DEFAULT_URL.
            if (channel.equals("dev")) {//开发环境
                setUrl(DEV_URL);
                SharedPreferencesUtils.setParam(this, "URL_ENABLE", true);
            } else if (channel.equals("tst")) {//测试环境
                setUrl(DEV_URL);
                SharedPreferencesUtils.setParam(this, "URL_ENABLE", true);
            } else if (channel.equals("compat")) {//兼容环境
                setUrl(TEST_URL);
                SharedPreferencesUtils.setParam(this, "URL_ENABLE", true);
            } else if (channel.equals("sandbox")) {//公测环境
                setUrl(PUB_TEST_URL);
                SharedPreferencesUtils.setParam(this, "URL_ENABLE", true);
            } else {
                setUrl(DEFAULT_URL);
                SharedPreferencesUtils.setParam(this, "URL_ENABLE", true);
            }
            setIp(ip);
            setPort(" ");

        }
    }

    /**
     * True only for the dev channel; tst and every other channel return false.
     */
    public static boolean isDev() {
        String channel = ChannelUtil.getChannel();
        return channel.equals("dev");
    }

    private void initRouter() {
        MainRouter.getInstance().setup();
    }

    private void setupDatabase() {
        //创建数据库healthCode.db"
        GreenDaoUpgradeHelper devOpenHelper = new GreenDaoUpgradeHelper(isIsAlone() ? mAloneManager.getHostContext() : this, "healthCode.db", null);
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        //获取Dao对象管理者
        daoSession = new DaoMaster(db).newSession();
    }

    private static DaoSession daoSession;

    /**
     * Shared session for all DAOs; it is null until onCreate reaches setupDatabase.
     */
    public static DaoSession dao() {
        return daoSession;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before onCreate.
        MultiDex.install(base);
    }

    /**
     * Checks in steps: false if either input is empty, false if no row has this user name, then
     * false if no row has both this name and this exact password. On a match the first such row
     * becomes the cached account and true is returned.
     */
    public static boolean offlineLogin(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        }

        AccountInfoDao accountInfoDao = MyApplication.dao().getAccountInfoDao();
        Query<AccountInfo> query = accountInfoDao.queryBuilder()
                .where(AccountInfoDao.Properties.UserName.eq(userName))
                .build();

        if (query.list().size() == 0) {
            return false;
        }

        query = accountInfoDao.queryBuilder()
                .where(AccountInfoDao.Properties.UserName.eq(userName))
                .where(AccountInfoDao.Properties.Password.eq(password))
                .build();

        if (query.list().size() == 0) {
            return false;
        } else {
            MyApplication.setAccountInfo(query.list().get(0));
            return true;
        }

    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // For example, 1.3 is applied as is, while 0.5, 0.3 or the unset 0 become 1. The
        // configuration is pushed on every call, so a changed fontSizeScale takes effect the next
        // time resources are read.
        if (fontSizeScale > 0.5) {
            configuration.fontScale = fontSizeScale;
        } else {
            configuration.fontScale = 1;
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return resources;
    }

    public static String getHost() {
        StringBuilder url = new StringBuilder("http://");

        if (SharedPreferencesUtils.getParam(getAppContext(), "URL_ENABLE", false)) {

            url = new StringBuilder(SharedPreferencesUtils.getParam(getAppContext(), "url", ""));
            if (TextUtils.isEmpty(url))
                return "";
            if (url.toString().endsWith("/"))
                url = new StringBuilder(url.substring(0, url.length() - 1));
            if (!url.toString().contains("http")) {
                url.insert(0, "http://");
            }
        } else {
            url.append(getIp())
                    .append(":")
                    .append(getPort());
        }

        return url.toString();
    }

    /**
     * Follows the same host rules as getHost with /mobilev2 appended, except that an empty saved
     * url returns an empty string without the suffix.
     */
    public static String getWebHost() {
        StringBuilder url = new StringBuilder("http://");

        if (SharedPreferencesUtils.getParam(getAppContext(), "URL_ENABLE", false)) {

            url = new StringBuilder(SharedPreferencesUtils.getParam(getAppContext(), "url", ""));
            if (TextUtils.isEmpty(url))
                return "";
            if (url.toString().endsWith("/"))
                url = new StringBuilder(url.substring(0, url.length() - 1));
            if (!url.toString().contains("http")) {
                url.insert(0, "http://");
            }
        } else {
            url.append(getIp())
                    .append(":")
                    .append(getPort());
        }

        return url.toString() + "/mobilev2";
    }

    /**
     * The ACCESS_TOKEN preference holds token JSON. The result joins its type and access token
     * with a space, so type Bearer and token abc give Bearer abc. With no stored JSON the result
     * is an empty string.
     */
    public static String getToken() {
        String tokenJson = SharedPreferencesUtils.getParam(App.getAppContext(), "ACCESS_TOKEN", "");
        String token = "";

        if (!TextUtils.isEmpty(tokenJson)) {
            TokenEntity tokenEntity = GsonUtil.gsonToBean(tokenJson, TokenEntity.class);
            token = tokenEntity.getTokenType() + " " + tokenEntity.getAccessToken();
        }
        return token;
    }

    //保存城市
    public static void saveCity(String cityName) {
        SharedPreferencesUtils.setParam(getAppContext(), "CITY", cityName);
    }

    //预约城市
    public static void saveBookingCity(String city) {
        SharedPreferencesUtils.setParam(getAppContext(), "BOOKINGCITY", city);
    }

    //获取保存的城市
    public static String getBookingCity() {
        String cityName = SharedPreferencesUtils.getParam(getAppContext(), "BOOKINGCITY", "");
        // A saved value containing All cities counts as no selection and returns an empty string,
        // as does nothing saved.
        if (TextUtils.isEmpty(cityName) || cityName.contains("All cities")) {
            return "";
        } else {
            return cityName;
        }
    }

    //获取保存的城市
    public static String getCity() {
        String cityName = SharedPreferencesUtils.getParam(getAppContext(), "CITY", "");
        // Same rule as getBookingCity, applied to the CITY key.
        if (TextUtils.isEmpty(cityName) || cityName.contains("All cities")) {
            return "";
        } else {
            return cityName;
        }
    }

    /**
     * Updates the memory copy and persists it, so getTimeStep can reload it after a restart.
     */
    public static void setTimeStep(long t) {
        timeStep = t;
        SharedPreferencesUtils.setParam(getAppContext(), "TIME_STEP", timeStep);
    }

    public static long getTimeStep() {
        // 0 also means not loaded, so a stored 0 causes a preferences read on every call.
        if (timeStep == 0) {
            timeStep = SharedPreferencesUtils.getParam(getAppContext(), "TIME_STEP", 0L);
        }
        return timeStep;
    }

    public static AloneManager getAloneManager() {
        return mAloneManager;
    }

    private static int mUserType;

    private void getErrLog() {
        // Kept so the new handler can pass the crash on after recording it.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                long error_time = System.currentTimeMillis();
                StringBuilder build = new StringBuilder();
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(error_time));
                build.append("errorStart:");
                build.append("\n");
                build.append(date);
                build.append("\n");
                build.append("phoneCompany:" + android.os.Build.BRAND + android.os.Build.MODEL);
                build.append("\n");
                build.append("phoneVersion:" + android.os.Build.VERSION.RELEASE);
                build.append("\n");
                // The errorType line is added only when the exception text has both a colon and a
                // dot. It takes the part before the first colon, so
                // java.lang.IllegalStateException: boom yields java.lang.IllegalStateException.
                if (e.toString() != null && e.toString().contains(":") && e.toString().contains(".")) {
                    build.append("errorType:" + e.toString().substring(0, e.toString().indexOf(":")));
                    build.append("\n");
                }
                build.append("errorCause:" + e.getCause());
                build.append("\n");
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String text = sw.toString();
                build.append("errorContent:" + text);
                build.append("\n");
                build.append("errorEnd:");
                build.append("\n");

                // The report is stored under NEW_ERROR_LOG and logged before the crash is handed
                // on.
                SharedPreferencesUtils.setParamByCommit(App.getAppContext(), "NEW_ERROR_LOG", build.toString());

                LogUtil.e("===========++\n" + build.toString());

                // Delegating lets the previous handler carry out its usual crash handling after
                // the report is saved.
                defaultHandler.uncaughtException(t, e);
            }
        });
    }

}
