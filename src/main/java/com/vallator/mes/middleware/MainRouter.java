package com.vallator.mes.middleware;

/**
 * Loads the IntentRouter of every module once at start. Each router registers its routes with
 * RouterManager in a static block, so a route of another module resolves only after its router
 * class has been loaded. The routers are named, not imported: this module does not depend on the
 * modules above it.
 */
public class MainRouter {

    /**
     * Full class names, checked only at run time. A moved or renamed router must be changed here
     * too.
     */
    private static final String[] ROUTERS = {
            "com.vallator.mes.middleware.IntentRouter",
            "com.vallator.mes.module_login.IntentRouter",
            "com.vallator.mes.module_message.IntentRouter",
            "com.vallator.mes.module_schedule.IntentRouter",
            "com.vallator.mes.module_webview.IntentRouter",
    };

    private static final MainRouter instance = new MainRouter();

    public static MainRouter getInstance() {
        return instance;
    }

    private MainRouter() {
    }

    public void setup() {
        for (String name : ROUTERS) {
            try {
                // setup() is empty in every router; calling it loads the class and runs its
                // static registration.
                Class.forName(name).getMethod("setup").invoke(null);
            } catch (ReflectiveOperationException e) {
                // A router missing from the build stops the start at once, instead of its routes
                // quietly not resolving later.
                throw new IllegalStateException("router not loaded: " + name, e);
            }
        }
    }
}
