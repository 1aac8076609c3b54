/*
 * Supplies the title CommonTabLayout shows on each tab.
 */
package com.quatatec.enter.viewmodel.tab;

public interface CustomTabEntity {
    String getTabTitle();
}
