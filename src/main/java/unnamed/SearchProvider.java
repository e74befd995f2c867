/*
 * Holds one web search provider's title, id, url and custom flag, all fixed at construction.
 */
package unnamed;

public final class SearchProvider {
  public final String title;
  public final String id;
  public final String url;
  public final boolean custom;

  public SearchProvider(String title, String id, String url, boolean custom) {
    this.title = title;
    this.id = id;
    this.url = url;
    this.custom = custom;
  }
}
