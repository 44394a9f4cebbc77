package com.dordelix.hot.video.songs.request;

/**
 * Body of the search call; pages start at 1.
 */
public class SearchRequest {
    private String query;
    /**
     * Sent as a JSON string, e.g. "2"; Gson leaves unset fields out.
     */
    private String page;

    public void setQuery(String query) {
        this.query = query;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
