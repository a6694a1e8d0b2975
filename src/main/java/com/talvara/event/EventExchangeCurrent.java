package com.talvara.event;

import java.io.Serializable;

/**
 * 切换货币币种
 */


public class EventExchangeCurrent implements Serializable {

}
