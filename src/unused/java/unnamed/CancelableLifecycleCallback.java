/*
 * Base type for lifecycle callbacks that must also handle a dialog being canceled; subclasses
 * supply both behaviors.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class CancelableLifecycleCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {}
