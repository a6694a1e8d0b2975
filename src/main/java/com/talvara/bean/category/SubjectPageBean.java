/*
 * Holds one page of a subject channel's goods with its paging counters, as in the sample: page 2
 * of 3 at 10 per page, for 29 goods.
 */
package com.talvara.bean.category;

import java.util.List;

public class SubjectPageBean {


    /**
     * specialId : 1271
     * channelSort : 0
     * total : 29
     * currentPage : 2
     * totalPage : 3
     * pageSize : 10
     */

    public int specialId;
    public int channelSort;
    public int total;
    public int currentPage;
    public int totalPage;
    public int pageSize;
    public List<SubjectCategoryBean.MutiProtogeneBean.GoodsListBean> goodsList;
}
