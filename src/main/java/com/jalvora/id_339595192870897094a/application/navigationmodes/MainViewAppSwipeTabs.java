/*
 * Runs the main screen in swipe-tab mode: a single CarouselSwipeTabsFragment, tagged BASE, fills
 * the carousel container and receives the module list. On a fresh start onCreate builds and adds
 * that fragment; after recreation it takes the restored one back by tag. Download callbacks
 * rebuild it, and back presses are offered to it first.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.jalvora.id_339595192870897094a.ApplicationSpottr;
import com.jalvora.id_339595192870897094a.R;
import com.jalvora.id_339595192870897094a.application.navigationmodes.supporting.CarouselSwipeTabsFragment;
import com.jalvora.id_339595192870897094a.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_339595192870897094a.application.util.JsonHelper;
import com.jalvora.id_339595192870897094a.application.util.ModuleHelper;
import com.jalvora.id_339595192870897094a.application.util.Response;
import com.jalvora.id_339595192870897094a.font.CustomTextView;
import com.jalvora.id_339595192870897094a.modules.MainFragment;

import java.util.ArrayList;

public class MainViewAppSwipeTabs extends MainActivityApplication {

    CarouselSwipeTabsFragment carouselSwipeTabsFragment;

    private int mCurPosition = 0;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        applicationContext = (ApplicationSpottr) getApplication();
        helper = applicationContext.getHelper();
        designHelper = applicationContext.getDesignHelper();

        String appId = getIntent().getStringExtra("dl_url");

        if (savedInstanceState == null) {
            doInitialSetup();
        }

        else {
            // After recreation the fragment manager has already restored the BASE fragment, so it
            // is only looked up, not rebuilt.
            carouselSwipeTabsFragment = (CarouselSwipeTabsFragment) getFragmentManager().findFragmentByTag("BASE");
        }

        String fromNotificationId = getIntent().getStringExtra("from_notification");
        String fromNotificationType = getIntent().getStringExtra("from_notification_type");
    }

    private void doInitialSetup() {

        carouselSwipeTabsFragment = new CarouselSwipeTabsFragment();
        // The carousel gets the list held at this moment; the module-data download case replaces
        // moduleHelper with a fresh copy before rebuilding.
        carouselSwipeTabsFragment.setModuleHelper(moduleHelper);

        FragmentManager fragmentManager = getFragmentManager();
        // Replacing under the same tag swaps out any earlier BASE fragment, so rerunning setup
        // leaves a single carousel.
        fragmentManager.beginTransaction().replace(R.id.swipe_carousel_container, carouselSwipeTabsFragment, "BASE").commit();
    }

    private CarouselSwipeTabsFragment getBaseFragment() {
        return (CarouselSwipeTabsFragment) getFragmentManager().findFragmentByTag("BASE");
    }

    public Fragment getCurrentFragment(String modID) {
        CarouselSwipeTabsFragment f = (CarouselSwipeTabsFragment) getFragmentManager().findFragmentByTag("BASE");

        // Throws NullPointerException when no BASE fragment is attached yet.
        return f.getCurrentFragment(modID);
    }

    void changeDisplayedFragment(Fragment _fragment, String modId, boolean addBackStack) {

        // Shows the carousel's current MainFragment under modId inside the BASE fragment; the
        // passed fragment and addBackStack are not used.
        MainFragment f = carouselSwipeTabsFragment.getCurrentFragment();

        getBaseFragment().changeFragmentInside(f, modId);
    }

    protected void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingItems) {
        // NOT_IMPLEMENTED
    }

    protected int getLayoutResourceId() {
        return R.layout.main_swipe_layout;
    }


    public JsonHelper getHelper() {
        return helper;
    }


    public CustomTextView getActionBarTextView() {
        return findViewById(R.id.actionbar_title);
    }


    void setTopBarTitle(String title) {
        // NOT_IMPLEMENTED
    }

    String getTopBarTitle() {
        return getActionBarTextView().getText().toString();
    }

    public void setScreenShotReady() {
        // Not implemented
    }

    @Override
    public void onBackPressed() {
        // A true result hands back to the activity's default handling; false means the carousel
        // kept the event.
        if (carouselSwipeTabsFragment.onBackPressed()) {

            super.onBackPressed();
        }


    }


    @Override
    public void onPostExecute(Response[] responses, int kindOfDownload) {
        super.onPostExecute(responses, kindOfDownload);

        // refreshing menu if module helper or design helper was changed
        switch (kindOfDownload) {
            case 343633: // app json downloaded
                    doInitialSetup();

                break;
            case 434849: // module helper json downloaded
                // The module list is refreshed before rebuilding, so the new carousel gets the
                // downloaded modules.
                moduleHelper = new ArrayList<ModuleHelper.Modules>(applicationContext.getModuleHelper());
                doInitialSetup();
                break;
        }

    }
}
