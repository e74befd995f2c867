package unnamed;

/**
 * The constructor picks the mode. Type 0 passes code and payload to a CallbackHolder's callback.
 * Type 1 updates an AppEntry with code, then tells its listeners about the badge.
 */
public final class DeferredAction implements Runnable {

    public final int type;
    public final Object target;
    public final Object payload;
    public final int code;

    public DeferredAction(BadgeInfo target, AppEntry payload, int code) {
        this.type = 1;
        this.target = target;
        this.payload = payload;
        this.code = code;
    }

    public DeferredAction(CallbackHolder target, int code, Object payload) {
        this.type = 0;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ((CallbackHolder) target).callback.onResult(code, payload);
                return;
            }
            case 1: {
                BadgeInfo badge = (BadgeInfo) target;
                AppEntry entry = (AppEntry) payload;
                entry.setBadgeCount(code);
                entry.notifyBadgeChanged(badge);
                return;
            }
        }
    }
}
