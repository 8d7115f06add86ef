/*
 * Pages through a fixed array of title and fragment-class pairs. getItem looks in a per-position
 * cache, and on a miss getFragment creates the class's instance by reflection and gives
 * DataInfoFragment pages the id and type passed to the constructor. The page count comes from the
 * array length at construction and does not change afterwards. getFragment and getFragmentClass
 * are protected so a subclass can change how pages are built.
 */
package com.netease.prpr.adapter.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.prpr.fragment.info.DataInfoFragment;

/**
 * description: 带分页且分页标题可配置的通用Adapter
 */
public class InfoFragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    long id;

    int count;

    FragmentItem[] fragmentItems;
    Fragment[] fragments;

    int type;


    public InfoFragmentAdapter(Context context, FragmentManager fragmentManager, long id, FragmentItem[] fragmentItems, int type) {
        super(fragmentManager);
        this.context = context;
        this.id = id;
        count = fragmentItems.length;
        this.fragmentItems = fragmentItems;
        fragments = new Fragment[getCount()];
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment ret = fragments[position];
        // getFragment returns a cached instance untouched, so id and type are set only when the
        // fragment is first created.
        ret = getFragment(position, ret, type);

        fragments[position] = ret;
        return ret;
    }

    @Nullable
    protected Fragment getFragment(int position, Fragment ret, int type) {
        if (ret == null) {
            Class<? extends Fragment> fragmentClass = getFragmentClass(position);
            try {
                // Requires a public no-argument constructor; on InstantiationException or
                // IllegalAccessException the trace is printed and null is returned and cached.
                ret = fragmentClass.newInstance();


                if (ret instanceof DataInfoFragment) {
                    DataInfoFragment dataInfoFragment = (DataInfoFragment) ret;
                    dataInfoFragment.targetUserId = id;
                    dataInfoFragment.type = type;
                }


            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    protected Class<? extends Fragment> getFragmentClass(int position) {
        return fragmentItems[position].fragmentClass;
    }

    @Override
    public int getCount() {
        return count;
    }



    /**
     * Pairs a page title with the Fragment subclass created for that page.
     */
    public static class FragmentItem {
        public String title;
        public Class<? extends Fragment> fragmentClass;

        public FragmentItem(String title, Class<? extends Fragment> fragmentClass) {
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }

}
