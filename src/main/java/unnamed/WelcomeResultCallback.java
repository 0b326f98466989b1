package unnamed;

/**
 * Receives the welcome screen's result as canDoUpdate.
 */
public interface WelcomeResultCallback {
	void onResult(boolean canDoUpdate);
}
