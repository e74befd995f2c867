/*
 * Implements several activity-result contracts in one class, chosen by kind. Kind 0 requests
 * permissions and maps each name to whether it was granted. Kind 1 launches a given Intent. Kind 2
 * and above wrap an IntentSenderRequest. For permissions, getSynchronousResult gives an answer
 * without a round trip when nothing is requested or every permission is already held, and returns
 * null otherwise. Kinds 1 and up all parse into an ActivityResult2 that holds the raw result code
 * and intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultContractAdapter extends ListUtils {

    /**
     * Fixed in the constructor; all three methods switch on it.
     */
    public final int kind;

    public ActivityResultContractAdapter(int x) {
        super();

        this.kind = x;
    }

    @Override
    public MainThreadLock getSynchronousResult(Context context, Object input) {

        switch(kind) {
            case 0: {
                // The input must be a String array, or the cast throws ClassCastException.
                String[] permissions = (String[]) input;

                // With nothing to request, EmptyLists.INSTANCE is wrapped and returned at once.
                if (permissions.length == 0) {
                    return new MainThreadLock(EmptyLists.INSTANCE);
                } else {
                    for (String permission : permissions) {
                        // The first permission whose check is not 0 returns null instead of a
                        // ready result.
                        if (LauncherState.checkSelfPermission(context, permission) != 0) return null;
                    }

                    // capacity for a hash map that holds all permissions without resizing
                    int capacity = permissions.length;
                    // Example: 2 permissions give 3; 6 give (int)(6 / 0.75 + 1) = 9. The floor of
                    // 16 below means only 12 or more permissions raise the capacity.
                    if (capacity < 3) {
                        capacity++;
                    } else if (capacity < 1073741824) {
                        capacity = (int) (capacity / 0.75F + 1.0F);
                    } else {
                        capacity = Integer.MAX_VALUE;
                    }
                    // LinkedHashMap keeps request order; every value is TRUE because every
                    // permission passed the check above, and a repeated name keeps a single entry.
                    Map grants = new LinkedHashMap(capacity < 16 ? 16 : capacity);

                    for (String permission : permissions) {
                        grants.put(permission, Boolean.TRUE);
                    }
                    return new MainThreadLock(grants);
                }
            }
            default: {
                return super.getSynchronousResult(context, input);
            }
        }
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {

        switch(kind) {
            case 0: {
                // -1 is Activity.RESULT_OK; any other code, or missing data, yields the empty
                // result.
                if (resultCode != -1 || intent == null) {
                    return EmptyLists.INSTANCE;
                } else {
                    String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                    int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    if (grantResults != null && permissions != null) {
                        ArrayList granted = new ArrayList(grantResults.length);
                        for (int result : grantResults) {
                            // Grant code 0 becomes true; any other code becomes false.
                            granted.add(Boolean.valueOf(result == 0));
                        }

                        // Null names are skipped, and the two lists are then paired by position.
                        ArrayList requested = new ArrayList();
                        for (String permission : permissions) {
                            if (permission != null) {
                                requested.add(permission);
                            }
                        }

                        // pair each permission with its grant result
                        Iterator names = requested.iterator();
                        Iterator results = granted.iterator();
                        // Pairing stops at the shorter list; for example, 3 names and 2 results
                        // give 2 pairs.
                        ArrayList pairs = new ArrayList(Math.min(IterableUtils.sizeOf(requested), IterableUtils.sizeOf(granted)));
                        while (names.hasNext() && results.hasNext()) {
                            Object name = names.next();
                            Object result = results.next();
                            pairs.add(new ValuePair(name, result));
                        }
                        return ListUtils2.toMap(pairs);
                    } else {
                        return EmptyLists.INSTANCE;
                    }
                }
            }
            case 1: {
                return new ActivityResult2(resultCode, intent);
            }

            case 2: {
                return new ActivityResult2(resultCode, intent);
            }

            default: {
                return new ActivityResult2(resultCode, intent);
            }
        }
    }

    @Override
    public final Intent createIntent(Context context, Object input) {

        switch(kind) {
            case 0: {
                String[] permissions = (String[]) input;

                // Only the permission array travels on the intent, under the standard androidx
                // permission-request action and extra.
                Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);

                return intent;
            }
            case 1: {
                // The caller's Intent is launched as given; nothing is added.
                Intent intent = (Intent) input;

                return intent;
            }

            case 2:{
                IntentSenderRequest request = (IntentSenderRequest) input;
                Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request);
                return intent;
            }

            // Unlike kind 2, this branch moves an activity-options bundle from the fill-in intent
            // onto the outer intent before wrapping the request.
            default: {
                IntentSenderRequest request = (IntentSenderRequest) input;
                Intent intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                Intent fillInIntent = request.fillInIntent;
                if (fillInIntent != null) {
                    Bundle options = fillInIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    if (options != null) {
                        intent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", options);
                        fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        // If the fill-in intent also carries the fragment flag, the request is
                        // rebuilt with a null fill-in intent and keeps its sender and flags.
                        if (fillInIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                             request = new IntentSenderRequest(request.intentSender, null, request.flagsMask, request.flagsValues);
                        }
                    }
                }

                intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request);
                // Logs at verbose level under the FragmentManager tag, only when
                // FragmentHost.isLoggingEnabled(2) allows it.
                if (FragmentHost.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: " + intent);
                }

                return intent;
            }
        }
    }

}
