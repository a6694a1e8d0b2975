/*
 * Carries one topic's id, texts, list picture and counts as plain fields. Values arrive only
 * through setters and are stored as given, with no checking or conversion.
 */
package com.talvara.bean.community;

/**
 * A community topic in a list, filled field by field by TopicsResponse and PopularResponse.
 * join_number is the count of users who joined it.
 */
public class TopicBean {

    private String id;
    private String title;
    private String content;
    private String label;
    private String android_listpic;
    /**
     * number and virtual_number stay strings as set, unlike join_number. A non-numeric value is
     * therefore stored without error.
     */
    private String number;
    private String virtual_number;
    /**
     * An int defaults to 0, so a topic whose count was never set reads as 0 joins. The String
     * fields stay null instead.
     */
    private int join_number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAndroid_listpic() {
        return android_listpic;
    }

    public void setAndroid_listpic(String android_listpic) {
        this.android_listpic = android_listpic;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setVirtual_number(String virtual_number) {
        this.virtual_number = virtual_number;
    }

    public int getJoin_number() {
        return join_number;
    }

    public void setJoin_number(int join_number) {
        this.join_number = join_number;
    }

    @Override
    public String toString() {
        // Each string field is printed between quotes, so a null prints as 'null' and cannot be
        // told apart from the literal text null.
        return "TopicBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", label='" + label + '\'' +
                ", android_listpic='" + android_listpic + '\'' +
                ", number='" + number + '\'' +
                ", virtual_number='" + virtual_number + '\'' +
                ", join_number=" + join_number +
                '}';
    }
}
