/*
 * Three gender values, MEN, WOMEN and NORMAL, with no extra data.
 */
package com.talvara.enums;

public enum  Gender {
	MEN,WOMEN,NORMAL
}
