/*
 * Carries a newer version's message, download url and md5 between components; it is Serializable
 * so it can travel in an Intent or Bundle.
 */
package unnamed;

import java.io.Serializable;

/**
 * A newer version that the portal offers.
 */
public class UpdateInfo implements Serializable {

	/**
	 * Fixed so that saved or passed forms stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public String message;
	public String downloadUrl;
	public String md5;
}
