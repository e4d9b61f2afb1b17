/*
 * Builds NFCEntity values from Tag and Ndef handles and decodes NDEF text and URI records.
 * fireNdefEvent and fireTagEvent fill in the entity. The two readNfcTag overloads get records
 * either from intent extras or by connecting to the tag, and both use parseTextRecord.
 * bytesToHexString formats tag ids in both paths.
 */
package com.vallator.mes.nfc.util;

import android.content.Intent;
import android.net.Uri;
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
import java.util.Arrays;

public class NFCUtil {
    /**
     * ndef类型刷卡返回值
     *
     * @param ndef
     * @return
     */
    public static NFCEntity fireNdefEvent(Ndef ndef, String content) {
        NFCEntity raw = new NFCEntity();
        // Ndef.get returns null for tags without NDEF support; that case gives an empty entity.
        if (ndef != null) {
            raw.id = bytesToHexString(ndef.getTag().getId());
            raw.content = content;
            // type is the NDEF tag type string; maxSize is the largest NDEF message, in bytes,
            // that the tag can hold.
            raw.type = ndef.getType();
            raw.maxSize = ndef.getMaxSize();
        }
        return raw;
    }

    /**
     * Tag类型刷卡返回值
     *
     * @param tag
     * @return
     */
    public static NFCEntity fireTagEvent(Tag tag) {
        NFCEntity raw = new NFCEntity();
        if (tag != null) {
            String type = null;
            String id = bytesToHexString(tag.getId());
            String[] techList = tag.getTechList();
            StringBuilder stringBuilder = new StringBuilder();
            // Appends a comma after each tech and then cuts the last one off. Example: [A, B]
            // gives "A,B," and then "A,B". An empty list leaves type null.
            for (String t : techList) {
                stringBuilder.append(t).append(",");
            }

            raw.id = id;
            if (stringBuilder.length() != 0) {
                type = stringBuilder.substring(0, stringBuilder.length() - 1);
            }
            raw.type = type;
        }
        return raw;
    }

    /**
     * 解析nfc刷卡数据
     *
     * @param intent
     * @return
     */
    public static String readNfcTag(Intent intent) {

        String str = "";
        String action = intent.getAction();
        // Any other action returns "".
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

            Parcelable[] rawMessage = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            NdefMessage[] ndefMessages = null;

            if (rawMessage != null) {
                ndefMessages = new NdefMessage[rawMessage.length];
                for (int i = 0; i < rawMessage.length; i++) {
                    ndefMessages[i] = (NdefMessage) rawMessage[i];
                }
            }

            if (ndefMessages != null) {
                try {
                    // Reads only the first record of the first message. A record that is neither
                    // text nor URI yields null; a parse error or missing record yields "".
                    str = parseTextRecord(ndefMessages[0].getRecords()[0]);
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return str;
    }

    public static String readNfcTag(Ndef ndef) {
        if (ndef != null) {
            try {

                String str = "";
                // The tag must be connected before getNdefMessage. The finally block closes it
                // whether the read succeeds or fails.
                ndef.connect();
                LogUtil.d(bytesToHexString(ndef.getTag().getId()));
                NdefMessage ndefMessage = ndef.getNdefMessage();

                if (ndefMessage != null) {
                    NdefRecord[] ndefRecords = ndefMessage.getRecords();
                    // Each record overwrites str, so the result is the last record's value, which
                    // is null if that record is neither text nor URI.
                    for (NdefRecord ndefRecord : ndefRecords) {
                        str = parseTextRecord(ndefRecord);

                    }
                }

                return str;
            } catch (IOException | FormatException | IllegalArgumentException e) {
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

    public static String parseTextRecord(NdefRecord record) {
        // Only well-known text or URI records are decoded; any other record gives null.
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }
        if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && !Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
            return null;
        }
        // A URI record starts with a prefix code, not a language length: toUri expands it, e.g.
        // 0x04 to "https://". Code 0 (no prefix) is read below, which keeps the URI as written.
        if (Arrays.equals(record.getType(), NdefRecord.RTD_URI) && record.getPayload().length > 0 && record.getPayload()[0] != 0) {
            Uri uri = record.toUri();
            return uri == null ? null : uri.toString();
        }
        try {
            byte[] payload = record.getPayload();
            // The status byte's bit 7 picks UTF-16 or UTF-8, and its low six bits give the
            // language code length. Example: 02 'e' 'n' 'H' 'i' is read as UTF-8 with length 2, so
            // text starts at index 3 and the result is "Hi".
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
            int languageCodeLength = payload[0] & 0x3f;

            // When the stated length runs past the payload, the whole payload is decoded, status
            // byte included.
            if (languageCodeLength > payload.length)
                return new String(payload, textEncoding);

            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        } catch (Exception e) {
            // Any decode failure, such as an empty payload, becomes IllegalArgumentException,
            // which both readNfcTag overloads catch.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Writes two uppercase hex chars per byte, high nibble first; masking after the shift keeps
     * negative bytes in range. Example: {0x04, 0xA1} gives "04A1". Null or empty input gives null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] table = "0123456789ABCDEF".toCharArray();
        char[] buffer = new char[src.length * 2];
        for (int i = 0; i < src.length; i++) {
            buffer[i * 2] = table[(src[i] >> 4) & 0x0F];
            buffer[i * 2 + 1] = table[src[i] & 0x0F];
        }
        return String.valueOf(buffer);
    }

    /**
     * Gives the same result as bytesToHexString but pads single digits. Example: 0x0A becomes "a",
     * then "0a", and after uppercasing "0A".
     */
    public static String byteArrayToString(byte[] b) {
        StringBuilder buf = new StringBuilder();
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            String str = Integer.toHexString(b[i] & 0xff);
            if (str.length() < 2) {
                buf.append(0);
            }
            buf.append(str);
        }
        return buf.toString().toUpperCase();
    }
}
