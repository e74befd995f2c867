/*
 * Callback reporting an item moved between two pages, plus a noExit flag.
 */
package unnamed;

public interface OnItemMoveListener {
	void onItemMoved(int fromPage, int toPage, boolean noExit);
}
