/*
 * Names the purchase status codes. No constant has code 3, so map ints through code, not
 * ordinal().
 */
package unnamed;

/**
 * Status of the Enhanced (pro) purchase. The code is the int the activities get from
 * BillingManager.getState() and StatusListener.onStatusChanged: 0 not owned (the buy dialog is
 * offered), 1 owned, 2 payment pending, 4 verification pending (2 and 4 recheck on resume), 5 the
 * purchase flow was aborted.
 */
public enum EnhancedStatus {
    NOT_OWNED(0),
    OWNED(1),
    PENDING(2),
    VERIFICATION_PENDING(4),
    ABORTED(5);

    /**
     * The value exchanged with the billing code; ABORTED's ordinal is 4 while its code is 5.
     */
    public final int code;

    EnhancedStatus(int code) {
        this.code = code;
    }
}
