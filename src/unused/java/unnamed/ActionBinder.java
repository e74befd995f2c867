/*
 * Converts an integer code to a platform type with ActionCode.toPlatformType, converts EdgeInsets
 * with toInsets, and sets the result on the insets builder inherited from ActionBase.
 */
package unnamed;

public final class ActionBinder extends ActionBase {
    public ActionBinder() {
    }

    public ActionBinder(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
    }

    @Override
    public void dispatch(int code, EdgeInsets edgeInsets) {
        InsetsHelper.setInsets(this.builder, ActionCode.toPlatformType(code), edgeInsets.toInsets());
    }
}
