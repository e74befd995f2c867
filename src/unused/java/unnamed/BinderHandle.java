/*
 * Subclass that passes a binder, an interface descriptor and a code unchanged to BinderBase.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHandle extends BinderBase {

  public BinderHandle(IBinder binder, String descriptor, int code) {
    super(binder, descriptor, code);
  }

}
