/*
 * Event holding one TypeMenuItem, set in the constructor and read only through getMenuItem; unlike
 * CartCountChangeEvent it is not Serializable.
 */
package com.talvara.event;

import com.talvara.enums.TypeMenuItem;

public class MenuItemSelectedEvent {
	private TypeMenuItem menuItem;

	public MenuItemSelectedEvent(TypeMenuItem menuItem) {
		this.menuItem =menuItem;
	}

	public TypeMenuItem getMenuItem() {
		return menuItem;
	}
}
