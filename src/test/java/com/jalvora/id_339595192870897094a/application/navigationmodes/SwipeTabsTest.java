/*
 * Runs MainViewAppSwipeTabs, whose modules are pages of a ViewPager. One test moves between pages,
 * feeds a new module list to onPostExecute and recreates the activity. The other checks that back
 * finishes the activity.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jalvora.id_339595192870897094a.R;
import com.jalvora.id_339595192870897094a.application.util.Response;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SwipeTabsTest extends AppTest {

    @Test
    public void modulesAreSwipeableTabs() throws Exception {
        cache(app("NOT_IMPLEMENTED_swipetabs", "content", true));
        ActivityController<MainViewAppSwipeTabs> controller = start(MainViewAppSwipeTabs.class, new Intent());
        MainViewAppSwipeTabs activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.carousel_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("B", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        // Idling the main looper lets the page change take effect before the current fragment is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("b", activity.carouselSwipeTabsFragment.getCurrentFragment().getTag());
        // Selecting module a by tag alone, with a null fragment, moves the pager back to page 0.
        activity.changeDisplayedFragment(null, "a", false);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("a", activity.getCurrentFragment("a").getTag());

        activity.onPostExecute(new Response[]{new Response("{'modules':[{'id':'c','name':'C','mod_type':'content'}]}")}, 343633);
        shadowOf(getMainLooper()).idle();
        controller.recreate();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        // After recreation exactly one fragment tagged BASE must exist, and it must show c, the
        // module from the last delivered response.
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> "BASE".equals(f.getTag())).count());
        assertEquals("c", activity.carouselSwipeTabsFragment.getCurrentFragment().getTag());
    }

    @Test
    public void backClosesWhenTheModuleDoesNotConsumeIt() throws Exception {
        cache(app("NOT_IMPLEMENTED_swipetabs", "content", true));
        MainViewAppSwipeTabs activity = start(MainViewAppSwipeTabs.class, new Intent()).get();
        // Back is expected to finish the activity when the shown module does not consume it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
