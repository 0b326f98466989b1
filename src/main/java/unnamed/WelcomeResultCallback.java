package unnamed;

/**
 * Receives the welcome screen's result as installGamebox.
 */
public interface WelcomeResultCallback {
	void onResult(boolean installGamebox);
}
