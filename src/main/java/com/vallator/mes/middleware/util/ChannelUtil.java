package com.vallator.mes.middleware.util;

import com.vallator.mes.healthcode.BuildConfig;

/**
 * The build's channel (dev, tst, compat, sandbox, pub): the product flavour it was built as.
 */
public class ChannelUtil {

    public static String getChannel() {
        // Fixed at build time: the same in every run of one APK.
        return BuildConfig.FLAVOR;
    }
}
