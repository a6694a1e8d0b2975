/*
 * Serializable holder for one int count, set at construction but publicly mutable.
 */
package com.talvara.event;

import java.io.Serializable;

public class CartCountChangeEvent implements Serializable {
	public int count;

	public CartCountChangeEvent(int count) {
		this.count = count;
	}
}
