/*
 * Read-only Gson mapping of a user's id, name and picture address. Missing fields stay null, and
 * UserAdapter unboxes the id.
 */
package net.dalteto.appo.supervideostatus.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user as follower and following lists show one.
 */
public class User {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
