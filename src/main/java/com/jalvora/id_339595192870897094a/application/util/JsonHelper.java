/*
 * Gson target for the app json: the app's name, navigation mode, start module, and top-bar and
 * background colours, on top of the module and settings lists it inherits. Field names match the
 * json keys, and the initializers supply the values used when a key is absent or no file has been
 * loaded.
 */
package com.jalvora.id_339595192870897094a.application.util;

public class JsonHelper extends ModuleHelper {

    private String name;
    private String navigation_mode = "slideright";
    private Start start = new Start();
    private Content content = new Content();

    public String getName() {
        return name;
    }

    public String getNavigation_mode() {
        return navigation_mode;
    }

    public Start getStart() {
        return start;
    }

    public Content getContent() {
        return content;
    }

    public static class Start {
        private String id;
        private String type;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }

    public static class Content {
        private Colors colors = new Colors();

        public Colors getColors() {
            return colors;
        }
    }

    public static class Colors {
        private String topbar_buttons;
        private String background;

        public String getTopbar_buttons() {
            return topbar_buttons;
        }

        public String getBackground() {
            return background;
        }
    }
}
