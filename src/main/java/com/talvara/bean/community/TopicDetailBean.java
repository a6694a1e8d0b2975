/*
 * Holds the texts, detail picture and counters for the head of one topic page, set field by field
 * and stored as given. Unlike TopicBean it has no id, and it adds label_status, review_count and
 * type.
 */
package com.talvara.bean.community;

/**
 * The head of a topic page, filled field by field by TopicDetailResponse.
 */
public class TopicDetailBean {

    private String title;
    private String content;
    private String label;
    private String label_status;
    private String android_detailpic;
    private String number;
    private String virtual_number;
    /**
     * Defaults to 0 when never set, while the string counters beside it stay null.
     */
    private int join_number;
    /**
     * Kept as a string as set, unlike join_number, so no parsing happens here. A caller must
     * convert it before doing arithmetic.
     */
    private String review_count;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabel_status(String label_status) {
        this.label_status = label_status;
    }

    public String getAndroid_detailpic() {
        return android_detailpic;
    }

    public void setAndroid_detailpic(String android_detailpic) {
        this.android_detailpic = android_detailpic;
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

    public void setReview_count(String review_count) {
        this.review_count = review_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each string field is printed between quotes, so a null shows as 'null'. join_number is
        // printed bare as a number.
        return "TopicDetailBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", label='" + label + '\'' +
                ", label_status='" + label_status + '\'' +
                ", android_detailpic='" + android_detailpic + '\'' +
                ", number='" + number + '\'' +
                ", virtual_number='" + virtual_number + '\'' +
                ", join_number=" + join_number +
                ", review_count='" + review_count + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
