package com.vallator.mes.module_webview.customview;

/**
 * A base class with no-op callbacks, so callers override only what they need.
 */
public class CdClickListener {

    /**
     * 点击确定时回调输入的验证码
     *
     * @param code 输入的验证码
     */
    public void onConfirm(String code) {
    }

}
