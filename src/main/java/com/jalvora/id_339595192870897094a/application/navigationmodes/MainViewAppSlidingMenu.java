/*
 * Runs the app's main screen in sliding-pane navigation mode: a SlidingPaneFragment menu sits
 * beside a content container, and picking a menu row swaps the module fragment in that container.
 * onCreate loads setup data when the app file exists. It then chooses the first module to show
 * from the notification extras, the configured start module or the first module, and shows it
 * through getStartFragment and changeDisplayedFragment. A drawer tap is only recorded in
 * selectedItem and didPushDrawerButton; navigationHappened acts on it once the pane has closed.
 * Download callbacks rerun setup or rebuild the menu, and back presses go first to the visible
 * MainFragment, then to the back stack.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.jalvora.id_339595192870897094a.ApplicationSpottr;
import com.jalvora.id_339595192870897094a.R;
import com.jalvora.id_339595192870897094a.application.navigationmodes.supporting.CustomSlidingPane;
import com.jalvora.id_339595192870897094a.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_339595192870897094a.application.navigationmodes.supporting.SlidingPaneFragment;
import com.jalvora.id_339595192870897094a.application.util.Log;
import com.jalvora.id_339595192870897094a.application.util.ModuleHelper;
import com.jalvora.id_339595192870897094a.application.util.Response;
import com.jalvora.id_339595192870897094a.application.util.Units;
import com.jalvora.id_339595192870897094a.application.util.WorkerFragmentApplication;
import com.jalvora.id_339595192870897094a.font.CustomTextView;
import com.jalvora.id_339595192870897094a.modules.MainFragment;
import com.jalvora.id_339595192870897094a.modules.ModulesList;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SlidingPaneCallbacks so the menu fragment reports row taps through
 * onNavigationDrawerItemSelected.
 */
public class MainViewAppSlidingMenu extends MainActivityApplication implements SlidingPaneFragment.SlidingPaneCallbacks {

    /**
     * Preferences file named after the dl_url intent extra; it holds the first_launch flag that
     * onResume reads and onPause clears.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private FragmentManager fm;
    private String fromNotificationId;
    /**
     * Menu fragment declared in the layout and found by id in onCreate; every menu update and row
     * selection goes through it.
     */
    private SlidingPaneFragment mSlidingMenu;
    /**
     * Found or created by tag in onResumeFragments, so it stays null until that has run.
     */
    private WorkerFragmentApplication mWorkerFragment;
    /**
     * Shared registry that maps a module type string to the fragment class shown for it.
     */
    private static final ModulesList mList = ModulesList.getInstance();
    private CustomSlidingPane mSlidingPane;
    private int currentPos = 0;
    /**
     * Menu item from the last drawer tap, kept until the pane closes and navigationHappened opens
     * it.
     */
    private MenuItems selectedItem;
    /**
     * True between a drawer tap and the next navigationHappened, so a close caused by a tap can be
     * told apart from a plain close, which only restores the title.
     */
    private boolean didPushDrawerButton = false;
    /**
     * Title shown before the pane opened, saved in onPanelOpened and put back when the pane closes
     * without a selection.
     */
    private String currentTitle = "";

    /**
     * Weak references to each attached fragment, so this list does not keep detached fragments
     * from being garbage collected; getActiveFragments skips cleared and invisible entries.
     */
    List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();

    SlidingPaneLayout.PanelSlideListener slidingPaneListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {


        }

        @Override
        public void onPanelOpened(View panel) {
            // While the pane is open the top bar shows the helper's name; the current title is
            // saved first so navigationHappened can restore it when no item was picked.
            if (helper.getName() != null) {
                currentTitle = getActionBarTextView().getText().toString();
                setTopBarTitle(helper.getName());
            }
        }

