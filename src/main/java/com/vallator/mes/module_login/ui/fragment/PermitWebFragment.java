package com.vallator.mes.module_login.ui.fragment;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.module_login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's permits, the web page "/#/Passport" of the web host, opened with the user's token.
 */
public class PermitWebFragment extends BaseWebFragment {

    @Override
    protected int getLayoutID() {
        return R.layout.frag_tab_web;
    }

    @Override
    protected Map<String, String> getHeader() {
        // The same header as MybookingFragment: the raw token under Authorization, read afresh on
        // each call.
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", MyApplication.getToken());
        return header;
    }

    @Override
    protected String getUrl() {
        return MyApplication.getWebHost() + "/#/Passport";
    }
}
