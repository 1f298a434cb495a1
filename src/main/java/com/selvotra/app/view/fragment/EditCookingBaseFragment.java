/*
 * Shows a scrollable page with one description field for a recipe's basic information and hands
 * the typed text to callers through commentText. On resume and pause it reports page start and end
 * to MobclickAgent. Its canScrollVertically answer lets an enclosing scrollable container ask
 * whether the inner ScrollView still has room to move.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.selvotra.app.R;
import com.umeng.analytics.MobclickAgent;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * 
 * 编辑菜谱基本信息页面
 * 
 */
public class EditCookingBaseFragment extends BaseFragment implements CanScrollVerticallyDelegate{
	private EditText base_describe;
	private ScrollView mScrollView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_editcookingbase, null);
		init(view);
		return view;
	}

	private void init(View view) {
		base_describe = (EditText) view.findViewById(R.id.base_describe);
		mScrollView = (ScrollView) view.findViewById(R.id.ScrollView);
	}

	@Override
	public boolean canScrollVertically(int mDirection) {
		// Answers false until init has found the ScrollView, so a call that comes before
		// onCreateView does not throw.
		return mScrollView != null && mScrollView.canScrollVertically(mDirection);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public String commentText() {
		// Reads the live EditText, so this must only be called after onCreateView has run, because
		// base_describe is null before then.
		return base_describe.getText().toString();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("编辑菜谱基本信息页面："+getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("编辑菜谱基本信息页面："+getActivity());
	}
}
