package com.rc.nutrition365.helper.view;

/**
 * Clicking an entry reports the owning menu and the clicked entry's index.
 */
public interface PopMenuItemListener {
	/**
	 * @param menu 菜单
	 * @param index　索引
	 */
	public void onMenuItemClick(PopMenu menu, int index);
}
