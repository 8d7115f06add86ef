/*
 * Supplies the tab strip for the home ViewPager. It has two titles taken from string resources,
 * each switching the pager to its own page when tapped. A single-color line marks the selected
 * tab.
 */
package com.netease.prpr.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.netease.prpr.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HomeNavigatorAdapter extends CommonNavigatorAdapter {

    ViewPager viewPagerHome;

    public HomeNavigatorAdapter(ViewPager viewPager) {
        this.viewPagerHome = viewPager;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two cases that buildTitle names.
        return 2;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        String title = buildTitle(context,index);
        simplePagerTitleView.setText(title);
        // getDimension returns pixels, which is why the pixel unit is passed with it.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.top_tab_size));
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.live_alpha_70percent_white));
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_white));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is final and captured per title, so tapping title 1 moves the pager to
                // page 1.
                viewPagerHome.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }

    private String buildTitle(Context context,int index) {
        // Any index other than 0 or 1 falls through the switch and keeps this empty title.
        String title="";
        switch (index){
            case 0:
               title = context.getString(R.string.look_look);
               break;
            case 1:
               title = context.getString(R.string.circle);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        List<String> colorList = new ArrayList<>();
        colorList.add("#FFE016");
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        linePagerIndicator.setLineWidth(84);
        linePagerIndicator.setLineHeight(8);
        // A one-entry list, so the line is drawn in the same yellow for every tab.
        linePagerIndicator.setColorList(colorList);
        return linePagerIndicator;

    }
}
