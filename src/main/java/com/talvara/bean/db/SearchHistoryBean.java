package com.talvara.bean.db;

/**
 * A searched keyword, stored by SearchHistoryBeanDao. The row id gives the order of the searches.
 */
public class SearchHistoryBean {
    private Long id;
    private String keyword;

    public SearchHistoryBean() {
    }

    /**
     * Used by SearchHistoryBeanDao.readEntity, whose arguments follow this parameter order.
     */
    public SearchHistoryBean(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
