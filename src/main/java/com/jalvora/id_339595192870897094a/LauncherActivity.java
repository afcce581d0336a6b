/*
 * Loads the cached app and picks the activity class for its navigation mode through
 * NavigationModeHandler; with no cache, JsonHelper's default mode applies. It then starts that
 * activity with the app id as the dl_url extra, which the next activity and the worker fragment
 * read.
 */
package com.jalvora.id_339595192870897094a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvora.id_339595192870897094a.application.navigationmodes.NavigationModeHandler;

/**
 * Starts the activity of the cached app's navigation mode and finishes.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getString(R.string.app_id);
        ApplicationSpottr app = (ApplicationSpottr) getApplication();
        app.loadApp(appId);

        Intent intent = new Intent(this, NavigationModeHandler.getClassForNavMode(app.getHelper().getNavigation_mode()));
        intent.putExtra("dl_url", appId);
        startActivity(intent);
        finish();
    }
}
