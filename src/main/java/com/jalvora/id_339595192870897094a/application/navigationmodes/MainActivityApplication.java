/*
 * Shared base of the navigation-mode activities. onCreate loads the cached app for the dl_url
 * extra and copies the app object and the module list into fields, while subclasses supply the
 * layout, menu, title and fragment handling. When a download arrives, onPostExecute stores it (the
 * app json to the cache file, the module json into the application) and reloads the fields, so
 * values read from them earlier can be stale.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.jalvora.id_339595192870897094a.ApplicationSpottr;
import com.jalvora.id_339595192870897094a.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_339595192870897094a.application.util.JsonHelper;
import com.jalvora.id_339595192870897094a.application.util.Log;
import com.jalvora.id_339595192870897094a.application.util.ModuleHelper;
import com.jalvora.id_339595192870897094a.application.util.Response;
import com.jalvora.id_339595192870897094a.modules.MainFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Base of the navigation modes: loads the app named by the "dl_url" extra and stores what the
 * worker fragment downloads.
 */
public abstract class MainActivityApplication extends AppCompatActivity {

    ApplicationSpottr applicationContext;
    JsonHelper helper;
    JsonHelper designHelper;
    /**
     * A copy of the application's module list, so menu row indices stay stable while the
     * application swaps lists.
     */
    ArrayList<ModuleHelper.Modules> moduleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here because subclasses look up their views right after
        // super.onCreate returns.
        setContentView(getLayoutResourceId());

        applicationContext = (ApplicationSpottr) getApplication();
        // Loading comes before the helpers are read, so a cached app shows at once; with no cache
        // the fields hold the empty defaults.
        applicationContext.loadApp(getIntent().getStringExtra("dl_url"));
        loadHelpers();
    }

    // The title shows in the toolbar's own view, actionbar_title
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void loadHelpers() {
        helper = applicationContext.getHelper();
        designHelper = applicationContext.getDesignHelper();
        moduleHelper = new ArrayList<ModuleHelper.Modules>(applicationContext.getModuleHelper());
    }

    protected abstract int getLayoutResourceId();

    protected abstract void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingsMenuItems);

    abstract void setTopBarTitle(String title);

    abstract void changeDisplayedFragment(Fragment fragment, String modId, boolean addBackStack);

    public abstract void setScreenShotReady();

    File getAppFile(String appId) {
        return applicationContext.getAppFile(appId);
    }

    void didOpenModule(String modId, String modType) {
        ModuleHelper.Modules module = applicationContext.getModule(modId);
        if (module != null) {
            setTopBarTitle(module.getName());
        }
    }

    void showEmptyAppFragment() {
        // MainFragment looks its tag up as a module id, so unless some module has the id EMPTY it
        // shows blank text.
        changeDisplayedFragment(new MainFragment(), "EMPTY", false);
    }

    ArrayList<MenuItems> getSettingsMenuItems() {

        ArrayList<ModuleHelper.Modules> settingsModules = applicationContext.getSettingsModules();

        ArrayList<MenuItems> settingsMenuItems = new ArrayList<MenuItems>();

        for (ModuleHelper.Modules item : settingsModules) {
            settingsMenuItems.add(new MenuItems(item.getIcon().getUrl(), item.getName(), item.getId(), item.getMod_type()));
        }
        return settingsMenuItems;
    }

    ArrayList<MenuItems> getMenuItems() {
        ArrayList<MenuItems> menuItems = new ArrayList<MenuItems>();


        // Side effect: moduleHelper is replaced with a fresh copy. Menu row i corresponds to
        // moduleHelper entry i, which selectItem indices rely on.
        moduleHelper = new ArrayList<ModuleHelper.Modules>(applicationContext.getModuleHelper());
        for (ModuleHelper.Modules item : moduleHelper) {

            menuItems.add(new MenuItems(item.getIcon().getUrl(), item.getName(), item.getId(), item.getMod_type()));
        }
        return menuItems;
    }

    public void onPostExecute(Response[] responses, int kindOfDownload) {
        // The id comes from the same extra the worker used to build its url, so the cache file
        // matches the download.
        String appId = getIntent().getStringExtra("dl_url");
        switch (kindOfDownload) {
            case 343633: // app json downloaded
                // Writing first lets loadApp parse the same text back from disk, and the next
                // launch finds it as the cache.
                try (FileOutputStream out = new FileOutputStream(getAppFile(appId))) {
                    out.write(responses[0].getContent().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    Log.e("MainActivityApplication", "Could not write the app file: " + e);
                }
                applicationContext.loadApp(appId);
                break;
            case 434849: // module json downloaded
                // Only the module lists are replaced; the app object and the cache file stay as
                // they were.
                applicationContext.setModuleJson(responses[0].getContent());
                break;
        }
        // Runs for both codes, and for any other code too, so the fields match the application
        // after every call.
        loadHelpers();
    }
}
