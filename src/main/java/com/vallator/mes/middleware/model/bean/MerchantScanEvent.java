package com.vallator.mes.middleware.model.bean;

/**
 * A scanned merchant QR code; its text is the merchant as JSON with an "id".
 */
public class MerchantScanEvent {
    /**
     * The raw scanned text; whoever receives the event parses it for its "id".
     */
    private String merchant;

    public MerchantScanEvent(String merchant) {
        this.merchant = merchant;
    }

    public String getMerchant() {
        return merchant;
    }
}
