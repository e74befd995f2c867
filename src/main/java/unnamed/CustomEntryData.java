/*
 * Immutable value that CustomAppTable.loadAll builds for each row; its texts are never null there,
 * since loadAll replaces nulls with empty strings.
 */
package unnamed;

/**
 * An app's custom settings from the CustomApplication table: label, icon pack and icon name, ""
 * for none, and whether the custom icon is used.
 */
public final class CustomEntryData {
    public final String label;
    public final String iconPack;
    public final String iconName;
    public final boolean customIcon;

    public CustomEntryData(String label, String iconPack, String iconName, boolean customIcon) {
        this.label = label;
        this.iconPack = iconPack;
        this.iconName = iconName;
        this.customIcon = customIcon;
    }
}
