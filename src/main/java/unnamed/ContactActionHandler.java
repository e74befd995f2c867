/*
 * Callback that ContactAdapter implements to dial, or send a message to, the number picked in a
 * contact's popup.
 */
package unnamed;

/**
 * Runs the call or message option the user picked from a contact's option popup (one of the
 * contact's phone numbers).
 */
public interface ContactActionHandler {
    void onContactOptionSelected(ContactEntry contact, String option, boolean isCall);
}
