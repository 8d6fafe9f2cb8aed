// Stand-in for Amazon's in-app purchasing API (com.amazon.device.iap.model): a purchase's answer.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    /**
     * Amazon's RequestStatus also has INVALID_SKU, ALREADY_PURCHASED and NOT_SUPPORTED; this stub
     * has two.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    final RequestId m_requestId;
    final RequestStatus m_status;
    final Receipt m_receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus status, Receipt receipt) {
        m_requestId = requestId;
        m_status = status;
        m_receipt = receipt;
    }

    public RequestId getRequestId() {
        return m_requestId;
    }

    public RequestStatus getRequestStatus() {
        return m_status;
    }

    public Receipt getReceipt() {
        return m_receipt;
    }
}
