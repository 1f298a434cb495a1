/*
 * Serves a list of user-centre fragments to a pager, one page per fragment. It also lets callers
 * ask whether the fragment on a page can still scroll vertically in a given direction. A null list
 * reports zero pages.
 */
package com.selvotra.app.view.adapter;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;

import com.selvotra.app.view.fragment.BaseUserCenterFragment;

import java.util.List;

public class ScrollablePagerAdapter extends FragmentPagerAdapterExt {

    private final Resources mResources;
    private final List<BaseUserCenterFragment> mFragments;

    public ScrollablePagerAdapter(FragmentManager fm, Resources resources, List<BaseUserCenterFragment> mFragments) {
        super(fm);
        mResources = resources;
        this.mFragments = mFragments;
    }

    @Override
    public BaseUserCenterFragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    /**
     * Delegates to the fragment at that page. Position must be below getCount.
     */
    public boolean canScrollVertically(int position, int direction) {
        return getItem(position).canScrollVertically(direction);
    }

}
