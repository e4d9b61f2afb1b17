package com.vallator.mes.middleware.alone;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vallator.common.view.App;
import com.vallator.common.view.util.LogUtil;

/**
 * Used when the app runs alone inside a host app: gives the host package's context, so the
 * database and caches live with the host.
 */
public class AloneManager {

    private final String hostPackage;
    private Context hostContext;

    public AloneManager(String hostPackage) {
        this.hostPackage = hostPackage;
    }

    public void setup() {
        Context appContext = App.getAppContext();
        try {
            // CONTEXT_INCLUDE_CODE lets the host's classes load through this context;
            // CONTEXT_IGNORE_SECURITY is needed alongside it.
            hostContext = appContext.createPackageContext(hostPackage,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            // Host not installed: the app's own context serves instead.
            LogUtil.e("host package not found: " + hostPackage);
            hostContext = appContext;
        }
    }

    public Context getHostContext() {
        // Before setup, the app's own context is given.
        return hostContext != null ? hostContext : App.getAppContext();
    }
}
