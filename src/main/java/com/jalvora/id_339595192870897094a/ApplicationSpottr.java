/*
 * Keeps the parsed app for the whole process. loadApp reads <appId>.json from the files directory
 * with Gson into a JsonHelper, which also serves as the ModuleHelper until setModuleJson swaps in
 * a separately parsed module list. The module lookups and both module lists read moduleHelper,
 * while getHelper and getDesignHelper return the app object, so after setModuleJson the two can
 * come from different downloads.
 */
package com.jalvora.id_339595192870897094a;

import android.app.Application;

import com.google.gson.Gson;
import com.jalvora.id_339595192870897094a.application.util.JsonHelper;
import com.jalvora.id_339595192870897094a.application.util.Log;
import com.jalvora.id_339595192870897094a.application.util.ModuleHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Holds the parsed app. Before an app is loaded the getters return empty objects.
 */
public class ApplicationSpottr extends Application {

    private JsonHelper helper = new JsonHelper();
    /**
     * Starts as the same object as helper, and loadApp re-links the two after each successful
     * read.
     */
    private ModuleHelper moduleHelper = helper;

    public File getAppFile(String appId) {
        return new File(getFilesDir(), appId + ".json");
    }

    // A cached app file of 3 bytes or fewer counts as absent
    public void loadApp(String appId) {
        File f = getAppFile(appId);
        if (f.length() > 3) {
            try {
                helper = new Gson().fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonHelper.class);
                moduleHelper = helper;
            } catch (IOException e) {
                Log.e("ApplicationSpottr", "Could not read " + f + ": " + e);
            }
        }
    }

    public void setModuleJson(String json) {
        moduleHelper = new Gson().fromJson(json, ModuleHelper.class);
    }

    public ModuleHelper.Modules getModule(String id) {
        // The list is copied so that adding the settings modules leaves the stored list unchanged.
        // Main modules are searched first, so if an id is duplicated the main module is returned.
        ArrayList<ModuleHelper.Modules> all = new ArrayList<ModuleHelper.Modules>(getModuleHelper());
        all.addAll(getSettingsModules());
        for (ModuleHelper.Modules module : all) {
            if (module.getId().equals(id)) {
                return module;
            }
        }
        return null;
    }

    public JsonHelper getHelper() {
        return helper;
    }

    public JsonHelper getDesignHelper() {
        return helper;
    }

    public ArrayList<ModuleHelper.Modules> getModuleHelper() {
        return moduleHelper.getModules();
    }

    public ArrayList<ModuleHelper.Modules> getSettingsModules() {
        return moduleHelper.getSettings();
    }
}
