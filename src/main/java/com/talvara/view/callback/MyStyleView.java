/*
 * Callbacks for a style bean, or its error code and message.
 */
package com.talvara.view.callback;

import com.talvara.bean.community.MyStyleBean;

public interface MyStyleView
{
    void showMyStyle(MyStyleBean myStyleBean);

    void showMyStyleError(int code, String message);
}
