/*
 * Builds one widget picker page as a vertical RecyclerView whose WidgetSelectionAdapter gets the
 * icon size, resultsView, the enabled flag and a copy of items. Callers set these public fields
 * before the view is created, because onCreateView reads them once.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;

/**
 * One page of the widget picker (mode 0): the list of apps with their widgets and shortcuts. A
 * page that is not enabled shows its entries greyed out and adds nothing.
 */
public final class PageFragmentState extends Fragment {

    public int mode;
    public SearchResultsView resultsView;
    /**
     * Raw list, added to the adapter in onCreateView, so entries added after the view exists do
     * not reach it.
     */
    public ArrayList items;
    public boolean enabled;
    public WidgetSelectionAdapter adapter;

    /**
     * Fragments recreated by the framework need a public no-argument constructor; it gives mode 0.
     */
    public PageFragmentState() {
        this(0);
    }

    public PageFragmentState(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // getDimension returns pixels as a float, cut to int here.
        adapter = new WidgetSelectionAdapter(context, (int) context.getResources().getDimension(R.dimen.appIconSize),
                resultsView, enabled);
        // With items still null the page starts with an empty adapter.
        if (items != null) {
            adapter.items.addAll(items);
        }
        list.setAdapter(adapter);
        return list;
    }
}
