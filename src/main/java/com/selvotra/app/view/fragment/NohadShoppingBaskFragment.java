/*
 * Shows the empty shopping basket screen: it sets the title, hides the back image and forwards the
 * one button to a NohadShoppingBaskListener. The host activity becomes the listener on attach, and
 * registerNohadShoppingBaskListener can replace it afterwards. Analytics page tracking pairs
 * onResume with onPause.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.umeng.analytics.MobclickAgent;

public class NohadShoppingBaskFragment extends BaseFragment implements View.OnClickListener {
    private ImageView back_img;
    private TextView title;
    private NohadShoppingBaskListener mNohadShoppingBaskListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nohadshoppingbask,null);
        back_img = (ImageView)view.findViewById(R.id.back_img);
        back_img.setVisibility(View.GONE);
        title = (TextView)view.findViewById(R.id.title);
        title.setText("菜篮");
        Button btn = (Button)view.findViewById(R.id.back_btn);
        btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement NohadShoppingBaskListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mNohadShoppingBaskListener = (NohadShoppingBaskListener)activity;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this handler. With no listener, a tap does nothing.
        if (mNohadShoppingBaskListener != null) {
            mNohadShoppingBaskListener.shoppingBaskListener();
        }
    }

    public interface NohadShoppingBaskListener {
        public void shoppingBaskListener();
    }

    /**
     * Fragment之间解耦合
     * @param listener
     */
    public void registerNohadShoppingBaskListener(NohadShoppingBaskListener listener) {
        this.mNohadShoppingBaskListener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("菜篮为空：" + getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("菜篮为空：" + getActivity());
    }
}
