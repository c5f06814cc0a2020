/*
 * Gson mapping of a comment that can also be filled through its setters. content holds the Base64
 * text that CommentAdapter decodes. image is a picture address that may be null or empty, and
 * created is the date as text, shown unchanged.
 */
package net.dalteto.appo.supervideostatus.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a video.
 */
public class Comment {
    @SerializedName("id")
    private Integer id;
    @SerializedName("user")
    private String user;
    @SerializedName("image")
    private String image;
    @SerializedName("content")
    private String content;
    @SerializedName("created")
    private String created;
    @SerializedName("enabled")
    private Boolean enabled;

    public Integer getId() {
        return id;
    }

    /**
     * The Integer fields take plain int setters, so a value set here is never null, while a parsed
     * one can be.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
