/*
 * Plain holder for a tab's title, its two icon resources and its associated Class. All fields are
 * public and set by the constructor.
 */
package net.aldavex.aml.ui;

/**
 * One tab of a TabBar. iconSelectedResId 0 means the tab has no selected icon.
 */
public class TabInfo {
	public int iconResId;
	public int iconSelectedResId;
	public String title;
	public Class<?> clazz;

	public TabInfo(String title, int iconResId, int iconSelectedResId, Class<?> clazz) {
		this.title = title;
		this.iconResId = iconResId;
		this.iconSelectedResId = iconSelectedResId;
		this.clazz = clazz;
	}
}
