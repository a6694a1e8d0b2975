/*
 * Menu destinations, each carrying a fixed integer position from 0 to 3, read through getPosition.
 */
package com.talvara.enums;

public enum TypeMenuItem {
	TO_HOME(0),
	TO_CATEGORY(1),
	TO_CART(2),
	TO_MY_ACCOUNT(3);
	private final int position;

	public int getPosition() {
		return position;
	}

	TypeMenuItem(int position) {
		this.position = position;
	}
}
