package com.vallator.mes.mbap;

import android.app.Activity;
import android.os.Bundle;

import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application of the platform: the log-in state, the account and the server address, all kept
 * in preferences, and the list of open activities that exitApp closes.
 */
public class MBapApp extends App {

    /**
     * Preference keys; renaming one loses the value stored under the old name.
     */
    private static final String KEY_IP = "ip";
    private static final String KEY_PORT = "port";
    private static final String KEY_URL = "url";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_AUTHORIZATION = "authorization";

    /**
     * Static so exitApp needs no instance; kept in step by the two lifecycle callbacks below.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * True only when the module runs inside another host app; this build is the app itself.
     */
    private static boolean isAlone = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public static void exitApp() {
        // Loops over a copy, so removals in onActivityDestroyed cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities already finishing are skipped, so none is finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static boolean isIsAlone() {
        return isAlone;
    }

    /**
     * Same preference as the screens set directly under "login".
     */
    public static boolean isIsLogin() {
        return get(KEY_LOGIN, false);
    }

    public static void setIsLogin(boolean isLogin) {
        set(KEY_LOGIN, isLogin);
    }

    public static String getUserName() {
        return get(KEY_USER_NAME, "");
    }

    public static void setUserName(String userName) {
        set(KEY_USER_NAME, userName);
    }

    public static String getPassword() {
        return get(KEY_PASSWORD, "");
    }

    public static void setPassword(String password) {
        set(KEY_PASSWORD, password);
    }

    public static String getIp() {
        return get(KEY_IP, "");
    }

    public static void setIp(String ip) {
        set(KEY_IP, ip);
    }

    public static String getPort() {
        return get(KEY_PORT, "");
    }

    public static void setPort(String port) {
        set(KEY_PORT, port);
    }

    /**
     * The whole server address, read by MyApplication.getHost() when "URL_ENABLE" is set.
     */
    public static void setUrl(String url) {
        set(KEY_URL, url);
    }

    /**
     * Cookie and authorization handed to web pages; empty until stored.
     */
    public static String getCooki() {
        return get(KEY_COOKIE, "");
    }

    public static String getAuthorization() {
        return get(KEY_AUTHORIZATION, "");
    }

    /**
     * T follows the default given: Boolean for the log-in flag, String for every other key here.
     */
    private static <T> T get(String key, T defaultValue) {
        return SharedPreferencesUtils.getParam(getAppContext(), key, defaultValue);
    }

    private static void set(String key, Object value) {
        SharedPreferencesUtils.setParam(getAppContext(), key, value);
    }
}
