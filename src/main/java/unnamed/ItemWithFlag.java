/*
 * Immutable pairing of one ShortcutEntry with a boolean flag, both fixed when it is built.
 */
package unnamed;

public final class ItemWithFlag {
    public final ShortcutEntry item;
    public final boolean flag;
    
    public ItemWithFlag(ShortcutEntry item, boolean flag) {
        this.item = item;
        this.flag = flag;
    }
}
