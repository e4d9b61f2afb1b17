/*
 * Result of one tag read: hex id, decoded text, a type string and NDEF capacity; unset fields stay
 * null or zero.
 */
package com.vallator.mes.nfc.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class NFCEntity extends BaseEntity {
    public String id;
    public String content;
    public String type;
    public int maxSize;

}
