// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
// (MagicIndicator 1.x): one tab title of a CommonNavigator, told about selection and page scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The selected page is being scrolled away from this title; percent goes 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);

    /** The pager is being scrolled towards this title; percent goes 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);
}
