/*
 * Shows a home page of four ranking slots, a picture ad, a row of text ads and a recommendation
 * list. Loading starts in onCreateView when the member id is positive, or on the "login_sucess"
 * broadcast. networkRequest starts a background read of a serialized index from the cache
 * directory, which posts it to the handler as message 5, and asks the presenter for the home page;
 * getIndexView posts that JSON as message 4. The handler fills the views on the main thread, then
 * writeCache starts a thread that stores the images locally and serializes the index. indexVO,
 * cacheIndexVO and isShowCache are shared between those threads and the handler, while cacheDir
 * and both cache threads are static and shared by every instance.
 */
package com.selvotra.app.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.HomePagePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.HomePageADVO;
import com.selvotra.app.bean.HomePageIndexVO;
import com.selvotra.app.bean.HomePageRecommendVO;
import com.selvotra.app.bean.IndexRankVO;
import com.selvotra.app.custommethod.CustomScrollView;
import com.selvotra.app.view.adapter.HomePageCookMenuAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeFragmentNew extends BaseHomePageFragment implements View.OnClickListener, View.OnLongClickListener {
	
	private static final String TAG = "HomeFragmentNew";

	private View rootView;

	private CustomScrollView homePageScrollview; // 滑动控件，页面可滑动的最外面控件
	private LinearLayout homepage_search_layout; // 首页搜索框
	private RecyclerView recyclerView;
	private LinearLayout homePageMore; // 更多菜谱

	private LinearLayout homePageRunkLeft; // 排行榜-左边
	private ImageView homePageRunkLeftImage;
	private TextView homePageRunkLeftName;

	/**
	 * Set once per process in onCreateView from the context's cache directory and used by all
	 * cache paths. If that lookup throws it stays null, so the paths start with "null", reading
	 * fails and is caught.
	 */
	private static volatile String cacheDir = null;

	private LinearLayout homePageRunkCenter; // 排行榜-中间
	private ImageView homePageRunkCenterImage;
	private TextView homePageRunkCenterName;

	private LinearLayout homePageRunkCenterRight; // 排行榜-中间
	private ImageView homePageRunkCenterRightImage;
	private TextView homePageRunkCenterRightName;

	private LinearLayout homePageRunkRight; // 排行榜-右边
	private ImageView homePageRunkRightImage;
	private TextView homePageRunkRightName;

	/**
	 * The index now on screen, set by handler case 4 or 5 on the main thread. The write thread
	 * reads it and replaces its items' image fields with values from Utils.saveBitmapToCache.
	 */
	private HomePageIndexVO indexVO;

	/**
	 * The index handed to the cache file, or the one shown from cache. Together with isShowCache
	 * it decides whether a network result has to wait.
	 */
	private HomePageIndexVO cacheIndexVO;

	private List<HomePageRecommendVO> recommendBeanList;

	HomePageCookMenuAdapter adapter;

	// ad
	private LinearLayout homePageTextAd;

	// 首页图片广告位
	private LinearLayout homepage_pic_ad_layout;
	private ImageView home_page_picad_img;

	private HomePagePresenter homePagePresenter;

	/**
	 * Written by the read thread (true after a successful read, false on any failure) and by
	 * handler case 5. While it and cacheIndexVO are both set, case 4 defers the network result.
	 */
	private boolean isShowCache = true;

	private HomePageFragment homePageFragment;

	/**
	 * Static, so all instances share at most one tracked reader and one tracked writer; readCache
	 * and writeCache replace them.
	 */
	private static volatile CacheThread readCacheThread;
	private static volatile CacheThread writeCacheThread;

	/**
	 * The framework needs this public no-argument constructor to recreate the fragment.
	 */
	public HomeFragmentNew() {
		super();
	}

	/**
	 * When the framework recreates the fragment it uses the no-argument constructor, so
	 * homePageFragment is null in that instance.
	 */
	@SuppressLint("ValidFragment")
	public HomeFragmentNew(HomePageFragment homePageFragment) {
		super();
		this.homePageFragment = homePageFragment;
	}

	/**
	 * A login refetches both the device list and the home page, including a fresh cache read.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("login_sucess".equals(intent.getAction())) {
				homePagePresenter.requestDeviceList(); // 获取连接设备列表
				networkRequest();
			}
		}
	};

	/**
	 * Registered on the application object, so it outlives the view; onDestroy unregisters it.
	 */
	private void receiverInit() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_sucess");
		Tapplication.tapp.registerReceiver(receiver, filter);
	}

	/**
	 * 初始化广告信息
	 */
	private void initAdData() {

		// With no ads, both ad areas are hidden and nothing else changes.
		if (null == indexVO || null == indexVO.getAdVO()||indexVO.getAdVO().size()<1) {
			//隐藏广告位
			home_page_picad_img.setVisibility(View.GONE);
			homePageTextAd.setVisibility(View.GONE);
			return;
		}else{
			// i is the index where text ads begin. It stays 0 when the first ad has no usable
			// image, so that ad then becomes a text label.
			int i = 0;
			// 图片广告
			final HomePageADVO homePageADVO = indexVO.getAdVO().get(0);
			if (null == homePageADVO||null==homePageADVO.getImg()||homePageADVO.getImg().trim().equals("")) {
				home_page_picad_img.setVisibility(View.GONE);
			} else {
				Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.isExists(cacheDir, homePageADVO.getImg()),
						home_page_picad_img);
				home_page_picad_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						skipAD(homePageADVO);
					}
				});
				// The first ad is used by the picture, so text labels start at the second.
				// Example: with 3 ads and an image on the first, you get one picture and 2 labels;
				// with no image on the first, no picture and 3 labels.
				i = 1;
				home_page_picad_img.setVisibility(View.VISIBLE);
			}
			// 文本广告
			boolean hasTextAd = false;
			// Cleared first because data can be applied twice (cache, then network) and labels
			// would otherwise pile up.
			homePageTextAd.removeAllViews();
			for (; i < indexVO.getAdVO().size(); i++) {

				final HomePageADVO homePageADVO1 = indexVO.getAdVO().get(i);
				TextView txName = new TextView(this.getActivity());
				txName.setTextSize(15);
				txName.setText(homePageADVO1.getName());
				txName.setBackgroundResource(R.drawable.ic_label);
				txName.setGravity(Gravity.CENTER);
				homePageTextAd.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams txLp = null;
				//6.0系统兼容代码
				if(Build.VERSION.SDK_INT>=23){
					// Width grows with the name length. For a 4-character name it is 4*90+10 = 370
					// px on API 23 and up, and 4*50+10 = 210 px below; height is always 65 px.
					txLp = new LinearLayout.LayoutParams(
							homePageADVO1.getName().length() * 90 + 10, 65);
				}else{
					txLp = new LinearLayout.LayoutParams(
							homePageADVO1.getName().length() * 50 + 10, 65);
				}
				txLp.gravity = Gravity.RIGHT;
				txLp.setMargins(10, 2, 10, 2);
				// txName was just created, so this branch runs for every ad from i on and
				// hasTextAd ends true whenever any ad remains.
				if (null != txName) {
					homePageTextAd.addView(txName, txLp);
					hasTextAd = true;
				}
				txName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						skipAD(homePageADVO1);
					}
				});
			}
			if (hasTextAd) {
				homePageTextAd.setVisibility(View.VISIBLE);
			} else {
				homePageTextAd.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Dispatches on the ad type. "url" opens WebActivity with point as the URL. "menu" opens
	 * CookbookActivity with point as "menuId". Any other type opens MenuActivity with "menusId".
	 * For the last two, point must parse as an int, which is widened to long.
	 */
	private void skipAD(HomePageADVO homePageADVO) {
		if(null==homePageADVO||null==homePageADVO.getType()){
			return;
		}
		if (homePageADVO.getType().trim().equals("url")) {
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", homePageADVO.getPoint());
			intent.putExtra("name", homePageADVO.getName());
			startActivity(intent);
		}else if(homePageADVO.getType().trim().equals("menu")){
			Log.e(TAG, "transfer parameters menuId="+homePageADVO.getPoint());
			Intent intent = new Intent();
			intent.putExtra("menuId", (long) Integer.parseInt(homePageADVO.getPoint()));
			intent.setClass(getActivity(), CookbookActivity.class);
			getActivity().startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra("menusId", (long) Integer.parseInt(homePageADVO.getPoint()));
			intent.setClass(getActivity(), MenuActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is recreated. Because a view may have
		// only one parent, the branch below detaches it from the old one before returning it
		// again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_page_fragment_found_new, null);
			homePageMore = (LinearLayout) rootView.findViewById(R.id.home_page_more);
			recyclerView = (RecyclerView) rootView.findViewById(R.id.dynamic_update_recyclerview);
			// Hidden until setAdapter has data to show.
			recyclerView.setVisibility(View.GONE);
			recyclerView.setAdapter(null);
			homepage_search_layout = (LinearLayout) rootView.findViewById(R.id.homepage_search_layout);// 进入首页搜索页面
			homePageRunkLeftImage = (ImageView) rootView.findViewById(R.id.home_page_runk_left_image);// 排行榜左边
			homePageRunkLeftName = (TextView) rootView.findViewById(R.id.home_page_runk_left_name);// 排行榜左边
			homePageRunkCenterImage = (ImageView) rootView.findViewById(R.id.home_page_runk_center_image);// 排行榜中间
			homePageRunkCenterName = (TextView) rootView.findViewById(R.id.home_page_runk_center_name);// 排行榜中间
			homePageRunkCenterRightImage = (ImageView) rootView.findViewById(R.id.home_page_runk_centerright_image);// 排行榜中间
			homePageRunkCenterRightName = (TextView) rootView.findViewById(R.id.home_page_runk_centerright_name);// 排行榜中间
			homePageRunkRightImage = (ImageView) rootView.findViewById(R.id.home_page_runk_right_image);// 排行榜右边
			homePageRunkRightName = (TextView) rootView.findViewById(R.id.home_page_runk_right_name);// 排行榜右边

			// 排行榜
			homePageRunkLeft = (LinearLayout) rootView.findViewById(R.id.home_page_runk_left);
			homePageRunkCenter = (LinearLayout) rootView.findViewById(R.id.home_page_runk_center);
			homePageRunkCenterRight = (LinearLayout) rootView.findViewById(R.id.home_page_runk_centerright);
			homePageRunkRight = (LinearLayout) rootView.findViewById(R.id.home_page_runk_right);

			homePageScrollview = (CustomScrollView) rootView.findViewById(R.id.home_page_scrollview);
			// ad
			homePageTextAd = (LinearLayout) rootView.findViewById(R.id.homepage_text_ad_layout);
			home_page_picad_img = (ImageView) rootView.findViewById(R.id.home_page_picad_img);
			homepage_pic_ad_layout = (LinearLayout) rootView.findViewById(R.id.homepage_pic_ad_layout);
			// The picture ad's height is a quarter of the screen width minus 10; for a 1080 px
			// wide screen that is 260 px.
			LinearLayout.LayoutParams txLp = new LinearLayout.LayoutParams(
					  ViewGroup.LayoutParams.MATCH_PARENT,
					  Tapplication.tapp.screenWidth/4 - 10);
			home_page_picad_img.setLayoutParams(txLp);
			homepage_search_layout.setOnClickListener(this);
			homePageRunkLeft.setOnClickListener(this);
			homePageRunkCenter.setOnClickListener(this);
			homePageRunkCenterRight.setOnClickListener(this);
			homePageRunkRight.setOnClickListener(this);
			// A long press on this slot runs onLongClick as well as the click handler below.
			homePageRunkRight.setOnLongClickListener(this);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		// A new presenter is created each time the view is created.
		homePagePresenter = new HomePagePresenter(getActivity(), this);
		if (null == cacheDir) {
			try {
				cacheDir = getContext().getCacheDir().getAbsolutePath();
			} catch (Exception e) {
				cacheDir = null;
			}
		}
		// Without a positive member id nothing is requested here, and loading waits for the login
		// broadcast.
		if (Tapplication.getMemberId() > 0) {
			networkRequest();
		}
		receiverInit();
		return rootView;
	}

	/**
	 * 读取缓存并请求首页数据
	 */
	private void networkRequest() {
		// The cache is read only when the network is available; offline there is only a toast and
		// no cached content. The read starts before the request, but either may finish first, and
		// the handler copes with both orders.
		if (Utils.isNetworkAvailable(getActivity())) {
			readCache();
			homePagePresenter.requestHomePage();
			homePagePresenter.requestDeviceList(); // 获取连接设备列表
		} else {
			Tapplication.showErrorToast("网络不可用,请检查网络连接..");
		}
	}

	/**
	 * If a previous reader is still running, it is flagged and joined before a new one starts. The
	 * flag only stops its message 5, because it is checked after the object has been read. An
	 * interrupted join is ignored, and the finally block starts a new reader anyway.
	 */
	private void readCache() {
		if (null == readCacheThread || !readCacheThread.isAlive()) {
			readCacheThread = new CacheThread(true);
		} else {
			try {
				readCacheThread.shutdown();
				readCacheThread.join();
			} catch (InterruptedException e1) {
			} finally {
				readCacheThread = null;
				readCacheThread = new CacheThread(true);
			}
		}
		readCacheThread.start();
	}

	/**
	 * Same pattern as readCache. A flagged writer stops at its next per-image check without
	 * writing the file, and the join waits until it has returned.
	 */
	private void writeCache() {
		if (null == writeCacheThread || !writeCacheThread.isAlive()) {
			writeCacheThread = new CacheThread(false);
		} else {
			try {
				writeCacheThread.shutdown();
				writeCacheThread.join();
			} catch (InterruptedException e) {
			} finally {
				writeCacheThread = null;
				writeCacheThread = new CacheThread(false);
			}
		}
		writeCacheThread.start();
	}

	@Override
	public void onDestroyView() {
		// The threads are only flagged and their references dropped, not joined. They run until
		// their next check of the flag, or to completion.
		if (null != readCacheThread && readCacheThread.isAlive()) {
			readCacheThread.shutdown();
			readCacheThread = null;
			Log.d(TAG, "read cache thread stop");
		}
		if (null != writeCacheThread && writeCacheThread.isAlive()) {
			writeCacheThread.shutdown();
			writeCacheThread = null;
			Log.d(TAG, "write cache thread stop");
		}
		super.onDestroyView();
	}

	/**
	 * One thread class serves both directions: isRead picks between loading the cache file and
	 * saving the current index to it.
	 */
	class CacheThread extends Thread {

		private boolean isRead = false;
		/**
		 * Volatile so that shutdown() called on the main thread is seen by this thread.
		 */
		private volatile boolean isShowdown = false;

		public CacheThread(boolean isRead) {
			super();
			this.isRead = isRead;
		}

		@Override
		public void run() {
			if (isRead) {
				ObjectInputStream in = null;
				FileInputStream inStream = null;
				try {
					// Reads the same homenew.data file that the write branch below produces.
					inStream = new FileInputStream(cacheDir + File.separator + "homenew.data");
					in = new ObjectInputStream(inStream);
					Object obj = in.readObject();
					in.close();
					// Set before posting, so a network result reaching case 4 waits whenever
					// cacheIndexVO is also set.
					isShowCache = true;
					if (!isShowdown) {
						// If the file holds another type, this cast throws ClassCastException,
						// which the catch below handles like a missing file.
						handler.obtainMessage(5, (HomePageIndexVO) obj).sendToTarget();
					}
				} catch (Exception e) {
					// Any failure (missing file, unreadable data, wrong type) clears the flag so
					// the network result is not held back.
					isShowCache = false;
					Log.e(TAG, "");
				} finally {
					if (null != inStream) {
						try {
							inStream.close();
						} catch (IOException e) {
						}
					}
				}
			} else {
				// This deletes home.data, not the homenew.data file written below.
				removeCacheImage();
				if (null != indexVO) {
					// The snapshot takes indexVO's rank, ad and recommend lists before the loops
					// below rewrite the image fields of their items.
					cacheIndexVO = new HomePageIndexVO();
					cacheIndexVO.setRankVO(indexVO.getRankVO());
					cacheIndexVO.setAdVO(indexVO.getAdVO());
					cacheIndexVO.setRecommendVO(indexVO.getRecommendVO());
					if (null != indexVO.getAdVO()) {
						for (int i = 0; i < indexVO.getAdVO().size(); i++) {
							// The flag is checked before each image. A stopped writer returns with
							// some image fields already rewritten and no file written.
							if (isShowdown) {
								return;
							}
							indexVO.getAdVO().get(i).setImg(
									Utils.saveBitmapToCache(cacheDir, indexVO.getAdVO().get(i).getImg()));
						}
					}

					if (null != indexVO.getRecommendVO()) {
						for (int i = 0; i < indexVO.getRecommendVO().size(); i++) {
							if (isShowdown) {
								return;
							}
							indexVO.getRecommendVO().get(i).setRecommendImg(
									Utils.saveBitmapToCache(cacheDir, indexVO.getRecommendVO().get(i).getRecommendImg()));
						}
					}

					if (null != indexVO.getRankVO()) {
						for (int i = 0; i < indexVO.getRankVO().size(); i++) {
							if (isShowdown) {
								return;
							}
							indexVO.getRankVO().get(i)
									.setRankImg(Utils.saveBitmapToCache(cacheDir, indexVO.getRankVO().get(i).getRankImg()));
						}
					}
					// writeObject needs the index and everything it holds to be Serializable;
					// otherwise it throws NotSerializableException, an IOException caught below.
					ObjectOutputStream out = null;
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(cacheDir + File.separator + "homenew.data");
						out = new ObjectOutputStream(outStream);
						out.writeObject(cacheIndexVO);
						out.flush();
						out.close();
					} catch (FileNotFoundException e) {
						Log.e(TAG, "");
					} catch (IOException e) {
						Log.e(TAG, "");
					} finally {
						if (null != outStream) {
							try {
								outStream.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		}

		private void removeCacheImage() {
			File file = new File(cacheDir + File.separator + "home.data");
			// The boolean that delete returns is ignored, so a missing file is not treated as an
			// error.
			if (null != file) {
				file.delete();
			}
		}

		public void shutdown() {
			isShowdown = true;
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name ends with the activity's toString.
		MobclickAgent.onPageStart("首页配置发现页面" + getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页配置发现页面" + getActivity());
	}

	/**
	 * 添加首页排行榜
	 */
	private void addRunkList() {
		// Fills up to four slots in order, and the nesting reaches slot n only when the list has
		// at least n items. Slots past the list size keep their earlier content and visibility;
		// with size 2, for example, the last two slots are left untouched. Callers set indexVO
		// first.
		if (indexVO.getRankVO() != null) {
			int size = indexVO.getRankVO().size();
			IndexRankVO runkLeft = size >= 1 ? indexVO.getRankVO().get(0) : null;
			if (size >= 1) {
				if (runkLeft != null) {
					Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.isExists(cacheDir, runkLeft.getRankImg()), homePageRunkLeftImage);
					homePageRunkLeftName.setText(runkLeft.getRankName());
					homePageRunkLeft.setVisibility(View.VISIBLE);
				} else {
					homePageRunkLeft.setVisibility(View.GONE);
				}

				if (size >= 2) {
					IndexRankVO runkCenter = indexVO.getRankVO().get(1);
					if (runkCenter != null) {
						Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.isExists(cacheDir, runkCenter.getRankImg()),
								homePageRunkCenterImage);
						homePageRunkCenterName.setText(runkCenter.getRankName());
						homePageRunkCenter.setVisibility(View.VISIBLE);
					} else {
						homePageRunkCenter.setVisibility(View.GONE);
					}

					if (size >= 3) {
						IndexRankVO runkCenterRight = indexVO.getRankVO().get(2);
						if (runkCenterRight != null) {
							Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.isExists(cacheDir, runkCenterRight.getRankImg()),
									homePageRunkCenterRightImage);
							homePageRunkCenterRightName.setText(runkCenterRight.getRankName());
							homePageRunkCenterRight.setVisibility(View.VISIBLE);
						} else {
							homePageRunkCenterRight.setVisibility(View.GONE);
						}

						if (size >= 4) {
							IndexRankVO runkRight = indexVO.getRankVO().get(3);
							if (runkRight != null) {
								Tapplication.mAsyncBitmapLoader.getImageLoad(Utils.isExists(cacheDir, runkRight.getRankImg()),
										homePageRunkRightImage);
								homePageRunkRightName.setText(runkRight.getRankName());
								homePageRunkRight.setVisibility(View.VISIBLE);
							} else {
								homePageRunkRight.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with receiverInit, so the receiver lives until the fragment itself is destroyed,
		// not just its view.
		Tapplication.tapp.unregisterReceiver(receiver);
	}

	@Override
	public void getIndexView(org.json.JSONObject jsonObject) {
		// Handing the JSON to the handler moves parsing and view updates onto the thread whose
		// looper the handler uses.
		handler.obtainMessage(4, jsonObject).sendToTarget();
	}

	/**
	 * This callback and the ones below ignore their results, so only getIndexView updates this
	 * page.
	 */
	@Override
	public void getHomePagePicView(org.json.JSONObject jsonObject) {

	}

	@Override
	public void getHomePageMenusView(org.json.JSONObject jsonObject) {

	}

	@Override
	public void getHomePageRunkListView(org.json.JSONObject jsonObject) {

	}

	@Override
	public void getHomePageImageView(byte[] bs) {

	}

	@Override
	public void getMenuInfoView(org.json.JSONObject jsonObject) {

	}

	@Override
	public void getMenusView(org.json.JSONObject jsonObject) {

	}

	@Override
	public void getIndexRankView(org.json.JSONObject jsonObject) {

	}

	@Override
	public void getDynamicView(org.json.JSONObject jsonObject) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.homepage_search_layout:// 搜索框
			MobclickAgent.onEvent(getActivity(), "Event_Search", "首页的搜索框");
			intent.setClass(getActivity(), HomePageSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.home_page_runk_left:// 排行榜
			MobclickAgent.onEvent(getActivity(), "Event_Category", "首页榜单的分类:1");
			// A slot with no rank yet (no data loaded, or fewer ranks than its position) does
			// nothing. The "type" extra is the 1-based slot number.
			IndexRankVO runkLeft = rankAt(0);
			if (runkLeft != null) {
				intent.setClass(getActivity(), RankListActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("rankName", runkLeft.getRankName());
				startActivity(intent);
			}
			break;
		case R.id.home_page_runk_center:// 排行榜
			MobclickAgent.onEvent(getActivity(), "Event_Category", "首页榜单的分类:2");
			IndexRankVO runkCenter = rankAt(1);
			if (runkCenter != null) {
				intent.setClass(getActivity(), RankListActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("rankName", runkCenter.getRankName());
				startActivity(intent);
			}
			break;
		case R.id.home_page_runk_centerright:// 排行榜
			MobclickAgent.onEvent(getActivity(), "Event_Category", "首页榜单的分类:3");
			IndexRankVO runkRight = rankAt(2);
			if (runkRight != null) {
				intent.setClass(getActivity(), RankListActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("rankName", runkRight.getRankName());
				startActivity(intent);
			}
			break;
		// Unlike the other three slots, this one opens SearchActivity whether or not rank data is
		// loaded.
		case R.id.home_page_runk_right:// 排行榜
			MobclickAgent.onEvent(getActivity(), "Event_Category", "首页榜单的分类:4");
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** The rank of slot i, or null while none is loaded there. */
	private IndexRankVO rankAt(int i) {
		return indexVO != null && indexVO.getRankVO() != null && indexVO.getRankVO().size() > i ? indexVO.getRankVO().get(i) : null;
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.home_page_runk_right:
			startActivity(new Intent(getActivity(), StatusActivity.class));
			break;

		default:
			break;
		}
		// Returning false leaves the long press unconsumed, so the click listener also runs when
		// the press is released.
		return false;
	}

	/**
	 * Created with the no-argument constructor, so the handler is tied to the looper of the thread
	 * that constructs the fragment.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:// 请求配置页面项目结果
				JSONObject content = JSON.parseObject(msg.obj.toString());
				Integer code = content.getInteger("retCode");
				// Only retCode 1 counts as success. Any other code shows the server's retMsg as a
				// toast.
				if (code == 1) {
					JSONArray jsonArray = content.getJSONArray("retObj");// retObj
																			// 数组
					if (jsonArray != null && jsonArray.size() > 0) {
						List<HomePageIndexVO> indexVOList = FastJsonUtil.getObjects(jsonArray.toJSONString(),
								HomePageIndexVO.class);
						// Exactly one index object is expected; any other count is ignored without
						// feedback.
						if (null != indexVOList && indexVOList.size() == 1) {
							if (null != cacheIndexVO && isShowCache) {
								// While cached content is being applied, the network result is
								// re-posted every 500 ms until case 5 clears isShowCache, also when an
								// earlier result was applied. Message.obtain copies msg because the
								// original is recycled once handleMessage returns.
								handler.sendMessageDelayed(Message.obtain(msg), 500);
							} else {
								// The index is applied in a fixed order (ranks, ads, list), then
								// cached. The cache write runs after every network result, even
								// when the cached copy was shown.
								indexVO = indexVOList.get(0);
								recommendBeanList = indexVO.getRecommendVO();
								addRunkList();
								initAdData();
								setAdapter();
								// 写缓存
								writeCache();
							}
						}
					}
				} else {
					Tapplication.showErrorToast(content.getString("retMsg"));
				}
				break;
			case 5:
				// A cached index is shown only if nothing is on screen yet, so it never overwrites
				// network data. Both branches clear isShowCache, which lets a deferred case 4
				// message apply on its next 500 ms retry.
				if (null == indexVO) {
					isShowCache = true;
					cacheIndexVO = (HomePageIndexVO) msg.obj;
					indexVO = cacheIndexVO;
					recommendBeanList = indexVO.getRecommendVO();
					addRunkList();
					initAdData();
					setAdapter();
					isShowCache = false;
				} else {
					isShowCache = false;
				}
				break;
			}

		}
	};

	/**
	 * 发现首页
	 */
	private void setAdapter() {
		// An index without a recommend list shows an empty one.
		if (null == recommendBeanList) {
			// Sizing below reads the list size, so it must not be null.
			recommendBeanList = new ArrayList<HomePageRecommendVO>();
		}
		adapter = new HomePageCookMenuAdapter(getActivity(), recommendBeanList);
		recyclerView.setAdapter(adapter);
		// Fixed size holds because the height is set explicitly below and not from the content.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams lp = null;
		//6.0系统兼容代码
		if(Build.VERSION.SDK_INT>=23){
			// The list is made tall enough for every row, each sized as 3/5 of the screen width
			// plus a margin. For a 1080 px width and 3 items, that is 3*(648+110)+80 = 2354 px
			// here, and 3*(648+90)+70 = 2284 px below API 23; an empty list gets 80 or 70 px.
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					recommendBeanList.size() * (Tapplication.tapp.screenWidth * 3 / 5 + 110)
					+ 80);
		}else{
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					recommendBeanList.size() * (Tapplication.tapp.screenWidth * 3 / 5 + 90)
					+ 70);
		}
		recyclerView.setLayoutParams(lp);

	}
}
