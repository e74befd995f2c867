/*
 * An Exception that carries a Google Play services Status. Its message is built from the status
 * fields.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {

    public final Status status;

    public ApiException(Status status){

        // The message is status.b, then ": ", then status.c, or empty text when c is null.
        super(status.b + ": " + (status.c == null ? "" : status.c));
        this.status = status;

    }
}
