package com.syroren.module;

/**
 * One animation theme: the resource shown as its preview and the name stored when it is picked.
 */
public class ThemeClass {
    /**
     * Set only in the constructor; there are no setters.
     */
    private int themeId;
    private String themeName;

    public ThemeClass(int themeId, String themeName) {
        this.themeId = themeId;
        this.themeName = themeName;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }
}
