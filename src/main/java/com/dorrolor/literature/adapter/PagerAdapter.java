/*
 * Hands the pager a new fragment for each position: a search list first, then two statistics lists
 * told apart only by the string key they receive, then a bookmarks list. The page count comes from
 * the caller, not from this switch.
 */
package com.dorrolor.literature.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrolor.literature.BookmarksListFragment;
import com.dorrolor.literature.SearchListFragment;
import com.dorrolor.literature.StatisticsListFragment;

/**
 * Pages of the texts screen, in the order of textsActivityTabs: search, most read, most
 * bookmarked, bookmarks.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * With a count above four, each extra position falls to the default case and gets another
     * bookmarks list.
     */
    private final int count;

    public PagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SearchListFragment();
            case 1:
                return StatisticsListFragment.newInstance("mostOpen");
            case 2:
                return StatisticsListFragment.newInstance("mostBookmarked");
            // Position 3 and every position after it land here.
            default:
                return new BookmarksListFragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
