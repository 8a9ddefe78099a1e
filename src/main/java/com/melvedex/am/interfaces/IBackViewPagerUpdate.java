package com.melvedex.am.interfaces;

//this is interface use to view back  viewpager current position
public interface IBackViewPagerUpdate {
    /**
     * Receives the current ViewPager position so the implementer can restore it.
     */
    void updateViewPager(int currentViewpagerPosition);
}
