/*
 * Turns a button click into a command string stored in the view's tag, then forwards the same view
 * to the adapter's shared listener, which can read the tag to tell the buttons apart. Any kind
 * other than 1 or 2 falls back to NEXT.
 */
package unnamed;

import android.view.View;

import org.n277.lynxlauncher.R;

/**
 * Button of a welcome page: tags the clicked view with its command (kind 0 NEXT, 1 the privacy
 * policy, 2 the license agreement) and hands it to the adapter's listener.
 */
public final class WelcomeClickListener implements View.OnClickListener {
    public final WelcomePagerAdapter adapter;
    public final int kind;

    public WelcomeClickListener(WelcomePagerAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String command;
        switch (this.kind) {
            case 1:
                command = "SHOW_PRIVACY_POLICY";
                break;
            case 2:
                command = "SHOW_EULA";
                break;
            default:
                command = "NEXT";
                break;
        }
        // The tag must be set before forwarding, because the adapter's listener receives only the
        // view.
        view.setTag(R.id.tag_welcome_command, command);
        this.adapter.listener.onClick(view);
    }
}
