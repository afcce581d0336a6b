/*
 * Gson target for a module list: the regular modules and the settings modules, each with an id, a
 * name, a type and an icon url. Both lists start empty, so json that lacks either key still yields
 * an empty list rather than null.
 */
package com.jalvora.id_339595192870897094a.application.util;

import java.util.ArrayList;

public class ModuleHelper {

    private ArrayList<Modules> modules = new ArrayList<Modules>();
    private ArrayList<Modules> settings = new ArrayList<Modules>();

    public ArrayList<Modules> getModules() {
        return modules;
    }

    public ArrayList<Modules> getSettings() {
        return settings;
    }

    public static class Modules {
        private String id;
        private String name;
        private String mod_type;
        private Icon icon = new Icon();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMod_type() {
            return mod_type;
        }

        public Icon getIcon() {
            return icon;
        }
    }

    public static class Icon {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
