package com.vallator.mes.middleware.model.api;

/**
 * Check-in at a merchant: by QR scan, and by NFC tag in or out.
 */
public interface MerchantAPI {
    /**
     * Check from a scanned QR code; checkin and checkout come from NFC tags.
     */
    void checkMerchant(String merchantId);

    void checkin(String merchantId);

    void checkout(String merchantId);
}
