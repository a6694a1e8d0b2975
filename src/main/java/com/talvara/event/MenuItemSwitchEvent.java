/*
 * Event holding a TypeMenuItem in a public, mutable field that the constructor sets.
 */
package com.talvara.event;

import com.talvara.enums.TypeMenuItem;

public class MenuItemSwitchEvent {
	public TypeMenuItem menuItem;

	public MenuItemSwitchEvent(TypeMenuItem menuItem) {
		this.menuItem = menuItem;
	}
}
