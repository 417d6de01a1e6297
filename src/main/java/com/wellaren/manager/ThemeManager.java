package com.wellaren.manager;

import com.wellaren.core.ThemeConfig;

/**
 * Holds the app's theme.
 */
public final class ThemeManager {
	public final ThemeConfig theme;

	public ThemeManager(ThemeConfig theme) {
		this.theme = theme;
	}

	/** DARK by the same "DARK" rule that picks the dark layouts. */
	public ThemeConfig.Mode getThemeMode() {
		return "DARK".equals(theme.PrimaryBgColor) ? ThemeConfig.Mode.DARK : ThemeConfig.Mode.LIGHT;
	}
}
