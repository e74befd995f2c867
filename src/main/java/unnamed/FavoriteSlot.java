/*
 * Mutable record of one ranked favorite. The entry is fixed, while score, pinned and date change;
 * date stays 0 until it is set, because the constructor leaves it out.
 */
package unnamed;

/**
 * One app of the favorites. The slots stand in rank order; score is the slot's lead over the
 * slot after it (at most 5), so a slot that goes merges its lead into the slot before it.
 */
public final class FavoriteSlot {

    public final LauncherEntry entry;
    public int score;
    public boolean pinned;
    /** Time of the last launch, written to the DATE column. */
    public long date;

    public FavoriteSlot(LauncherEntry entry, int score, boolean pinned) {
        this.entry = entry;
        this.score = score;
        this.pinned = pinned;
    }
}
