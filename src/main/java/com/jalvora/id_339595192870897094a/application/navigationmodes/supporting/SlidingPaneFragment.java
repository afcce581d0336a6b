/*
 * Builds its ListView in code, with single choice mode and an ArrayAdapter over mRows, so each row
 * shows MenuItems.toString, the module name. The two update methods keep separate copies of the
 * module items and the settings items and rebuild mRows as modules followed by settings. This lets
 * either list be refreshed on its own, and indices past the module count point at settings rows.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes.supporting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The navigation pane: the module rows, then the settings rows. A tap marks the row and tells
 * the activity through SlidingPaneCallbacks.
 */
public class SlidingPaneFragment extends Fragment {

    public interface SlidingPaneCallbacks {
        void onNavigationDrawerItemSelected(MenuItems m);
    }

    private ListView mListView;
    private final ArrayList<MenuItems> mMenuItems = new ArrayList<MenuItems>();
    private final ArrayList<MenuItems> mSettingsMenuItems = new ArrayList<MenuItems>();
    /**
     * The adapter's list; updateRows refills it in place instead of replacing it, which keeps the
     * adapter pointing at it.
     */
    private final ArrayList<MenuItems> mRows = new ArrayList<MenuItems>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setBackgroundColor(0xFFECEFF1);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<MenuItems>(getActivity(), android.R.layout.simple_list_item_activated_1, mRows));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is checked before the callback, so getSelectedIndex already returns it
                // inside the callback. The activity must implement SlidingPaneCallbacks, or the
                // cast below throws.
                selectItem(position);
                ((SlidingPaneCallbacks) getActivity()).onNavigationDrawerItemSelected(mRows.get(position));
            }
        });
        return mListView;
    }

    /**
     * Must be called after onCreateView, because updateRows uses mListView's adapter.
     */
    public void updateMenuItems(ArrayList<MenuItems> menuItems) {
        mMenuItems.clear();
        mMenuItems.addAll(menuItems);
        updateRows();
    }

    public void updateSettingsMenuItems(ArrayList<MenuItems> settingsMenuItems) {
        mSettingsMenuItems.clear();
        mSettingsMenuItems.addAll(settingsMenuItems);
        updateRows();
    }

    private void updateRows() {
        mRows.clear();
        mRows.addAll(mMenuItems);
        mRows.addAll(mSettingsMenuItems);
        ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }

    public void selectItem(int i) {
        mListView.setItemChecked(i, true);
    }

    public int getSelectedIndex() {
        // Returns ListView.INVALID_POSITION when no row is checked.
        return mListView.getCheckedItemPosition();
    }
}
