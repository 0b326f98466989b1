/*
 * Callback for the welcome screen's choice, where the flag tells whether the "later" option was
 * picked.
 */
package unnamed;

public interface WelcomeChoiceCallback {
	void onChoice(boolean isLaterSelected);
}
