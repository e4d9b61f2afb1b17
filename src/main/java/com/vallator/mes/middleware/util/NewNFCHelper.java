/*
 * Wraps the device NFC adapter for an activity and turns scanned tag intents into NFCEntity
 * objects. setup() checks that NFC exists and is on, keeps the context and builds a PendingIntent
 * aimed at that context's own class. onResumeNFC and onPauseNFC then switch foreground dispatch on
 * and off with that intent, and release() drops the intent so later resumes do nothing.
 * dealNFCNDEF and dealNFCTag read the tag through NewNFCUtil, pass the result to the registered
 * listener and return its text form. They use the stored context for their messages, so setup must
 * have succeeded first.
 */
package com.vallator.mes.middleware.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.middleware.R;
import com.vallator.mes.nfc.model.OnNFCListener;
import com.vallator.mes.nfc.model.bean.NFCEntity;

public class NewNFCHelper {

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private Context context;
    private  OnNFCListener onNFCListener;

    /**
     * Static, so it is shared by every call; it is set to true on the first failed check and never
     * cleared here.
     */
    private static boolean isToast;


    private static class NFCHelperHolder {
        private static final NewNFCHelper INSTANCE = new NewNFCHelper();
    }

    public static NewNFCHelper getInstance() {
        return NFCHelperHolder.INSTANCE;
    }

    private NewNFCHelper() {
    }


    public void setup(Context mContext) {
        if (!checkNFC(mContext)) {
            return;
        }
        this.context = mContext;
        Intent intent = new Intent(mContext, mContext.getClass());
        mPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
    }


    public void release() {
        //注销
        mPendingIntent = null;
    }


    public boolean checkNFC(Context mContext) {
        // Stores the adapter in the field as a side effect, and onResumeNFC and onPauseNFC later
        // use that field.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        if (mNfcAdapter == null) {
            if (!isToast) {
                isToast = true;
            }
            return false;
        } else {
            if (!mNfcAdapter.isEnabled()) {
                if (!isToast) {
                    isToast = true;
                }
                return false;
            }
        }

        return true;
    }

    //检测NFC
    public static boolean checkNFCSupport(Context mContext) {
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        if (mNfcAdapter == null) {
            return false;
        }
        return true;
    }


    /**
     * Call only after checkNFCSupport returns true, since the adapter is used here without a null
     * check.
     */
    public static boolean checkNFCEnable(Context mContext) {
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        if (!mNfcAdapter.isEnabled())
            return false;
        return true;
    }

    public void onResumeNFC(Activity activity) {
        if (mNfcAdapter != null && mPendingIntent != null) {
            // Null filters and tech lists mean every tag found while the activity is in the
            // foreground is delivered to it as ACTION_TAG_DISCOVERED.
            mNfcAdapter.enableForegroundDispatch(activity, mPendingIntent, null, null);
        }
    }

    public void onPauseNFC(Activity activity) {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(activity);
        }
    }

    //读取nfc标签内容
    private void readNfcTag(Intent intent) {
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage msgs[] = null;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                    int length = msgs[i].toByteArray().length;
                }
            }
            // 然后从Message里面将ByteArray 读出来。
            try {
                if (msgs == null) {
                    return;
                }
                byte[] bytes = msgs[0].getRecords()[0].getPayload();
                String payloadString = new String(bytes);
            } catch (Exception e) {
            }
        }
    }


    public String dealNFCNDEF(Intent intent){
        String action = intent.getAction();
        // An intent with no action returns the failure text, and one without a tag extra returns
        // the empty-data text; neither case reaches the listener.
        if(TextUtils.isEmpty(action)){
            return context.getString(R.string.nfc_get_data_failed);
        }
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if(tagFromIntent == null){
            return context.getString(R.string.nfc_get_data_empty);
        }

        Ndef ndef = Ndef.get(tagFromIntent);
        String textRecord = NewNFCUtil.readNfcTag(intent);
        LogUtil.e(textRecord);
        if(!TextUtils.isEmpty(textRecord) && textRecord.contains("/") && textRecord.split("/").length == 2){
            textRecord = "-PassportNFC://"+textRecord.split("/")[0]
                    +"/"+textRecord.split("/")[1];
            NFCEntity nfcEntity = NewNFCUtil.fireNdefEvent(ndef, textRecord);
            if(null != onNFCListener){
                onNFCListener.onNFCReceived(nfcEntity);
            }
            return nfcEntity.toString();
        }

        return context.getString(R.string.nfc_get_data_failed);
    }

    public String dealNFCTag(Intent intent) {
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
            return context.getString(R.string.nfc_get_data_failed);
        }

        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if(tagFromIntent == null){
            return context.getString(R.string.nfc_get_data_empty);
        }
        Ndef ndef = Ndef.get(tagFromIntent);
        String textRecord = NewNFCUtil.readNfcTag(intent);
        NFCEntity nfcEntity;
        LogUtil.e("textRecord  "+textRecord);
        // Empty text on a plain TAG_DISCOVERED intent falls back to the tag id and tech list.
        // Otherwise the Ndef view is used, which gives an empty entity when the tag lacks NDEF
        // support and Ndef.get returns null. Unlike dealNFCNDEF, the text is not checked for any
        // format.
        if(TextUtils.isEmpty(textRecord) && action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)){
            nfcEntity = NewNFCUtil.fireTagEvent(tagFromIntent);
        }else{
            nfcEntity = NewNFCUtil.fireNdefEvent(ndef, textRecord);
        }
        if(null != onNFCListener){
            onNFCListener.onNFCReceived(nfcEntity);
        }
        return nfcEntity.toString();
    }

    public void setOnNFCListener(OnNFCListener onNFCListener){
        this.onNFCListener = onNFCListener;
    }



}
