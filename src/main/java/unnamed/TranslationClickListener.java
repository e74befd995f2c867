/*
 * Handles clicks on a translations page. Action 0 opens the project's translations web page, and
 * any other action closes the page.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import org.n277.lynxlauncher.R;

public final class TranslationClickListener implements View.OnClickListener {
    public final int actionId;
    public final TranslationsDialog host;

    public TranslationClickListener(TranslationsDialog host, int actionId) {
        this.actionId = actionId;
        this.host = host;

    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.project-site.example/translations.html"));
                // The VIEW intent is only started when some activity resolves it. Otherwise a
                // short toast says the action is not possible.
                if (intent.resolveActivity(host.requireContext().getPackageManager()) != null) {
                    host.startActivity(intent);
                } else {
                    Toast.makeText(host.requireContext(), R.string.action_not_possible, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                host.dismissPage();
                break;
        }
    }
}
