/*
 * Process-wide registry mapping route paths to destination classes, reached through getInstance.
 * The nested holder class creates the single instance on first access. register keeps the first
 * class given for a path and ignores later ones, unregister drops the entry, and getDestination
 * returns null for unknown paths.
 */
package com.vallator.common.com_router.util;

import com.vallator.common.com_router.api.IRouterManager;

import java.util.HashMap;
import java.util.Map;

public class RouterManager implements IRouterManager {


    private Map<String, Class<?>> mRouterMap = new HashMap<>();

    public static RouterManager getInstance() {
        return RouterManagerHolder.instance;
    }


    @Override
    public void register(String path, Class<?> destination) {
        if(!mRouterMap.containsKey(path)) {
            mRouterMap.put(path, destination);
        }
    }

    @Override
    public void unregister(String path) {
        if (mRouterMap.containsKey(path)) {
            mRouterMap.remove(path);
        }
    }

    public Class<?> getDestination(String path) {
        return mRouterMap.get(path);
    }
    private RouterManager() {

    }

    private static class RouterManagerHolder{
        private static RouterManager instance = new RouterManager();
    }
}
