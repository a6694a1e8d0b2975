package com.talvara.view.startup;

import com.talvara.bean.db.PushBean;

import java.util.List;

/**
 * 选择推送
 */
public interface PushSelector
{


    /**
     * 选择 推送 数据
     *
     * @param data 推送数据列表
     * @return 选中的推送
     */
    PushBean selectPush(List<PushBean> data);
}
