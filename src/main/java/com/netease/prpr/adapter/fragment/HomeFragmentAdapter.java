/*
 * Supplies a two-page pager in which page 0 is a FeedTagTabFragment and page 1 a
 * CircleHomeFragment. Each is created by reflection on its first request and then kept in an
 * array, so later requests return the same instance.
 */
package com.netease.prpr.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.prpr.fragment.home.CircleHomeFragment;
import com.netease.prpr.fragment.home.v3.FeedTagTabFragment;

public class HomeFragmentAdapter extends FragmentPagerAdapter {

    Fragment[] fragments;

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
        // Sized from getCount, so the cache and the page count stay equal.
        fragments = new Fragment[getCount()];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment ret = fragments[position];

        if (ret == null) {
            Class<? extends Fragment> fragmentClass = null;

            switch (position) {
                case 0:
                    fragmentClass = FeedTagTabFragment.class;
                    break;
                case 1:
                    fragmentClass = CircleHomeFragment.class;
                    break;
            }


            try {
                // newInstance needs a public no-argument constructor; if it throws, ret stays null
                // and null is cached, so the next call tries again.
                ret = fragmentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        fragments[position] = ret;
        return ret;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
