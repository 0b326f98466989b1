/*
 * Holds one recommended game's id, name, description and icon, all set in the constructor with no
 * setters; the no-argument constructor leaves every field null.
 */
package unnamed;

import android.graphics.Bitmap;

public class GameItem {

	private String id;

	private String name;

	private String description;

	private Bitmap icon;

	public Bitmap getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public GameItem(String id, String name, String description, Bitmap icon) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.icon = icon;
	}

	public GameItem() {

	}
}
