/*
 * Contract for a showable, dismissable element tied to an owning DropDownList.
 */
package unnamed;

public interface Popup {

    void show();

    boolean isShowing();

    void dismiss();

    DropDownList getOwner();
}
