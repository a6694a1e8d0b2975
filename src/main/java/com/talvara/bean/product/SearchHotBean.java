package com.talvara.bean.product;

/**
 * One hot search word, read by fastjson through its setters. A tap counts trendsId on the server and opens url.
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

    public void setTrendsId(String trendsId) {
        this.trendsId = trendsId;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
