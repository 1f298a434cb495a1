package com.selvotra.app.view.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the app's fragment pagers; subclasses give the pages through getItem and getCount.
 */
public abstract class FragmentPagerAdapterExt extends FragmentPagerAdapter {

    public FragmentPagerAdapterExt(FragmentManager fm) {
        super(fm);
    }
}
