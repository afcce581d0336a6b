/*
 * Swipeable tabs for the app's modules. A ViewPager's PagerAdapter makes one page per module,
 * creating the module's fragment in the child fragment manager with the module id as its tag, or
 * reusing a fragment that already has that tag. Fragments are added into the pager view and
 * destroyItem never removes them, so each page's fragment lives as long as this fragment. The list
 * comes from setModuleHelper, or from the application when the fragment manager recreated this
 * fragment without it.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes.supporting;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.id_339595192870897094a.ApplicationSpottr;
import com.jalvora.id_339595192870897094a.R;
import com.jalvora.id_339595192870897094a.application.util.Log;
import com.jalvora.id_339595192870897094a.application.util.ModuleHelper;
import com.jalvora.id_339595192870897094a.modules.MainFragment;
import com.jalvora.id_339595192870897094a.modules.ModulesList;

import java.util.ArrayList;

/**
 * The app's modules as swipeable tabs, one page each, tagged with the module id in the child
 * fragment manager.
 */
public class CarouselSwipeTabsFragment extends Fragment {

    /**
     * The list passed to setModuleHelper itself, not a copy; page i shows entry i.
     */
    private ArrayList<ModuleHelper.Modules> modules;
    private ViewPager mPager;

    public void setModuleHelper(ArrayList<ModuleHelper.Modules> modules) {
        this.modules = modules;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (modules == null) {
            // restored by the fragment manager
            modules = ((ApplicationSpottr) getActivity().getApplication()).getModuleHelper();
        }
        mPager = (ViewPager) inflater.inflate(R.layout.carousel_swipe_tabs, container, false);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return modules.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return modules.get(position).getName();
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                ModuleHelper.Modules module = modules.get(position);
                // Looking the tag up first means that when a page is instantiated again, or
                // restored with the child manager, it reuses its fragment instead of adding a
                // second one with the same tag.
                Fragment f = getCurrentFragment(module.getId());
                if (f == null) {
                    try {
                        // A type missing from the registry gives null here, and the resulting
                        // exception falls into the catch, just like a failed newInstance.
                        f = (Fragment) ModulesList.getInstance().getModuleForKey(module.getMod_type()).getClazz().newInstance();
                    } catch (Exception e) {
                        Log.e("CarouselSwipeTabsFragment", "Could not find module: '" + module.getMod_type() + "' in <ModulesList>");
                        f = new MainFragment();
                    }
                    // Commits synchronously, so the tag lookup and isViewFromObject see the
                    // fragment right away; the commit does not throw if state has already been
                    // saved.
                    getChildFragmentManager().beginTransaction().add(pager.getId(), f, module.getId()).commitNowAllowingStateLoss();
                }
                return f;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                // pages keep their fragments
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // A page is matched to its fragment by the fragment's root view, which the child
                // manager placed inside the pager.
                return ((Fragment) object).getView() == view;
            }
        });
        return mPager;
    }

    public MainFragment getCurrentFragment() {
        // Guards the index lookup, since with no modules there is no current page.
        if (modules.isEmpty()) {
            return null;
        }
        // Both registered types map to MainFragment, and the fallback above is a MainFragment too,
        // so the cast holds for the registry shown.
        return (MainFragment) getCurrentFragment(modules.get(mPager.getCurrentItem()).getId());
    }

    public Fragment getCurrentFragment(String modID) {
        return getChildFragmentManager().findFragmentByTag(modID);
    }

    public void changeFragmentInside(Fragment fragment, String modId) {
        // The loop does not stop at a match, so if ids are duplicated the last match becomes the
        // current page.
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getId().equals(modId)) {
                mPager.setCurrentItem(i);
            }
        }
    }

    public boolean onBackPressed() {
        MainFragment f = getCurrentFragment();
        return f == null || !f.onBackPressed();
    }
}
