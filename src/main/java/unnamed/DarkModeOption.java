/*
 * Six constants naming dark-mode choices; reordering them changes each constant's ordinal.
 */
package unnamed;

public enum DarkModeOption {
    NEVER,
    ALWAYS,
    SYSTEM,
    NIGHT,
    MAIN,
    NOT_SUPPORTED
}
