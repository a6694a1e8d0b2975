/*
 * Holds one row of push settings as plain fields with getters and setters. A row can be built
 * empty and filled through the setters, or filled all at once through the full constructor; values
 * are stored and returned as given, with no checks.
 */
package com.talvara.bean.db;

/**
 * A user's push settings, stored by PushBeanDao. orderMessages and promotions hold "YES" or "NO";
 * the date-times are kept as the text they were set with.
 */
public class PushBean {
    private Long id;
    private String userId;
    private String email;
    private String orderMessages;
    private String promotions;
    private String createDateTime;
    private String updateDateTime;

    /**
     * Leaves every field null until a setter fills it.
     */
    public PushBean() {
    }

    /**
     * Used by PushBeanDao.readEntity, whose arguments follow this parameter order.
     */
    public PushBean(Long id, String userId, String email, String orderMessages, String promotions,
            String createDateTime, String updateDateTime) {
        // Each argument is assigned as given, nulls included, with no parsing or checks.
        this.id = id;
        this.userId = userId;
        this.email = email;
        this.orderMessages = orderMessages;
        this.promotions = promotions;
        this.createDateTime = createDateTime;
        this.updateDateTime = updateDateTime;
    }

    /**
     * Boxed Long, so an entity can have no id at all.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrderMessages() {
        return orderMessages;
    }

    public void setOrderMessages(String orderMessages) {
        this.orderMessages = orderMessages;
    }

    public String getPromotions() {
        return promotions;
    }

    public void setPromotions(String promotions) {
        this.promotions = promotions;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
