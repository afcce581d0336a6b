/*
 * Runs MainViewAppGridMenu under Robolectric. start() caches a grid-mode config, launches the
 * activity and keeps its GridView. Tests then click cells and press back, and check the result
 * through shown(), which gives the tag of the fragment in the grid container, and title(), which
 * gives the action bar text.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvora.id_339595192870897094a.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GridMenuTest extends AppTest {

    MainViewAppGridMenu activity;
    GridView grid;

    /**
     * Every test must call this first, because both fields stay null until it runs.
     */
    void start() throws Exception {
        cache(app("gridmenu", "content", true));
        activity = start(MainViewAppGridMenu.class, new Intent()).get();
        grid = activity.findViewById(R.id.grid_menu);
    }

    String shown() {
        return activity.getFragmentManager().findFragmentById(R.id.grid_container).getTag();
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString();
    }

    @Test
    public void gridShowsModulesThenSettingsAndOpensThem() throws Exception {
        start();
        assertEquals(4, grid.getCount());
        assertEquals("S", grid.getItemAtPosition(3).toString());
        // Cell 2 is expected not to open a screen, so the grid stays visible after the click.
        shadowOf(grid).performItemClick(2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The last cell, labelled S, opens the fragment tagged s, puts S in the title and hides
        // the grid.
        shadowOf(grid).performItemClick(3);
        assertEquals("s", shown());
        assertEquals("S", title());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void backReturnsToTheGridThenCloses() throws Exception {
        start();
        shadowOf(grid).performItemClick(0);
        // The first back press after opening a module returns to the grid and restores the app
        // title Test. Only the second press finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Test", title());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
