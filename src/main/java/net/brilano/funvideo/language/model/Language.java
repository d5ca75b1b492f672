/*
 * Holds one selectable language: drawable and string resource IDs for display, a short code such
 * as "en" or "hi", and a selected flag that LanguageAdapter reads to show its mask.
 */
package net.brilano.funvideo.language.model;

/**
 * Simple bean for Language
 */
public class Language {

    private int iconRes;
    private int nameRes;
    private String code;
    private boolean selected;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
