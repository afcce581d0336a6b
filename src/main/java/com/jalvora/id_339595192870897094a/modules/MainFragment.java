/*
 * Default fragment for every module type in ModulesList. Its view is a centred TextView showing
 * the name of the module whose id equals the fragment's tag, or empty text when no module matches.
 * On resume it tells the hosting activity the screen is ready, and onBackPressed returns false,
 * leaving Back to the activity.
 */
package com.jalvora.id_339595192870897094a.modules;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.id_339595192870897094a.ApplicationSpottr;
import com.jalvora.id_339595192870897094a.application.navigationmodes.MainActivityApplication;
import com.jalvora.id_339595192870897094a.application.util.ModuleHelper;

/**
 * Base of every module fragment, tagged with its module's id. Shows the module's name.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag must be set when the fragment is added; a fragment without a tag finds no
        // module.
        ModuleHelper.Modules module = ((ApplicationSpottr) getActivity().getApplication()).getModule(getTag());
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(24);
        view.setText(module == null ? "" : module.getName());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The module is on screen
        ((MainActivityApplication) getActivity()).setScreenShotReady();
    }

    public boolean onBackPressed() {
        return false;
    }
}
