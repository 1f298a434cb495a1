/*
 * Abstract fragment base for home-page screens. It adds empty defaults for every IHomePageView
 * callback on top of BaseFragment's, so a concrete page overrides only the responses it shows.
 */
package com.selvotra.app.view.fragment;

import com.selvotra.app.Interface.IHomePageView;

import org.json.JSONObject;

/**
 * fragment基类
 */
public abstract class BaseHomePageFragment extends BaseFragment implements
		IHomePageView {

	@Override
	public void getIndexView(JSONObject response) {
	}

	@Override
	public void getHomePageMenusView(JSONObject response) {

	}

	@Override
	public void getHomePageRunkListView(JSONObject response) {

	}

	/**
	 * Unlike the other callbacks here, this one receives raw image bytes instead of JSON.
	 */
	@Override
	public void getHomePageImageView(byte[] response) {
	}

	@Override
	public void getMenuInfoView(JSONObject response) {
	}

	@Override
	public void getMenusView(JSONObject response) {

	}

	@Override
	public void getIndexRankView(JSONObject response) {

	}

	@Override
	public void getDynamicView(JSONObject response) {

	}

	@Override
	public void getDynamicPageView(JSONObject response) {

	}

	@Override
	public void getClassifyView(JSONObject response) {

	}

	@Override
	public void getHomePagePicView(JSONObject response) {
		
	}
}
