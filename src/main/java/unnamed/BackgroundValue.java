/*
 * Holds one theme background as either a drawable resource id or a colour, told apart by
 * isDrawable.
 */
package unnamed;

/**
 * One background of a theme package: a drawable resource id when isDrawable is set, else a
 * colour.
 */
public final class BackgroundValue {
    public boolean isDrawable;
    public int value;
}
