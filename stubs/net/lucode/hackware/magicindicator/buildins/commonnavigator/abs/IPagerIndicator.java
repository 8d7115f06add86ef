// Stand-in for MagicIndicator's IPagerIndicator (not served by Maven): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark under CommonNavigator's titles that follows the pager.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * The title views, in page order, laid out in the same parent as the indicator.
     */
    void onPositionDataProvide(List<View> titleViews);
}
