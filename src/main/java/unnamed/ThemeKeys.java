/*
 * Turns XML names into enum keys with Enum.valueOf, which needs the exact, case-sensitive constant
 * name. Any name that matches no constant gives that enum's NONE instead of an exception. A name
 * spelled "NONE" also gives NONE, so the result alone cannot tell it from an unknown name.
 */
package unnamed;

/**
 * Looks up the theme keys by the names a theme package uses in its XML. A name that is no key
 * gives NONE.
 */
public final class ThemeKeys {
    private ThemeKeys() {
    }

    public static ThemeDrawableKey backgroundKeyOf(String name) {
        try {
            return ThemeDrawableKey.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ThemeDrawableKey.NONE;
        }
    }

    public static UiFeature boolKeyOf(String name) {
        try {
            return UiFeature.valueOf(name);
        } catch (IllegalArgumentException e) {
            return UiFeature.NONE;
        }
    }

    public static IconKey iconKeyOf(String name) {
        try {
            return IconKey.valueOf(name);
        } catch (IllegalArgumentException e) {
            return IconKey.NONE;
        }
    }

    public static ThemeColorKey colorKeyOf(String name) {
        try {
            return ThemeColorKey.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ThemeColorKey.NONE;
        }
    }
}
