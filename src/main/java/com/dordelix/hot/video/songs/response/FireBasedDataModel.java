package com.dordelix.hot.video.songs.response;

/**
 * The view count record of one video in the database; fid is its own key there.
 */
public class FireBasedDataModel {
    /**
     * fid is the record's own key, kept apart from fvideoid, the API's video id.
     */
    private String fid;
    private String ftitle;
    private String fvideoid;
    /**
     * Stored as text; parse it before counting up.
     */
    private String totalview;
    private String fyoutubeid;

    /**
     * Lets reflection-based readers create the object before filling its fields.
     */
    public FireBasedDataModel() {
    }

    public FireBasedDataModel(String fid, String ftitle, String fvideoid, String totalview, String fyoutubeid) {
        this.fid = fid;
        this.ftitle = ftitle;
        this.fvideoid = fvideoid;
        this.totalview = totalview;
        this.fyoutubeid = fyoutubeid;
    }

    public String getFid() {
        return fid;
    }

    public String getFvideoid() {
        return fvideoid;
    }

    public String getTotalview() {
        return totalview;
    }
}
