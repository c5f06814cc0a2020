/*
 * Read-only Gson mapping of a category's id, title and picture address; fields absent from the
 * JSON stay null.
 */
package net.dalteto.appo.supervideostatus.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video category.
 */
public class Category {
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
