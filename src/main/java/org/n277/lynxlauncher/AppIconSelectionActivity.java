/*
 * Lists every launchable activity of the launcher's own user, sorted by label, in a four-column
 * grid built in code rather than from a layout file. A tap on a cell calls onAppSelected, which
 * returns an OK result and finishes. Back returns a canceled result instead. Both results echo the
 * USER_ID, FOLDER_ID and SHORTCUT_ID extras read in onCreate.
 */
package org.n277.lynxlauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user take the icon of another app for a folder or a shortcut. The result has the same
 * extras as IconSelectionActivity's: ICON_PACK is "FOLDER_APPLICATION" and ICON_NAME the chosen
 * app's flattened component, which the icon loader reads as "the icon of that app". Going back
 * cancels and returns the target identifiers, so the caller can reopen its editor.
 */
public class AppIconSelectionActivity extends FragmentActivity {
    /**
     * Span count of the grid; each row holds this many app cells.
     */
    private static final int COLUMNS = 4;

    /**
     * Filled and sorted once in onCreate before the adapter is attached; the adapter reads it by
     * position, so it must not change afterwards.
     */
    private final List<LauncherActivityInfo> apps = new ArrayList<>();
    private UserHandle userHandle;
    /**
     * -1 means no folder was given; only then is SHORTCUT_ID read.
     */
    private int folderId = -1;
    /**
     * Stays -1 when a folder id is present, even if the intent also carries SHORTCUT_ID.
     */
    private long shortcutId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userHandle = getIntent().getParcelableExtra("USER_ID");
        folderId = getIntent().getIntExtra("FOLDER_ID", -1);
        if (folderId == -1) {
            shortcutId = getIntent().getLongExtra("SHORTCUT_ID", -1);
        }

        // The icon loader reads the chosen component under the launcher's own user.
        LauncherApps launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (launcherApps != null) {
            // A null package asks LauncherApps for all launchable activities of that user.
            apps.addAll(launcherApps.getActivityList(null, Process.myUserHandle()));
        }
        // Case-insensitive, so "camera" sorts before "Clock" rather than after it.
        apps.sort((a, b) -> a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);

        TextView header = new TextView(this);
        header.setText(R.string.settings_folder_icon_from_applications);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = dpToPx(16);
        header.setPadding(padding, padding, padding, padding);
        root.addView(header);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        list.setAdapter(new AppAdapter());
        // Height 0 with weight 1 lets the grid take all the height left below the header.
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
    }

    private void onAppSelected(ComponentName component) {
        Intent result = new Intent();
        result.putExtra("ICON_PACK", "FOLDER_APPLICATION");
        result.putExtra("ICON_NAME", component.flattenToString());
        result.putExtra("USER_ID", userHandle);
        result.putExtra("FOLDER_ID", folderId);
        result.putExtra("SHORTCUT_ID", shortcutId);
        // Must run before finish so the caller receives this result.
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("USER_ID", userHandle);
        result.putExtra("FOLDER_ID", folderId);
        result.putExtra("SHORTCUT_ID", shortcutId);
        setResult(Activity.RESULT_CANCELED, result);
        // The result is set first because super.onBackPressed finishes the activity.
        super.onBackPressed();
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** One cell per app: its icon above its label. */
    private final class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = dpToPx(8);
            cell.setPadding(padding, padding, padding, padding);
            cell.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView icon = new ImageView(parent.getContext());
            int size = dpToPx(48);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));

            TextView label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setMaxLines(2);
            cell.addView(label);
            return new AppHolder(cell, icon, label);
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            LauncherActivityInfo info = apps.get(position);
            // Density 0 asks for the icon at the default density.
            holder.icon.setImageDrawable(info.getIcon(0));
            holder.label.setText(info.getLabel());
            // The listener captures this position's info, so a recycled cell is rebound to the app
            // now shown in it.
            holder.itemView.setOnClickListener(v -> onAppSelected(info.getComponentName()));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    /**
     * Keeps the cell's icon and label views so binding needs no lookup.
     */
    private static final class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        AppHolder(View itemView, ImageView icon, TextView label) {
            super(itemView);
            this.icon = icon;
            this.label = label;
        }
    }
}
