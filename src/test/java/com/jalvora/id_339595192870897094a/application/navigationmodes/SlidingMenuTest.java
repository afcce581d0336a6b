/*
 * Drives MainViewAppSlidingMenu under Robolectric. start() launches the activity with a given
 * intent, and bind() reads the activity, its sliding pane and its menu list from the controller.
 * Tests cover the first download from a stub server, choosing the start module, opening a module
 * from a notification, menu taps on phone and tablet layouts, the pane's open state, back
 * handling, screenshots and recreation. shown() gives the tag of the fragment in the pane
 * container, which is how each test tells which module is displayed.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvora.id_339595192870897094a.R;
import com.jalvora.id_339595192870897094a.application.navigationmodes.supporting.CustomSlidingPane;
import com.jalvora.id_339595192870897094a.application.util.Response;
import com.jalvora.id_339595192870897094a.application.util.WorkerFragmentApplication;
import com.jalvora.id_339595192870897094a.modules.MainFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SlidingMenuTest extends AppTest {

    /**
     * Kept so that tests can pause or recreate the running activity.
     */
    ActivityController<MainViewAppSlidingMenu> controller;
    MainViewAppSlidingMenu activity;
    CustomSlidingPane pane;
    ListView menu;

    /**
     * Each call launches a new activity and rebinds the fields. A test can therefore call it
     * several times with different intents or cached configs.
     */
    void start(Intent intent) throws Exception {
        // Caches the default config only when no app file exists yet, so a config a test cached
        // before calling start is not replaced here.
        if (!appFile().exists()) {
            cache(app("slideright", "content", true));
        }
        controller = start(MainViewAppSlidingMenu.class, intent);
        bind();
        settle(pane);
    }

    /**
     * Must run again after recreate, because the controller then holds a new activity instance.
     */
    void bind() {
        activity = controller.get();
        pane = activity.findViewById(R.id.sliding_pane_layout);
        menu = activity.findViewById(R.id.navigation_pane);
    }

    String shown() {
        return activity.getFragmentManager().findFragmentById(R.id.container_slidingpane).getTag();
    }

    /**
     * Opens the pane first so that the row is tapped as a user would tap it. The settle afterwards
     * lets the module switch run, since that switch waits for the pane.
     */
    void tap(int row) {
        pane.openPane();
        settle(pane);
        shadowOf(menu).performItemClick(row);
        settle(pane);
    }

    @Test
    public void firstStartDownloadsTheAppAndLaterDownloadsUpdateIt() throws Exception {
        // This test caches no config, so the activity has to fetch one. The server is stopped in
        // finally so that it does not keep running if waitFor fails.
        HttpServer server = serveStubs();
        try {
            controller = start(MainViewAppSlidingMenu.class, new Intent());
            bind();
            // The EMPTY placeholder shows until the download lands. waitFor polls until three
            // modules are loaded and a real module has replaced the placeholder.
            assertEquals("EMPTY", shown());
            waitFor(() -> activity.moduleHelper.size() == 3 && !"EMPTY".equals(shown()));
        } finally {
            server.stop(0);
        }
        assertEquals("m2", shown());
        assertEquals(4, menu.getCount());
        // Row 1 stays checked to match the displayed module m2.
        assertEquals(1, menu.getCheckedItemPosition());
        LayerDrawable icon = (LayerDrawable) ((ImageView) activity.findViewById(R.id.actionbar_imageview_icon)).getDrawable();
        assertEquals(0xDDFF9800, ((GradientDrawable) icon.findDrawableByLayerId(R.id.drawable_three_lines2)).getColor().getDefaultColor());
        assertTrue(activity.getAppFile(ID).length() > 3);

        // Later results are handed straight to onPostExecute, without the server. After each one,
        // the menu or the module count follows the newest response.
        activity.onPostExecute(new Response[]{new Response(app("slideright", "content", true))}, 343633);
        assertEquals("A", menu.getItemAtPosition(0).toString());
        activity.onPostExecute(new Response[]{new Response("{'modules':[{'id':'a','name':'A','mod_type':'content'}]}")}, 434849);
        assertEquals(1, activity.moduleHelper.size());
    }

    @Test
    public void startShowsTheStartModuleElseTheFirstElseThePlaceholder() throws Exception {
        start(new Intent());
        // With the default config, start module b is shown, titled B and checked in row 1.
        assertEquals("b", shown());
        assertEquals("B", activity.getTopBarTitle());
        assertEquals(1, menu.getCheckedItemPosition());
        // Each later restart changes one input: nope in place of content, then the start entry
        // replaced by null, then false as the last argument. The first two fall back to module a,
        // and the last to the EMPTY placeholder.
        cache(app("slideright", "nope", true));
        start(new Intent());
        assertEquals("a", shown());
        cache(app("slideright", "content", true).replace("{'id':'b','type':'content'}", "null"));
        start(new Intent());
        assertEquals("a", shown());
        cache(app("slideright", "content", false));
        start(new Intent());
        assertEquals("EMPTY", shown());
    }

    @Test
    public void notificationOpensItsModuleWithOrWithoutType() throws Exception {
        // Notification extras open module a and leave the pane closed, whether or not a type is
        // given.
        start(new Intent().putExtra("from_notification", "a").putExtra("from_notification_type", "content"));
        assertEquals("a", shown());
        assertFalse(pane.isOpen());
        start(new Intent().putExtra("from_notification", "a"));
        assertEquals("a", shown());
        assertEquals(0, menu.getCheckedItemPosition());
        // An ID that no menu row matches leaves row 2 checked.
        start(new Intent().putExtra("from_notification", "x"));
        assertEquals(2, menu.getCheckedItemPosition());
    }

    @Test
    public void menuTapShowsModuleOnceThePaneHasClosed() throws Exception {
        start(new Intent());
        // On a phone layout the click alone still leaves b shown. Module a appears only after the
        // pane settles.
        shadowOf(menu).performItemClick(0);
        assertEquals("b", shown());
        settle(pane);
        assertEquals("a", shown());
        assertEquals("A", activity.getTopBarTitle());
        tap(3);
        assertEquals("s", shown());
        assertEquals("S", activity.getTopBarTitle());
        // Row 2 does not replace the module that is shown.
        tap(2);
        assertEquals("s", shown());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletSwitchesAtOnce() throws Exception {
        start(new Intent());
        shadowOf(menu).performItemClick(0);
        assertEquals("a", shown());
    }

    @Test
    public void paneOpensOnFirstLaunchOnlyAndTogglesWithTheTitle() throws Exception {
        start(new Intent());
        // Only the first launch opens the pane. The launch after pausing the first keeps it
        // closed.
        assertTrue(pane.isOpen());
        controller.pause();
        start(new Intent());
        assertFalse(pane.isOpen());
        tap(0);
        // Clicking the icon opens the pane and shows the app title Test. Clicking again closes it
        // and restores the module title A.
        activity.findViewById(R.id.actionbar_imageview_icon).performClick();
        settle(pane);
        assertEquals("Test", activity.getTopBarTitle());
        activity.findViewById(R.id.actionbar_imageview_icon).performClick();
        settle(pane);
        assertFalse(pane.isOpen());
        assertEquals("A", activity.getTopBarTitle());
    }

    /**
     * A module whose back handler always reports the press as consumed.
     */
    public static class ConsumingFragment extends MainFragment {
        @Override
        public boolean onBackPressed() {
            return true;
        }
    }

    @Test
    public void backGoesToTheModuleThenTheNestedScreenThenCloses() throws Exception {
        start(new Intent());
        // With true as the last argument, back returns to module b and checks row 1 again instead
        // of finishing.
        activity.changeDisplayedFragment(new MainFragment(), "a", true);
        activity.onBackPressed();
        assertEquals("b", shown());
        assertEquals(1, menu.getCheckedItemPosition());
        // A module that consumes back keeps the activity open. A plain MainFragment tagged b lets
        // the next back press finish it.
        activity.changeDisplayedFragment(new ConsumingFragment(), "a", false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.changeDisplayedFragment(new MainFragment(), "b", false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenshotIsSavedOnceTheWorkerExists() throws Exception {
        cache(app("slideright", "content", true));
        File png = new File(appFile().getParentFile(), ID + ".png");
        // An activity that is only created, with no start, gets setScreenShotReady before its
        // worker exists and must write no PNG.
        Robolectric.buildActivity(MainViewAppSlidingMenu.class, new Intent().putExtra("dl_url", ID)).create().get().setScreenShotReady();
        assertFalse(png.exists());
        start(new Intent());
        // Deleted first, so the length check only counts a file written by the call below.
        png.delete();
        activity.setScreenShotReady();
        assertTrue(png.length() > 0);
    }

    @Test
    public void recreationKeepsOneWorkerTheSelectionAndTheModule() throws Exception {
        start(new Intent());
        tap(0);
        // Recreation must keep module a and row 0, and leave exactly one WorkerFragmentApplication
        // in the fragment manager.
        controller.recreate();
        bind();
        assertEquals("a", shown());
        assertEquals(0, menu.getCheckedItemPosition());
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof WorkerFragmentApplication).count());
    }
}
