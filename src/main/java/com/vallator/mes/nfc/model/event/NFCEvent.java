/*
 * Carries either a raw string or an NFCEntity. Each constructor sets only one field, so the getter
 * for the other returns null.
 */
package com.vallator.mes.nfc.model.event;

import com.vallator.common.com_http.BaseEntity;
import com.vallator.mes.nfc.model.bean.NFCEntity;

public class NFCEvent extends BaseEntity {
    private String nfc;
    private NFCEntity mNFCEntity;

    public NFCEvent(String nfc) {
        this.nfc = nfc;
    }

    public NFCEvent(NFCEntity mNFCEntity) {
        this.mNFCEntity = mNFCEntity;
    }

    public String getNfc() {
        return nfc;
    }

    public NFCEntity getNFCEntity() {
        return mNFCEntity;
    }
}
