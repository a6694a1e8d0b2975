/*
 * Holds one parsed server reply: a typed result plus a flag and paging counters (page count, page
 * size, total count and current page), which subclasses fill in from JSON. Each of its three
 * JsonParser methods returns null, so a subclass must override whichever parse method its caller
 * uses. toString prints the shared fields except pageSize.
 */
package com.talvara.bean.response.base;

import com.talvara.json.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseResponse<RESULT, RESPONSE> implements JsonParser<RESPONSE> {


    /**
     * Set only by subclass parsers or setters; its type is fixed per subclass through RESULT.
     */
    protected RESULT result;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public RESULT getResult() {
        return result;
    }

    /**
     * getFlag and setFlag are final, and flag is the only field with a setter, so code outside the
     * parser can change it after parsing.
     */
    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public int getPageSize() {
        return pageSize;
    }

    protected int flag;
    protected int pageCount;
    protected int pageSize;
    protected int totalCount;
    protected int currentPage;

    /**
     * These defaults return null rather than throwing, so a parse call a subclass does not
     * override quietly yields null.
     */
    @Override
    public List<RESPONSE> parseJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public RESPONSE parseJsonArrayToObj(JSONArray jsonArray) {
        return null;
    }

    @Override
    public RESPONSE parseJsonObject(JSONObject jsonObject) {
        return null;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "result=" + result +
                ", flag=" + flag +
                ", pageCount=" + pageCount +
                ", totalCount=" + totalCount +
                ", currentPage=" + currentPage +
                '}';
    }

}
