/*
 * Receives the index of the tab the user tapped in CommonTabLayout.
 */
package com.quatatec.enter.viewmodel.tab;

public interface OnTabSelectListener {
    void onTabSelect(int position);
}
