/*
 * Filters two lists of widget groups against a lowercased query on a background task and sends the
 * result to a SearchResultsView that it holds only weakly. compute walks both source lists. It
 * keeps a whole group when the group's label matches, and otherwise builds a copy holding only the
 * matching entries. onResult applies a non-null result and clears the view's searchTask. Setting
 * cancelled makes compute return null at its next check and makes onResult do nothing.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public final class SearchFilterTask extends AppExecutors.SecondaryBackgroundTask<Object> {
    /**
     * Must hold at least two lists of WidgetGroup, at indices 0 and 1.
     */
    public final ArrayList sourceGroups;
    public final WeakReference viewRef;

    public final String query;

    public boolean cancelled;

    public SearchFilterTask(final SearchResultsView view, final String searchQuery, final ArrayList allWidgets) {
        cancelled = false;

        viewRef = new WeakReference(view);
        sourceGroups = allWidgets;
        // The query is lowercased once here and each candidate is lowercased in matchesQuery, so
        // matching ignores case.
        query = searchQuery.toLowerCase();
    }

    @Override
    protected final void onResult(final Object result) {
        final ArrayList filtered = (ArrayList) result;

        if (!cancelled) {
            final SearchResultsView view = (SearchResultsView) viewRef.get();

            if (view != null) {
                if (filtered != null) {
                    SearchResultsView.applyWidgetData(view, filtered);
                }

                // searchTask is cleared only when the task was not cancelled and the view still
                // exists.
                view.searchTask = null;
            }
        }
    }

    public final boolean matchesQuery(final String candidate) {
        final String lower = FeatureFlags.normalize(candidate.toLowerCase());

        // Splits on spaces, hyphens and lowercase-to-uppercase boundaries; if normalization leaves
        // "photo-editor pro" unchanged, the tokens are "photo", "editor" and "pro", so the query
        // "edi" matches.
        final ArrayList tokens = new ArrayList(Arrays.asList(lower.split("[ \\-]|(?<=\\p{Ll})(?=\\p{Lu})")));

        // The whole string is added as an extra token only after a real split, so a query spanning
        // a separator, such as "photo-ed", can still match.
        if (tokens.size() > 1) {
            tokens.add(lower);
        }

        for (final String token : (ArrayList<String>) tokens) {
            if (token.startsWith(query)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final Object compute() {
        // One result list is made for each source list, so indices 0 and 1 keep their meaning.
        final ArrayList result = new ArrayList(2);

        result.add(new ArrayList());
        result.add(new ArrayList());

        for (int i = 0; i < 2; i++) {
            // Null when cancelled, and onResult then applies nothing.
            if (cancelled) {
                return null;
            }

            final ArrayList allGroups = (ArrayList) sourceGroups.get(i);

            for (final WidgetGroup group : (ArrayList<WidgetGroup>) allGroups) {
                if (cancelled) {
                    return null;
                }

                if (matchesQuery(group.label)) {
                    ((ArrayList) result.get(i)).add(group);
                } else {
                    WidgetGroup filteredGroup = null;

                    for (final LabelledInfo info : (ArrayList<LabelledInfo>) group.entries) {
                        if (cancelled) {
                            return null;
                        }

                        if (matchesQuery(info.label)) {
                            if (filteredGroup == null) {
                                // The copy is created at the first matching entry and added to the
                                // result once, so a group with no matching entry is left out.
                                filteredGroup = new WidgetGroup(group.label, group.icon, group.component, group.user);

                                ((ArrayList) result.get(i)).add(filteredGroup);
                            }

                            filteredGroup.addInfo(info);
                        }
                    }
                }
            }
        }

        return result;
    }
}
