package com.talvara.bean.product;

/**
 * One row of a mixed list: type is the row's view type and value the data it shows, whose class
 * depends on the type.
 */
public class CommonEntityBean<T> {

    public int type;
    public T value;

    public CommonEntityBean(int type, T value) {
        this.type = type;
        this.value = value;
    }
}
