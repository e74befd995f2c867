/*
 * Names each purchase check outcome and carries the integer code passed on for it;
 * PURCHASE_CHECK_OK and PURCHASE_OWNED_CHECKED share code 3, so the code alone does not tell them
 * apart.
 */
package unnamed;

/**
 * Result of one purchase check, reported to BillingManager.PurchaseStateListener as its code:
 * 0 not owned, 1 no network, 2 server error, 3 owned and checked, 4 payment pending.
 */
public enum PurchaseCheckResult {
    PURCHASE_CHECK_NOT_OWNED(0),
    PURCHASE_CHECK_ERROR_NETWORK(1),
    PURCHASE_CHECK_ERROR_SERVER(2),
    PURCHASE_CHECK_OK(3),
    PURCHASE_OWNED_CHECKED(3),
    PURCHASE_CHECK_PENDING_PAYMENT(4);

    public final int code;

    PurchaseCheckResult(int code) {
        this.code = code;
    }
}
