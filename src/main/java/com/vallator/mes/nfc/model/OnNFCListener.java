/*
 * Callback that receives the entity dealNFCTag builds for each tag.
 */
package com.vallator.mes.nfc.model;

import com.vallator.mes.nfc.model.bean.NFCEntity;

public interface OnNFCListener {

    void onNFCReceived(NFCEntity raw);
}
