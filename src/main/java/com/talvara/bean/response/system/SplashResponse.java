/*
 * Reads the splash screen response. An optional banner under "advertInfo" becomes the result,
 * while the PayPal quick-buy flag and the currency object are kept in public fields.
 */
package com.talvara.bean.response.system;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.response.base.BaseResponse;

import org.json.JSONObject;

/**
 * <p/>
 * 描述：闪屏广告页返回包含商店配置信息
 */
public class SplashResponse extends BaseResponse<BannerBean, SplashResponse> {
	public int                            isShowRapidPaypal;//paypal一键购买是否显示
	public ExchangeBean                   currency;

	@Override
	public SplashResponse parseJsonObject(JSONObject jsonObject){
		if (jsonObject != null) {
			JSONObject bannerJson = jsonObject.optJSONObject("advertInfo");
			Logger.debug("bannerJson=" + bannerJson);
			if (bannerJson != null) {
				// Without advertInfo the result is left as it was.
				result = new BannerBean(bannerJson);
			}
			// optInt gives 0 when the flag is missing.
			isShowRapidPaypal = jsonObject.optInt("isShowRapidPaypal");

			JSONObject rateObj = jsonObject.optJSONObject("currency");
			// rateObj is null when "currency" is absent; any exception from the constructor is
			// only printed, leaving currency unchanged.
			try {
				currency = new ExchangeBean(rateObj);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return this;
	}

}
