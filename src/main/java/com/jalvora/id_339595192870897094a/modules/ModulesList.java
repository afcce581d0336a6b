/*
 * A single registry that maps module type strings to the fragment class to create. Both registered
 * types, content and settings, map to MainFragment, and getModuleForKey returns null for any other
 * type.
 */
package com.jalvora.id_339595192870897094a.modules;

import java.util.HashMap;

public class ModulesList {

    private static final ModulesList instance = new ModulesList();

    private final HashMap<String, Module> modules = new HashMap<String, Module>();

    private ModulesList() {
        modules.put("content", new Module(MainFragment.class));
        modules.put("settings", new Module(MainFragment.class));
    }

    public static ModulesList getInstance() {
        return instance;
    }

    public Module getModuleForKey(String key) {
        return modules.get(key);
    }

    public static class Module {
        private final Class<?> clazz;

        Module(Class<?> clazz) {
            this.clazz = clazz;
        }

        public Class<?> getClazz() {
            return clazz;
        }
    }
}
