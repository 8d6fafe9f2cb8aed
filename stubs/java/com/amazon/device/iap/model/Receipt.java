// Stand-in for Amazon's in-app purchasing API (com.amazon.device.iap.model): a paid purchase.
package com.amazon.device.iap.model;

public final class Receipt {
    final String m_receiptId;
    final String m_sku;

    public Receipt(String receiptId, String sku) {
        m_receiptId = receiptId;
        m_sku = sku;
    }

    public String getReceiptId() {
        return m_receiptId;
    }

    public String getSku() {
        return m_sku;
    }
}
