/*
 * Gson mapping of a language plus a selected flag used for the user's choice and kept when the
 * list is saved.
 */
package net.dalteto.appo.supervideostatus.model;

import com.google.gson.annotations.SerializedName;

/**
 * A language videos are in; selected when the user chose it.
 */
public class Language {
    @SerializedName("id")
    private Integer id;
    @SerializedName("language")
    private String language;
    @SerializedName("image")
    private String image;
    /**
     * It has no SerializedName, but Gson still maps it under its field name, so LanguageStore's
     * JSON keeps each flag. It is false for languages parsed without it.
     */
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
