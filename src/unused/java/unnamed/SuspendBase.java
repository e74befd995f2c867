/*
 * Suspend frame holding a Stream scope and a subscriber; release tears down a subscriber other
 * than itself and then sets the field to NullMarker.INSTANCE.
 */
package unnamed;

public abstract class SuspendBase extends SuspendFrame {

    public transient Continuation subscriber;
    public final Stream scope;

    public SuspendBase(Continuation uiHandler, Stream key) {
        super(uiHandler);
        this.scope = key;
    }

    @Override
    public final Stream getScope() {
        Stream key = this.scope;
        // getClass throws NullPointerException when scope is null.
        key.getClass();
        return key;
    }

    @Override
    public final void release() {
        Continuation subscriber = this.subscriber;
        // A null subscriber or one equal to this frame is not released; in every case the field is
        // reset below.
        if (subscriber != null && subscriber != this) {
            Stream key = this.scope;
            key.getClass();
            StreamElement item = key.subscribe(SettingsHost.KIND_ONE);
            item.getClass();
            BaseResource r = (BaseResource) item;
            Subscriber impl = (Subscriber) subscriber;
            // prepareRelease is called before release.
            impl.prepareRelease();
            impl.release();
        }
        this.subscriber = NullMarker.INSTANCE;
    }
}
