/*
 * One menu row: the module id and type that a tap needs, plus the name, which toString returns and
 * ArrayAdapter shows as the row's text.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes.supporting;

public class MenuItems {

    private final String name;
    private final String moduleID;
    private final String moduleType;

    public MenuItems(String iconUrl, String name, String moduleID, String moduleType) {
        this.name = name;
        this.moduleID = moduleID;
        this.moduleType = moduleType;
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getModuleType() {
        return moduleType;
    }

    @Override
    public String toString() {
        return name;
    }
}
