package com.vallator.common.com_router.util;

/**
 * Kind of target a route leads to.
 */
public enum RouteType {
    /**
     * ACTIVITY is the single kind, so any other target needs a new constant here.
     */
    ACTIVITY
}