        @Override
        public void onPanelClosed(View panel) {
            // Closing the pane is the point where a pending drawer selection is turned into a
            // fragment swap.
            navigationHappened();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {

        // View
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        applicationContext = (ApplicationSpottr) getApplication();

        mSlidingMenu = (SlidingPaneFragment) getFragmentManager()
                .findFragmentById(
                        R.id.navigation_pane);

        mSlidingPane = findViewById(R.id.sliding_pane_layout);


        mSlidingPane.setPanelSlideListener(slidingPaneListener);

        // The dl_url extra serves as the app id: it names both the preferences file and the app
        // file checked below.
        String appId = getIntent().getStringExtra("dl_url");

        prefs = getSharedPreferences(appId, Context.MODE_PRIVATE);

        fromNotificationId = getIntent().getStringExtra("from_notification");
        String fromNotificationType = getIntent().getStringExtra("from_notification_type");

        fm = getFragmentManager();

        // check if we already have a file, if so we do first setup
        File f = getAppFile(appId);
        // Setup runs here only when the stored app file is longer than three bytes; otherwise the
        // app-data download case in onPostExecute can run doInitialSetup later.
        if (f.length() > 3) {
            doInitialSetup();
            // Tablets in landscape, where width is at least height, keep the default menu icon;
            // all other cases recolour it.
            if (getResources().getBoolean(R.bool.is_tablet) && (Units.getScreenSize(this).getX() >= Units.getScreenSize(this).getY())) {
                /** Don't do anything **/
            } else {
                updateActionBar();
            }
        }

        // starting setup finished

        /** Depending on incoming intent we show an "other" screen **/
        if (!TextUtils.isEmpty(fromNotificationId) && savedInstanceState == null) {
            // A notification that carries its module type opens that module directly; the null
            // saved-state check keeps this to a fresh start, since after recreation the fragment
            // manager restores the shown fragment.
            if (!TextUtils.isEmpty(fromNotificationType)) {
                // startup from selected notification
                getStartFragment(fromNotificationId, fromNotificationType);
            } else {
                // fragment from already started app, but from where we don't know the type --> need to iterate
                for (int i = 0; i < moduleHelper.size(); i++) {
                    // Without a type, the module is looked up by id in moduleHelper to get its
                    // type; if no id matches, no fragment is started.
                    if (moduleHelper.get(i).getId().equals(fromNotificationId)) {
                        getStartFragment(fromNotificationId, moduleHelper.get(i).getMod_type());
                    }
                }
            }

        } else if (savedInstanceState == null && !moduleHelper.isEmpty() && helper.getStart() != null && ((mList.getModuleForKey(helper.getStart().getType())) != null)) {
            // startup from normal start screen

            getStartFragment(helper.getStart().getId(), helper.getStart().getType());

        } else {
            // we could not start with a selected start module
            if (savedInstanceState == null) {
                // This branch is also reached when the configured start type has no ModulesList
                // entry, so an unknown start type falls back to the first module.
                if (moduleHelper.isEmpty()) {
                    showEmptyAppFragment();
                } else {
                    // use first element if we don't have a start module
                    getStartFragment(moduleHelper.get(0).getId(), moduleHelper.get(0).getMod_type());
                }
            }
        }
    }

    /**
     * Selects the menu row of the first module with modID, then shows a new fragment for
     * contentType. If modID is not found, the selection and currentPos stay unchanged. If
     * contentType is not registered in ModulesList, no fragment is shown.
     */
    private void getStartFragment(String modID, String contentType) {
        if (!moduleHelper.isEmpty()) {
            for (int i = 0; i < moduleHelper.size(); i++) {
                if (moduleHelper.get(i).getId().equals(modID)) {
                    mSlidingMenu.selectItem(i);
                    currentPos = i;
                    break;
                }
            }
        }
        ModulesList.Module module = mList.getModuleForKey(contentType);
        Class<?> clazz = module != null ? module.getClazz() : null;
        if (clazz != null) {
            Fragment f;
            try {
                // newInstance needs an accessible no-argument constructor on the module class; if
                // it throws, didOpenModule and the swap are both skipped and the error is only
                // printed.
                f = (Fragment) clazz.newInstance();
                didOpenModule(modID, contentType);
                // Passing false clears the back stack before the swap, so each start module begins
                // with a fresh history.
                changeDisplayedFragment(f, modID, false);

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    protected int getLayoutResourceId() {
        return R.layout.application_activity_main_slidingpane;
    }

    void setTopBarTitle(String title) {

        getActionBarTextView().setText(title);
    }

    String getTopBarTitle() {
        return getActionBarTextView().getText().toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selected menu row is stored across recreation; onCreate skips all start-fragment
        // logic when a saved state exists and relies on the restored fragments.
        outState.putBoolean("did_rotate", true);
        outState.putInt("position", mSlidingMenu.getSelectedIndex());
        super.onSaveInstanceState(outState);
    }

    private CustomTextView getActionBarTextView() {
        return findViewById(R.id.actionbar_title);
    }

    /* ActionBarAdjustment */

    private void updateActionBar() {
        Toolbar actionBar = findViewById(R.id.toolbar);

        LayerDrawable drawable;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            drawable = (LayerDrawable) getResources().getDrawable(R.drawable.lines, null);
        } else {
            drawable = (LayerDrawable) getResources().getDrawable(R.drawable.lines);
        }

        // The three bars of the menu icon are separate layers of the lines drawable, looked up by
        // id so each one can be tinted.
        GradientDrawable shape = (GradientDrawable) drawable.findDrawableByLayerId(R.id.drawable_three_lines1);
        GradientDrawable shape2 = (GradientDrawable) drawable.findDrawableByLayerId(R.id.drawable_three_lines2);
        GradientDrawable shape3 = (GradientDrawable) drawable.findDrawableByLayerId(R.id.drawable_three_lines3);
        /** reading colors from design helper **/
        String topbarColor = designHelper.getContent().getColors().getTopbar_buttons();
        // Prefix an alpha value for opacity
        topbarColor = "#" + "DD" + topbarColor.substring(topbarColor.lastIndexOf("#") + 1, topbarColor.length());
        // Example: a topbar colour of #3366FF becomes #DD3366FF, the same colour with alpha DD;
        // only the text after the last # is kept, so a value without # gets the same prefix.
        shape.setColor(Color.parseColor(topbarColor));
        shape2.setColor(Color.parseColor(topbarColor));
        shape3.setColor(Color.parseColor(topbarColor));


        /** drawing new layers into imageview **/
        ((ImageView) actionBar.findViewById(R.id.actionbar_imageview_icon)).setImageDrawable(drawable);
    }

    @Override
    protected void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingsMenuItems) {
        mSlidingMenu.updateMenuItems(menuItems);
        mSlidingMenu.updateSettingsMenuItems(settingsMenuItems);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Returning true for the home item stops further handling of it; every other item goes to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (!mSlidingPane.isOpen()) {
                mSlidingPane.openPane();
            }
            else {
                mSlidingPane.closePane();
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * Has the public void (View) shape that a layout onClick attribute requires, and toggles the
     * pane the same way as the home menu item.
     */
    public void onHomeButtonPressed(View v) {
        if (!mSlidingPane.isOpen()) {
            mSlidingPane.openPane();
        }
        else {
            mSlidingPane.closePane();
        }
    }


    @Override
    protected void onPause() {
        // first_launch is cleared on every pause, so onResume opens the pane automatically only
        // until the activity has been paused once.
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("first_launch", false);
        prefsEditor.apply();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing key counts as a first launch; a start from a notification never opens the pane
        // automatically.
        if (prefs.getBoolean("first_launch", true) && fromNotificationId == null) {
            mSlidingPane.openPane();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (fm == null) {
            fm = getFragmentManager();
        }
        // The worker fragment is looked up by tag before one is created, so a fragment kept by the
        // fragment manager across recreation is reused instead of duplicated.
        if (mWorkerFragment == null) {
            mWorkerFragment = (WorkerFragmentApplication) fm.findFragmentByTag("worker_fragment");
        }
        if (mWorkerFragment == null) {
            mWorkerFragment = WorkerFragmentApplication.getInstance();
            fm.beginTransaction().add(mWorkerFragment, "worker_fragment").commit();
        }

    }


    @Override
    public void onNavigationDrawerItemSelected(final MenuItems m) {
        // Only records the choice; the fragment swap happens in navigationHappened once the pane
        // has closed.
        selectedItem = m;
        didPushDrawerButton = true;

        // On phones, closing the pane fires onPanelClosed, which calls navigationHappened; on
        // tablets navigationHappened is also called directly here.
        if (mSlidingPane != null && !getResources().getBoolean(R.bool.is_tablet)) {
            mSlidingPane.closePane();
        } else {
            /** on tablets we can close it instantly */
            if (mSlidingPane != null) {
                mSlidingPane.closePane();
                navigationHappened();
            }

        }
    }

    /**
     * This one is called after Drawer is closed
     */
    private void navigationHappened() {

        /** module list may not be loaded yet */
        if (moduleHelper == null) {
            // Copied into a new list, so later changes to this activity's list leave the
            // application's list as it is.
            moduleHelper = new ArrayList<ModuleHelper.Modules>(applicationContext.getModuleHelper());
        }

        /** nothing to do without modules or a selected menu item */
        if (moduleHelper.isEmpty() || selectedItem == null) return;

        // A close without a drawer tap only puts back the title saved in onPanelOpened.
        if (didPushDrawerButton) {
            didOpenModule(selectedItem.getModuleID(), selectedItem.getModuleType());
            Class<?> currentFrag = null;
            try {
                // If the type has no ModulesList entry, the lookup yields null and getClazz
                // throws; the catch logs it and currentFrag stays null, so the current content
                // remains.
                currentFrag = mList.getModuleForKey(selectedItem.getModuleType()).getClazz();
            } catch (NullPointerException npe) {
                Log.e("MainViewAppSlidingMenu", "Could not find module: '" + selectedItem.getModuleType() + "' in <ModulesList>");
                npe.printStackTrace();
            }

            if (currentFrag != null) {
                Fragment f;
                try {
                    f = (Fragment) currentFrag.newInstance();
                    changeDisplayedFragment(f, selectedItem.getModuleID(), false);

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        else {
            // Restore the previous module title
            setTopBarTitle(currentTitle);
        }

        // Reset after every pass so a later plain close does not reopen the last selected item.
        didPushDrawerButton = false;
    }

    /**
     * Method to find out which module is currently existing
     * and updating the menu selection to that fragments position */
    private void updateMenuSelection() {

        // Module fragments are added with their module id as tag, so the tag of the fragment in
        // the container is matched against each menu item's module id.
        Fragment mainFragment = fm.findFragmentById(R.id.container_slidingpane);
        if (mainFragment != null) {
            String modId = mainFragment.getTag();

            ArrayList<MenuItems> menuItems = getMenuItems();

            for (int i = 0; i < menuItems.size(); i++) {
                if (menuItems.get(i).getModuleID().equals(modId)) {
                    // Selects the first matching row that is not already selected; if the matching
                    // row is already selected, the loop goes on without changing anything.
                    if (mSlidingMenu.getSelectedIndex() != i) {
                        mSlidingMenu.selectItem(i);
                        return;
                    }
                }
            }
        }
    }

    void changeDisplayedFragment(Fragment fragment, String modId, boolean addBackStack) {
        Log.d("MainViewAppSlidingMenu", "IN changedisplayedfragment");

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (addBackStack) {
            // enables backwards navigation inside the modules
            ft.addToBackStack(null);
        }

        // Without a back-stack entry for this swap, the whole stack is popped first, so switching
        // modules from the menu starts a fresh history and back then leaves the activity.
        if (!addBackStack && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        ft.replace(R.id.container_slidingpane, fragment, modId).commit();
        // Runs the replace at once, so the container holds the new fragment and tag before
        // updateMenuSelection reads them.
        fm.executePendingTransactions();

        updateMenuSelection();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every attached fragment is recorded, including the menu and worker fragments;
        // getActiveFragments filters by visibility later.
        fragList.add(new WeakReference<Fragment>(fragment));
    }

    public List<Fragment> getActiveFragments() {

        ArrayList<Fragment> ret = new ArrayList<Fragment>();

        for (WeakReference<Fragment> ref : fragList) {
            Fragment f = ref.get();
            // Cleared references and hidden fragments are skipped; the rest keep their order of
            // attachment.
            if (f != null && f.isVisible()){
                ret.add(f);
            }
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getActiveFragments();

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Only the first visible, added MainFragment gets the event. If it does not consume
            // back, the back stack is popped and the menu follows the restored fragment, and with
            // an empty stack the default back runs. With no visible MainFragment, back does
            // nothing.
            if (fragment instanceof MainFragment) {
                if (fragment.isAdded()) {
                    MainFragment mInnerFragment = (MainFragment) fragment;
                    // this fragment is added to the activity
                    // if the nested fragment cannot consume the Back event,
                    // we pass it on to the superclass
                    if (!mInnerFragment.onBackPressed()) {
                        if (fm.getBackStackEntryCount() > 0) {
                            fm.popBackStack();
                            fm.executePendingTransactions();
                            updateMenuSelection();
                        } else {
                            super.onBackPressed();
                        }
                    }
                    break;
                }
            }
        }
    }

    // the menu also needs to change when the downloaded content changes
    @Override
    public void onPostExecute(Response[] responses, int kindOfDownload) {
        super.onPostExecute(responses, kindOfDownload);
        // refreshing menu if module helper or design helper was changed
        switch (kindOfDownload) {
            case 343633: // app json downloaded
                // Reruns the whole setup: helpers, background colour, menu, switch away from the
                // empty screen and icon colour.
                doInitialSetup();
                break;
            case 434849: // module helper json downloaded
                // Only the module list and menu are refreshed; the displayed fragment stays as it
                // is.
                moduleHelper = new ArrayList<ModuleHelper.Modules>(applicationContext.getModuleHelper());
                updateMenu(getMenuItems(), getSettingsMenuItems());
                break;
        }
    }

    private void doInitialSetup() {
        helper = applicationContext.getHelper();
        designHelper = applicationContext.getDesignHelper();
        moduleHelper = new ArrayList<ModuleHelper.Modules>(applicationContext.getModuleHelper());

        // The background colour string must be in a form Color.parseColor accepts, such as
        // #RRGGBB, or parseColor throws IllegalArgumentException.
        findViewById(R.id.container_slidingpane).setBackgroundColor(Color.parseColor(designHelper.getContent().getColors().getBackground()));

        ArrayList<MenuItems> menuItems = getMenuItems();
        ArrayList<MenuItems> settingsMenuItems = getSettingsMenuItems();
        updateMenu(menuItems, settingsMenuItems);

        // empty-app fragment is shown but modules are available now
        if (fm.findFragmentByTag("EMPTY") != null && moduleHelper != null && moduleHelper.size() > 0) {
            String startType, startId;
            // A start type without a ModulesList entry makes getModuleForKey yield null; the
            // NullPointerException is caught below and the empty-app screen stays.
            if (helper.getStart() != null && !TextUtils.isEmpty(helper.getStart().getId())) {
                startType = helper.getStart().getType();
                startId = helper.getStart().getId();
            } else {
                startType = moduleHelper.get(0).getMod_type();
                startId = moduleHelper.get(0).getId();
            }
            Fragment f;
            try {
                f = (Fragment) mList.getModuleForKey(startType).getClazz().newInstance();
                changeDisplayedFragment(f, startId, false);

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();  // useful to check if there is no fragment associated with type
            }

        }

        // no modules and empty-app fragment not shown yet
        else if (fm.findFragmentByTag("EMPTY") == null &&
                (moduleHelper == null || moduleHelper.isEmpty())) {
            showEmptyAppFragment();
        }


        // Tablets keep the default icon colour here; onCreate recolours tablets in portrait.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            updateActionBar();
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.d("MainViewAppSlidingMenu", "config changed");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setScreenShotReady() {
        // The worker fragment is created in onResumeFragments, so a call before that is ignored.
        if (mWorkerFragment != null) {
            mWorkerFragment.setLocalResponseScreenshotReady();
        }
    }
}
