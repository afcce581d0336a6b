/*
 * Checks how a navigation mode picks its activity. The launcher test runs LauncherActivity twice,
 * before and after caching a grid-mode config, and each time reads which activity it starts next.
 * The mapping test calls NavigationModeHandler.getClassForNavMode directly.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.content.Intent;

import com.jalvora.id_339595192870897094a.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTest {

    @Test
    public void launcherStartsTheCachedAppsModeElseTheSlidingMenu() throws Exception {
        // Before this test caches anything, the launcher is expected to start the sliding menu.
        Intent started = shadowOf(Robolectric.setupActivity(LauncherActivity.class)).getNextStartedActivity();
        assertEquals(MainViewAppSlidingMenu.class.getName(), started.getComponent().getClassName());
        cache(app("gridmenu", "content", true));
        started = shadowOf(Robolectric.setupActivity(LauncherActivity.class)).getNextStartedActivity();
        assertEquals(MainViewAppGridMenu.class.getName(), started.getComponent().getClassName());
        // The started activity must carry the app ID under the dl_url extra.
        assertEquals(ID, started.getStringExtra("dl_url"));
    }

    @Test
    public void modesMapToActivities() {
        assertEquals(MainViewAppSlidingMenu.class, NavigationModeHandler.getClassForNavMode("slideright"));
        assertEquals(MainViewAppGridMenu.class, NavigationModeHandler.getClassForNavMode("gridmenu"));
        assertEquals(MainViewAppSwipeTabs.class, NavigationModeHandler.getClassForNavMode("NOT_IMPLEMENTED_swipetabs"));
        // An unknown mode name maps to the sliding menu, the same as slideright.
        assertEquals(MainViewAppSlidingMenu.class, NavigationModeHandler.getClassForNavMode("other"));
    }
}
