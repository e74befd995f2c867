/*
 * Names the dimensions a ThemeProvider returns through getValue.
 */
package unnamed;

/**
 * Dimensions a theme supplies. Constants are in a fixed order; NONE has ordinal 0. Ordinals 0-2
 * are read from the search bar theme, the others from the dock theme.
 */
public enum ThemeDimenKey {
    NONE,
    SEARCH_BAR_HORIZONTAL_BORDER,
    SEARCH_BAR_VERTICAL_BORDER,
    DOCK_SIDE_BORDER,
    DOCK_BOTTOM_BORDER
}
