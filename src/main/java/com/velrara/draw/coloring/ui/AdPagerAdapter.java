/*
 * Feeds a ViewPager with one AdFragment per AdBanner, built on demand from the banner's image
 * name, link and play link.
 */
package com.velrara.draw.coloring.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velrara.draw.coloring.dao.AdBanner;

import java.util.List;

public class AdPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * The caller's list is kept by reference; a null list counts as zero pages.
     */
    private List<AdBanner> items;

    public AdPagerAdapter(FragmentManager fm, List<AdBanner> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions at or past the count yield null instead of reading the list.
        if (position < this.getCount()) {
            AdBanner banner = items.get(position);
            return AdFragment.newInstance(banner.getImageUrl(), banner.getLink(), banner.getPlayLink());
        }
        return null;
    }
}
