/*
 * Static string helpers: a split on several literal delimiters, and a literal replace.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers the callers use in Kotlin's form.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Splits at each delimiter, keeping empty parts. */
    public static List<String> split(CharSequence text, String[] delimiters) {
        List<String> parts = new ArrayList<>();
        String rest = text.toString();
        int start = 0;
        while (true) {
            // Finds the earliest delimiter at or after start. On a tie the one listed first wins,
            // because only a strictly smaller index replaces it.
            int next = -1;
            String found = null;
            for (String delimiter : delimiters) {
                int index = rest.indexOf(delimiter, start);
                if (index >= 0 && (next < 0 || index < next)) {
                    next = index;
                    found = delimiter;
                }
            }
            // Example: "a,b;;c" with {",", ";"} gives ["a", "b", "", "c"]. Text with no delimiter
            // gives one part, and empty text gives [""].
            if (found == null) {
                parts.add(rest.substring(start));
                return parts;
            }
            parts.add(rest.substring(start, next));
            // Jumps past the whole matched delimiter, so a delimiter of two characters is not
            // found again inside itself.
            start = next + found.length();
        }
    }

    /** Replaces every occurrence of target. */
    public static String replace(String text, String target, String replacement) {
        // String.replace matches target literally, not as a regular expression.
        return text.replace(target, replacement);
    }
}
