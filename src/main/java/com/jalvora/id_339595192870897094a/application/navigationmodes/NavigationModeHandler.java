/*
 * Picks the main activity class for a navigation-mode string; any value other than slideright,
 * gridmenu and NOT_IMPLEMENTED_swipetabs falls back to the sliding-menu activity. A null navMode
 * throws NullPointerException from the string switch.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

public class NavigationModeHandler {

    public static Class getClassForNavMode(String navMode) {
        Class c = null;
        switch (navMode) {
            case "slideright":
                c = MainViewAppSlidingMenu.class;
                break;
            case "gridmenu":
                c = MainViewAppGridMenu.class;
                break;
            case "NOT_IMPLEMENTED_swipetabs":
                c = MainViewAppSwipeTabs.class;
                break;
            default:
                c = MainViewAppSlidingMenu.class;
        }
        return c;
    }
}
