// Part of the stand-in for MagicIndicator 1.x (net.lucode.hackware.magicindicator): where one title
// sits in the CommonNavigator, handed to the indicator (view bounds and the bounds of its text).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }

    public float centerX() {
        return left + (right - left) / 2f;
    }
}
