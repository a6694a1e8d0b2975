package com.talvara.remote.config.base;

import java.io.Serializable;

//Net基本类
public class NetBaseBean implements Serializable {
}
