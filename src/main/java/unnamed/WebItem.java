/*
 * Immutable holder of one suggestion's query text.
 */
package unnamed;

/**
 * A web search suggestion: the suggested query text.
 */
public final class WebItem {
    public final String text;

    public WebItem(String text) {
        this.text = text;
    }
}
