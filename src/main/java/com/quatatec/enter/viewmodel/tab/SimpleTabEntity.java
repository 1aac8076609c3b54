/*
 * Holds a fixed title and returns it unchanged as the tab title.
 */
package com.quatatec.enter.viewmodel.tab;

public class SimpleTabEntity implements CustomTabEntity {
    private final String title;

    public SimpleTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
