package com.talvara.bean.community;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One phone-book contact for the invite list, indexed by its display name. selected is the state
 * of the row's checkbox and is not read from the phone.
 */
public class ContactBean implements IndexableEntity {

    private String displayName;
    private String phone;
    private String avatar;
    private boolean selected;

    public ContactBean() {
    }

    /**
     * Copies every field, the selection included.
     */
    public ContactBean(ContactBean other) {
        this.displayName = other.displayName;
        this.phone = other.phone;
        this.avatar = other.avatar;
        this.selected = other.selected;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getFieldIndexBy() {
        return displayName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // The index field is the display name itself.
        displayName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }

    @Override
    public String toString() {
        return "ContactBean{" +
                "displayName='" + displayName + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                ", selected=" + selected +
                '}';
    }
}
