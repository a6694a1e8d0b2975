/*
 * Callbacks for a points response, or a points message string.
 */
package com.talvara.view.user;

import com.talvara.bean.response.user.GetAllPointsResponse;

public interface PointsView
{
    void showPoints(GetAllPointsResponse result);


    void showPointsMessage(String message);
}
