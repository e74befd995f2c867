/*
 * Wraps applyPageTransforms in a Runnable to run later; kind 0 passes true and any other kind
 * passes false.
 */
package unnamed;

/**
 * Applies the desktop pager's page transforms after layout (kind 0, with the alpha effects of the
 * drag transition).
 */
public final class TransformRunnable implements Runnable {

    public final DesktopPager pager;
    public final int kind;

    public TransformRunnable(DesktopPager pager, int kind) {
        this.pager = pager;
        this.kind = kind;
    }

    @Override
    public void run() {
        pager.applyPageTransforms(kind == 0);
    }
}
