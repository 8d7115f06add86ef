// Stand-in for MagicIndicator's IPagerTitleView (not served by Maven): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of CommonNavigator, told when its page becomes or stops being the selected one.
 */
public interface IPagerTitleView {

    /**
     * Unlike the library's interface, this one has no onEnter or onLeave.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
