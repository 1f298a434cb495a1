/*
 * Keeps per-member entries in an ACache store under the "cache" directory. In load, it chooses
 * between cached JSON and a remote fetch based on the stored entry, network state, timeout and
 * refresh flag. When built with the two layouts, load also shows an offline tip or a
 * NetworkBrokenFragment whose retry calls load again.
 */
package com.selvotra.app.cache;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.fragment.NetworkBrokenFragment;

import java.io.Serializable;

public class CacheManager {
    public static final String CACHE_ROOT_DIR = "cache";

    private ACache mcache;
    private Context context;
    /**
     * Always this object; the anonymous retry listener uses it to call load again.
     */
    private CacheManager cacheManager;
    private FrameLayout networkBrokenFrameLayout;
    private LinearLayout networkBrokenTip;

    private NetworkBrokenFragment networkBrokenFragment;

    private CacheManager(Context context, FrameLayout frameLayout, LinearLayout linearLayout) {
        this.context = context;
        this.networkBrokenFrameLayout = frameLayout;
        this.networkBrokenTip = linearLayout;
        mcache = ACache.get(context, CACHE_ROOT_DIR, false);
        cacheManager = this;
    }

    public static CacheManager newInstance(Context context) {
        return new CacheManager(context, null, null);
    }

    public static CacheManager newInstance(Context context, FrameLayout frameLayout,
                                           LinearLayout linearLayout) {
        return new CacheManager(context, frameLayout, linearLayout);
    }

    public void put(CacheSetting cacheSetting, long memberId, Serializable object) {
        mcache.put(getMemberCacheKey(cacheSetting, memberId), object, cacheSetting.getTimeout());
    }

    /**
     * Appends the member id to the setting key, e.g. usercenter_cooked with member 42 gives
     * usercenter_cooked_42, so each member has its own entry.
     */
    private String getMemberCacheKey(CacheSetting cacheSetting, long memberId) {
        return cacheSetting.getKey() + "_" + memberId;
    }

    public void load(final CacheSetting cacheSetting, final long memberId,
                     final FragmentActivity activity, boolean isRefresh, final DataLoadStrategy dataLoadStrategy) {
        Object cacheObject = mcache.getAsObject(getMemberCacheKey(cacheSetting, memberId));
        boolean isNetworkAvailable = Utils.isNetworkAvailable(activity);

        if (networkBrokenFrameLayout != null && networkBrokenTip != null) {
            if (!isNetworkAvailable) {
                // Offline with nothing cached: show the broken-network view and return without
                // calling either strategy method.
                if (cacheObject == null) {
                    // Created once per manager and reused; its retry reruns load with isRefresh
                    // true, so once online a still-fresh cached entry does not stop a remote
                    // fetch.
                    if (networkBrokenFragment == null) {
                        networkBrokenFragment = new NetworkBrokenFragment();
                        networkBrokenFragment
                                .registerRetryListener(new NetworkBrokenFragment.RetryListener() {
                                    @Override
                                    public void retry() {
                                        cacheManager.load(cacheSetting, memberId, activity, true, dataLoadStrategy);
                                    }
                                });
                    }
                    Tapplication.utils.hideFragment1(activity, R.id.network_broken,
                            networkBrokenFragment);
                    networkBrokenFrameLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // Offline but cached: show the tip, then fall through to serve the cache.
                    networkBrokenTip.setVisibility(View.VISIBLE);
                }
            } else {
                networkBrokenTip.setVisibility(View.GONE);
            }
            // Hides the broken-network view on every path that goes on to load data.
            networkBrokenFrameLayout.setVisibility(View.GONE);
        }
        // Cached data is used when offline, or when it is still fresh and no refresh was requested
        if (cacheObject != null) {
            if (!isNetworkAvailable
                    || (!mcache.isCacheTimeout(getMemberCacheKey(cacheSetting, memberId)) && !isRefresh)) {
                // The cached object must be a JSONArray; anything else stored under this key
                // throws ClassCastException here.
                JSONArray mCollectDishmeunList = (JSONArray) cacheObject;
                dataLoadStrategy.loadFromCache(mCollectDishmeunList.toJSONString());
                return;
            }
        }
        // Reached when nothing is cached, when online with a timed-out entry, or when online with
        // isRefresh true; offline with no cache and no layouts also lands here.
        dataLoadStrategy.loadFromRemote();
    }

    public interface DataLoadStrategy {
        void loadFromCache(String result);

        void loadFromRemote();
    }
}
