/*
 * Callbacks for tab selection, unselection and reselection, each given the tab's position.
 */
package com.rc.nutrition365.home.recyle;

public interface OnTabSelectListener {
    void onTabSelected(int position);
    void onTabUnselected(int position);
    void onTabReselected(int position);

}
