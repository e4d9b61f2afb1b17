/*
 * Converts NFC tags and their NDEF records into strings and NFCEntity objects. One readNfcTag
 * pulls the first NDEF record out of a discovery intent, and the other connects to a tag and reads
 * its records; both decode through parseTextRecord, which follows the NFC Forum text record
 * layout. fireNdefEvent and fireTagEvent fill an NFCEntity from an Ndef view or a raw Tag, and two
 * helpers render tag ids as uppercase hex.
 */
package com.vallator.mes.middleware.util;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.nfc.model.bean.NFCEntity;

import java.io.IOException;

public class NewNFCUtil {

    public static NFCEntity fireNdefEvent(Ndef ndef,String text) {
        NFCEntity nfcEntity = new NFCEntity();
        // A null ndef yields an entity with every field left at its default.
        if (ndef != null) {

            final Tag tag = ndef.getTag();
            nfcEntity.id = bytesToHexString(tag.getId());
            nfcEntity.content = text;
            nfcEntity.type = ndef.getType();
            nfcEntity.maxSize = ndef.getMaxSize();
        }
        return nfcEntity;
    }

    public static NFCEntity fireTagEvent(Tag tag) {
        NFCEntity nfcEntity = new NFCEntity();
        if (tag != null) {
            final String id = bytesToHexString(tag.getId());
            final String[] techList = tag.getTechList();
            StringBuilder types = new StringBuilder();

            for (String type : techList) {
                types.append(type);
                types.append(",");
            }

            nfcEntity.id = id;
            // Joins tech names with commas and drops the final comma; for example, NfcA and Ndef
            // give "android.nfc.tech.NfcA,android.nfc.tech.Ndef". An empty tech list leaves type
            // unset.
            if (types.length() != 0) {
                nfcEntity.type = types.substring(0, types.length() - 1);
            }

        }

        return nfcEntity;
    }


    /**
     * 读取nfc里的数据
     *
     * @param intent
     * @return
     */
    public static String readNfcTag(Intent intent) {
        String textRecord = "";
        String action = intent.getAction();
        // Other actions skip parsing and return an empty string.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                ||NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                ||NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage msgs[] = null;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }

            }
            if (msgs == null) {
                return "";
            }
            // 然后从Message里面将第一条记录读出来。
            try {
                // Only the first record of the first message is decoded; an empty message array or
                // a failed parse lands in the catch and returns an empty string.
                NdefRecord record= msgs[0].getRecords()[0];
                textRecord = parseTextRecord(record);

                return textRecord;
            } catch (Exception e) {

            }
        }
        return textRecord;
    }

    /**
     * 读取标签信息
     * @param ndef
     * @return
     */
    public static String readNfcTag(Ndef ndef){

        // Connects, reads and always closes in finally. An I/O or format error returns an empty
        // string, while an IllegalArgumentException from parseTextRecord is not caught and leaves
        // the method after the close.
        if (ndef != null) {
            try {
                ndef.connect();
                LogUtil.d(bytesToHexString(ndef.getTag().getId()));
                NdefMessage ndefMessage = ndef.getNdefMessage();
                if (ndefMessage == null) {
                    return "";
                }
                String textRecord = "";
                NdefRecord[] records = ndefMessage.getRecords();
                // Each record overwrites the previous result, so the last record's text is
                // returned.
                for (NdefRecord record : records) {
                    textRecord = parseTextRecord(record);
                }
                return textRecord;
            } catch (IOException | FormatException e) {
                e.printStackTrace();
            } finally {
                try {
                    ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 获取record内容
     *
     * @param record
     * @return
     */
    public static String parseTextRecord(NdefRecord record) {

        try {
            byte[] payload = record.getPayload();

            // Get the Text Encoding
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";

            // Get the Language Code

            int languageCodeLength = payload[0] & 0x3f;
            // A length larger than the payload causes the whole payload, status byte included, to
            // be decoded.
            if(languageCodeLength> payload.length){
                return new String(payload,textEncoding);
            }

            // The text starts after the status byte and the language code. For the payload 0x02
            // 'e' 'n' 'H' 'i' the length is 2, so 2 bytes from index 3 decode to "Hi".
            return new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);
        } catch (Exception e) {
            // Any failure, such as an empty payload or one too short for the language code, is
            // rethrown without a message or cause.
            throw new IllegalArgumentException();
        }
    }


   //16进制字符
   private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHexString(byte[] src) {
        // Null or empty input returns null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder(src.length * 2);
        for (int i = 0; i < src.length; i++) {

            // Masking after the shift removes the sign extension of negative bytes, so 0xA5
            // (stored as -91) gives "A" and then "5".
            builder.append(HEX_DIGITS[(src[i] >> 4) & 0x0F]);
            builder.append(HEX_DIGITS[src[i] & 0x0F]);
        }
        return builder.toString();
    }

    //字节数组转16进制字符串
    public static String byteArrayToString(byte[] rawId) {

        StringBuilder b = new StringBuilder();
        if (rawId != null && rawId.length > 0) {
            for (int i = 0; i < rawId.length; ++i) {
                // Masking with 0xff gives the unsigned value, and single digits are zero-padded.
                // For example, 0x0A gives "a", then "0a", and "0A" after upper-casing, which
                // matches bytesToHexString.
                String x = Integer.toHexString(rawId[i] & 0xff);
                if (x.length() < 2) {
                    b.append(0);
                }
                b.append(x);
            }
            return b.toString().toUpperCase();
        } else {
            return null;
        }
    }
}
