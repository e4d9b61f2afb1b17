/*
 * Sets up NFC for the host activity and turns each tag intent into an NFCEntity. setup (run from
 * onInit) calls checkNFC to store the adapter, then builds a PendingIntent aimed at the context's
 * own class. onResumeNFC and onPauseNFC switch foreground dispatch on and off using that shared
 * adapter and PendingIntent. dealNFCTag picks an NFCUtil reader by intent action, passes the
 * result to the listener and returns its string form, so setup must succeed before onResumeNFC has
 * any effect.
 */
package com.vallator.mes.nfc.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.text.TextUtils;

import com.vallator.common.view.base.controller.BaseDataController;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.nfc.R;
import com.vallator.mes.nfc.model.OnNFCListener;
import com.vallator.mes.nfc.model.bean.NFCEntity;
import com.vallator.mes.nfc.util.NFCUtil;

public class NFCController extends BaseDataController {
    private static final String TAG = "NFC_TAG";
    /**
     * Set on each checkNFC call; stays null when the device has no NFC, which turns onResumeNFC
     * and onPauseNFC into no-ops.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Created only when checkNFC passes, so onResumeNFC enables nothing while NFC is missing or
     * switched off.
     */
    private PendingIntent mPendingIntent;
    private OnNFCListener onNFCListener;
    /**
     * True between onResumeNFC and onPauseNFC.
     */
    boolean isFront = false;

    public NFCController(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Prepares the adapter and PendingIntent at init; onResumeNFC does nothing until both
        // exist.
        setup(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData() {
        super.initData();

    }

    public void setup(Context context) {
        //是否支持nfc
        if (!checkNFC(context)) {
            return;
        }
        // Reuses the first PendingIntent when setup is called again.
        if (mPendingIntent == null) {
            // The intent targets the context's own class, so tags seen while it is in the
            // foreground are sent back to that same activity class.
            mPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()), 0);
        }
    }

    /**
     * 是否支持nfc功能，不支持或未打开时提示并返回false，由调用方自行处理
     * @return 是否可用
     */
    public boolean checkNFC(Context context) {
        // Reads the adapter again on every call, so a later check sees whether NFC has since been
        // switched on.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (mNfcAdapter == null) {
            ToastUtils.show(context,"设备不支持NFC功能!", 3000);
            return false;
        }
        // The adapter stays stored even when NFC is disabled, so onPauseNFC still calls
        // disableForegroundDispatch on it.
        if (!mNfcAdapter.isEnabled()) {
            ToastUtils.show(context,"请到系统设置中打开NFC功能!", 3000);
            return false;
        }
        return true;
    }

    public void onResumeNFC(Activity activity) {
        isFront = true;
        if (null != mNfcAdapter && null != mPendingIntent) {
            // With null filters and null tech lists, the foreground activity receives every tag
            // through ACTION_TAG_DISCOVERED.
            mNfcAdapter.enableForegroundDispatch(activity, mPendingIntent, null, null);
        }
    }

    public void onPauseNFC(Activity activity) {
        isFront = false;
        if (null != mNfcAdapter) {
            mNfcAdapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Returns a localized error string when the action or tag is missing; otherwise it returns the
     * string form of the entity it builds.
     */
    public String dealNFCTag(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return context.getString(R.string.nfc_get_data_failed);
        }

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return context.getString(R.string.nfc_get_data_empty);
        }

        // An empty default, so an unmatched action still reaches the listener with null or zero
        // fields.
        NFCEntity raw = new NFCEntity();

        //如果是NDEF类型
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            // The NDEF content comes from the messages already in the intent extras, so no
            // connection to the tag is made here.
            raw = NFCUtil.fireNdefEvent(Ndef.get(tag), NFCUtil.readNfcTag(intent));
        } else if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            String[] techList = tag.getTechList();
            // Each matching tech overwrites raw, so the last Ndef or NdefFormatable entry wins.
            // Example: [NfcA, Ndef] takes the Ndef branch, which connects to the tag and reads its
            // records.
            for (String tech : techList) {
                LogUtil.d(tech);
                //判断是否为NdefFormatable
                //判断是否为NDEF
                if (tech.equals(NdefFormatable.class.getName())) {
                    raw = NFCUtil.fireTagEvent(tag);
                } else if (tech.equals(android.nfc.tech.Ndef.class.getName())) {
                    Ndef ndef = Ndef.get(tag);
                    raw = NFCUtil.fireNdefEvent(ndef, NFCUtil.readNfcTag(ndef));
                }
            }
        }
        // The result for a plain tag holds only the id and the tech list, with no content.
        if (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            //for ACTION_TAG_DISCOVERED
            raw = NFCUtil.fireTagEvent(tag);
        }
        // The listener gets the same entity whose string is returned; with no listener set, it is
        // skipped.
        if (onNFCListener != null) {
            onNFCListener.onNFCReceived(raw);
        }
        return raw.toString();
    }

    public void setOnNFCListener(OnNFCListener onNFCListener) {
        this.onNFCListener = onNFCListener;
    }
}
