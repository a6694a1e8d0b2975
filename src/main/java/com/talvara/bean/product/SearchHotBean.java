package com.talvara.bean.product;

/**
 * One hot search word, read by Gson. A tap counts trendsId on the server and opens url.
 */
public class SearchHotBean {

    private String trendsId;
    private String word;
    private String url;

    public String getTrendsId() {
        return trendsId;
    }

    public String getWord() {
        return word;
    }

    public String getUrl() {
        return url;
    }
}
