/*
 * Gson mapping of a video with its counts and reactions, all boxed types so fields the JSON lacks
 * stay null. The same class also fills non-video rows: layout marks each entry's row kind for
 * DownloadListAdapter. DownloadStore and FavoriteRepository save whole lists of these as JSON, and
 * the layout field goes with them.
 */
package net.dalteto.appo.supervideostatus.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video as the backend sends it, or a header row of a video list.
 */
public class Video {
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("video")
    private String video;
    @SerializedName("type")
    private String type;
    @SerializedName("extension")
    private String extension;
    @SerializedName("user")
    private String user;
    @SerializedName("userid")
    private Integer userid;
    @SerializedName("userimage")
    private String userimage;
    @SerializedName("comment")
    private Boolean comment;
    @SerializedName("comments")
    private Integer comments;
    @SerializedName("downloads")
    private Integer downloads;
    @SerializedName("tags")
    private String tags;
    @SerializedName("review")
    private Boolean review;
    @SerializedName("created")
    private String created;
    @SerializedName("like")
    private Integer like;
    @SerializedName("love")
    private Integer love;
    @SerializedName("woow")
    private Integer woow;
    @SerializedName("angry")
    private Integer angry;
    @SerializedName("sad")
    private Integer sad;
    @SerializedName("haha")
    private Integer haha;
    @SerializedName("image")
    private String image;
    @SerializedName("local")
    private String local;
    /**
     * The row kind a list shows: 0, 1 and 3 are the lists' own header rows, 2 (the default) a video.
     */
    private int layout = 2;

    /**
     * Video has a no-argument constructor, so Gson keeps the initializer's 2 when the JSON lacks
     * the field. Saved lists write the field, so headers reload as headers.
     */
    public int getLayout() {
        return layout;
    }

    /**
     * Returns this, so a header entry can be made and added in one expression, as in new
     * Video().setLayout(1).
     */
    public Video setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Like the other int setters, this stores a non-null value. Getters return the boxed field,
     * and unboxing one that was never parsed or set throws.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * The numeric id of the uploader, separate from user, which is the name text the video rows
     * show.
     */
    public Integer getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    /**
     * The Boolean from "comment", not the count, which getComments returns from "comments".
     */
    public Boolean getComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Boolean getReview() {
        return review;
    }

    public void setReview(boolean review) {
        this.review = review;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * like, love, woow, angry, sad and haha are six separate counts, each null until parsed or
     * set.
     */
    public Integer getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public Integer getLove() {
        return love;
    }

    public void setLove(int love) {
        this.love = love;
    }

    public Integer getWoow() {
        return woow;
    }

    public void setWoow(int woow) {
        this.woow = woow;
    }

    public Integer getAngry() {
        return angry;
    }

    public void setAngry(int angry) {
        this.angry = angry;
    }

    public Integer getSad() {
        return sad;
    }

    public void setSad(int sad) {
        this.sad = sad;
    }

    public Integer getHaha() {
        return haha;
    }

    public void setHaha(int haha) {
        this.haha = haha;
    }

    /**
     * A picture address separate from thumbnail and userimage; DownloadListAdapter shows only
     * thumbnail.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A device path, filled for entries saved by DownloadStore, and not part of what a backend
     * list sends unless it includes "local".
     */
    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
