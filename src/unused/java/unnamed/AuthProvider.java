/*
 * Declares an enum with two constants, UNKNOWN then ANDROID_FIREBASE.
 */
package unnamed;

public enum AuthProvider {
    UNKNOWN,
    ANDROID_FIREBASE;
}
