package com.wellaren.core;

/**
 * The app's theme from its config: "DARK" as PrimaryBgColor selects the dark screens, and
 * ActionBarBgColor is the action bar's colour.
 */
public final class ThemeConfig {
	public enum Mode {
		LIGHT, DARK
	}

	public String PrimaryBgColor;
	public String ActionBarBgColor;
}
