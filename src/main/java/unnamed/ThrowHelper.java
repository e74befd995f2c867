/*
 * Groups static helpers that each build a message and throw an unchecked exception, together with
 * a database migration step. Every helper is declared void yet never returns normally, so callers
 * must still write a return after the call to satisfy the compiler. The five shared instances
 * differ only in type, which migrate never reads, so any of them runs the same delete on the
 * ApplicationCache table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class ThrowHelper implements DatabaseMigration {
    public static final ThrowHelper KIND_19 = new ThrowHelper(19);
    public static final ThrowHelper KIND_20 = new ThrowHelper(20);
    public static final ThrowHelper KIND_21 = new ThrowHelper(21);
    public static final ThrowHelper KIND_22 = new ThrowHelper(22);
    public static final ThrowHelper KIND_23 = new ThrowHelper(23);
    /**
     * Set by the constructor and not read by any code in this class.
     */
    public final int type;

    public ThrowHelper(int i) {
        this.type = i;
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    /**
     * The prefix comes first, then the index, then the object, with no separators: (3, "x", "bad
     * ") gives "bad 3x".
     */
    public static void throwIndexedIllegalArgument(int i, Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * The three values are joined with no separator and the throwable becomes the cause; a null
     * value appears as the text null.
     */
    public static void throwIllegalStateWithCause(Object obj, Object obj2, Object obj3, Throwable th) {
        throw new IllegalStateException("" + obj + obj2 + obj3, th);
    }

    /**
     * The value comes first in the parameters but last in the message; the same order holds for
     * the other (Object, String) helpers.
     */
    public static void throwIllegalArgumentWithValue(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwUnsupported(String str) {
        throw new UnsupportedOperationException(str);
    }

    public static void throwIllegalArgumentFormatted(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwIllegalStateFormatted(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    /**
     * Appends to the caller's builder, so that builder is changed even though the call always
     * throws.
     */
    public static void throwIllegalArgumentFromBuilder(StringBuilder sb, Object obj) {
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentMessage(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwClassCastWithMessage(String str) {
        throw new ClassCastException(str);
    }

    public static void throwIllegalStateMessage(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalArgumentWithText(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    public static void throwIllegalStateMessageWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    @Override
    public void migrate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.delete("ApplicationCache", "", new String[0]);
    }
}
