/*
 * Grid navigation mode. The inherited module and settings menu items fill one ArrayAdapter over
 * mItems. A tap creates the fragment class that ModulesList registers for the row's module type
 * and shows it in grid_container on the back stack. A back stack listener hides the grid while a
 * module is shown and restores the app name as the title when the stack empties. Back goes to the
 * shown MainFragment first, then pops the stack.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvora.id_339595192870897094a.R;
import com.jalvora.id_339595192870897094a.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_339595192870897094a.application.util.Log;
import com.jalvora.id_339595192870897094a.modules.MainFragment;
import com.jalvora.id_339595192870897094a.modules.ModulesList;

import java.util.ArrayList;

/**
 * The app's modules, then its settings modules, in a grid. A tapped module is shown over the
 * grid; Back returns to the grid.
 */
public class MainViewAppGridMenu extends MainActivityApplication implements FragmentManager.OnBackStackChangedListener {

    private GridView mGrid;
    /**
     * Backs the grid adapter; updateMenu refills this list in place so the adapter keeps pointing
     * at it.
     */
    private final ArrayList<MenuItems> mItems = new ArrayList<MenuItems>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Goes through the overridden setSupportActionBar, which hides the built-in title.
        setSupportActionBar(toolbar);

        mGrid = findViewById(R.id.grid_menu);
        mGrid.setAdapter(new ArrayAdapter<MenuItems>(this, android.R.layout.simple_list_item_1, mItems));
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItems m = mItems.get(position);
                // The registry is keyed by module type, not by id; an unregistered type is only
                // logged and the tap does nothing.
                ModulesList.Module module = ModulesList.getInstance().getModuleForKey(m.getModuleType());
                if (module == null) {
                    Log.e("MainViewAppGridMenu", "Could not find module: '" + m.getModuleType() + "' in <ModulesList>");
                    return;
                }
                try {
                    // The fragment is tagged with the module id so MainFragment can find its
                    // module. The title is set after the transaction, which has already run by
                    // then.
                    changeDisplayedFragment((Fragment) module.getClazz().newInstance(), m.getModuleID(), true);
                    didOpenModule(m.getModuleID(), m.getModuleType());
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        // Settings rows follow the module rows, so position p below the module count maps to
        // module p.
        updateMenu(getMenuItems(), getSettingsMenuItems());

        getFragmentManager().addOnBackStackChangedListener(this);
        // Called once by hand to set the grid's visibility and the title for the starting state,
        // before any back stack change fires it.
        onBackStackChanged();
    }

    // The grid shows while no module is on the back stack
    @Override
    public void onBackStackChanged() {
        // Counts back stack entries. For example, one tap adds one entry, giving a count of 1,
        // which hides the grid.
        boolean onGrid = getFragmentManager().getBackStackEntryCount() == 0;
        mGrid.setVisibility(onGrid ? View.VISIBLE : View.GONE);
        if (onGrid) {
            // helper is read each time, so after a download the new name shows the next time the
            // user returns to the grid.
            setTopBarTitle(helper.getName());
        }
    }

    protected int getLayoutResourceId() {
        return R.layout.main_grid_layout;
    }

    @Override
    protected void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingsMenuItems) {
        mItems.clear();
        mItems.addAll(menuItems);
        mItems.addAll(settingsMenuItems);
        ((ArrayAdapter) mGrid.getAdapter()).notifyDataSetChanged();
    }

    void setTopBarTitle(String title) {
        ((TextView) findViewById(R.id.actionbar_title)).setText(title);
    }

    void changeDisplayedFragment(Fragment fragment, String modId, boolean addBackStack) {
        // executePendingTransactions runs the replace now, so the listener has already hidden the
        // grid when this returns.
        getFragmentManager().beginTransaction().replace(R.id.grid_container, fragment, modId).addToBackStack(null).commit();
        getFragmentManager().executePendingTransactions();
    }

    public void setScreenShotReady() {
        // Not implemented
    }

    @Override
    public void onBackPressed() {
        // The visible module gets Back first, then the grid comes back
        Fragment f = getFragmentManager().findFragmentById(R.id.grid_container);
        if (f instanceof MainFragment && ((MainFragment) f).onBackPressed()) {
            return;
        }
        // With an empty stack popBackStackImmediate returns false, and the activity handles Back
        // in the usual way.
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
