/*
 * A compound view of three stacked device images that animates a cumulative reveal: the first
 * image alone, then the first two, then all three, repeating. A Handler message draws one step and
 * schedules the next step interval/3 ms later, so the loop runs until its messages are cleared.
 * onAttachedToWindow restarts the chain and onDetachedFromWindow stops it. A styled attribute
 * chooses small or big drawables.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvotra.app.R;

public class FlashImageViewNew extends RelativeLayout {

	/**
	 * The namespace used when the "interval" attribute is read by raw lookup in the constructor.
	 */
	private String namespace = "http://schemas.android.com/apk/res/com.selvotra.app.custommethod.FlashImageView";
	private int interval;
	private ImageView imageView1, imageView2, imageView3;
	/**
	 * The step counter. It wraps to 0 after 2, so each cycle has exactly three visible states.
	 */
	private int index = 0;
	/**
	 * Bound to the constructing thread's Looper, normally the UI thread, so view updates run on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (index > 2) {
				index = 0;
			}
			imageView1.setVisibility(View.VISIBLE);
			if (index == 0) {
				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);
			} else if (index == 1) {
				imageView2.setVisibility(View.VISIBLE);
				imageView3.setVisibility(View.GONE);
			} else {
				imageView2.setVisibility(View.VISIBLE);
				imageView3.setVisibility(View.VISIBLE);
			}
			index++;
			// Each message posts the next one. At the default interval of 800, the gap is 266 ms
			// after integer division.
			mHandler.sendEmptyMessageDelayed(1, interval / 3);
		};
	};

	/**
	 * No layout is inflated here, so the images stay null and the attach check never starts the
	 * loop.
	 */
	public FlashImageViewNew(Context context) {
		super(context);
	}

	public FlashImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		View inflate = View.inflate(context, R.layout.flash_imageview_layout,
				this);

		imageView1 = (ImageView) inflate.findViewById(R.id.flash_imageview_1);
		imageView2 = (ImageView) inflate.findViewById(R.id.flash_imageview_2);
		imageView3 = (ImageView) inflate.findViewById(R.id.flash_imageview_3);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.FlashImageView);
		interval = attrs.getAttributeIntValue(namespace, "interval", 800);
		// Reads the styleable entry at index 1, defaulting to 0. Zero picks the small device
		// drawables; any other value picks the big ones.
		int mImageStyle = ta.getInt(1, 0);
		ta.recycle();
		if (mImageStyle == 0) {
			imageView1.setImageResource(R.drawable.ic_device_small_1);
			imageView2.setImageResource(R.drawable.ic_device_small_2);
			imageView3.setImageResource(R.drawable.ic_device_small_3);
		} else {
			imageView1.setImageResource(R.drawable.ic_device_big_1);
			imageView2.setImageResource(R.drawable.ic_device_big_2);
			imageView3.setImageResource(R.drawable.ic_device_big_3);
		}
		// Starts the loop during construction. The attach callback replaces this chain instead of
		// adding a second one.
		mHandler.sendEmptyMessageDelayed(0, interval / 3);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (imageView1 != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(1, interval / 3);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears every pending step so the loop stops when the view leaves its window.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
}
