/*
 * A compound view that stacks three images and reveals them cumulatively in a repeating cycle: the
 * first alone, then the first and second, then all three, then back to the first. A Handler
 * message redraws one step and posts the next step interval/3 ms later, so the loop keeps going
 * until its messages are removed. Attaching to a window restarts the chain and detaching stops it.
 * A styled attribute picks the small or big set of drawables.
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

public class FlashImageView extends RelativeLayout {

	/**
	 * Used in a raw lookup of the "interval" attribute, apart from the styled attribute read
	 * below.
	 */
	private String namespace = "http://schemas.android.com/apk/res/com.selvotra.app";
	private int interval;
	private ImageView imageView1, imageView2, imageView3;
	/**
	 * The current step of the cycle. It is wrapped back to 0 once it passes 2, giving steps 0, 1,
	 * 2, 0 and so on.
	 */
	private int index = 0;
	/**
	 * A Handler made with no Looper argument binds to the thread that constructs the view,
	 * normally the UI thread, so its visibility changes run there.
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
			// With the default interval of 800, each step waits 800/3 = 266 ms (truncated), so a
			// full three-step cycle takes about 798 ms.
			mHandler.sendEmptyMessageDelayed(1, interval / 3);
		};
	};

	/**
	 * This constructor inflates nothing and leaves the images null. onAttachedToWindow's null
	 * check then keeps the animation from starting.
	 */
	public FlashImageView(Context context) {
		super(context);
	}

	public FlashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View inflate = View.inflate(context, R.layout.flash_imageview_layout,
				this);

		imageView1 = (ImageView) inflate.findViewById(R.id.flash_imageview_1);
		imageView2 = (ImageView) inflate.findViewById(R.id.flash_imageview_2);
		imageView3 = (ImageView) inflate.findViewById(R.id.flash_imageview_3);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.FlashImageView);
		interval = attrs.getAttributeIntValue(namespace, "interval", 800);
		// Reads the styleable entry at index 1, defaulting to 0. A value of 0 selects the small
		// drawables; any other value selects the big ones.
		int mImageStyle = ta.getInt(1, 0);
		ta.recycle();
		if (mImageStyle == 0) {
			imageView1.setImageResource(R.drawable.smart_push_back_new_small_a);
			imageView2.setImageResource(R.drawable.smart_push_back_new_small_b);
			imageView3.setImageResource(R.drawable.smart_push_back_new_small_c);
		} else {
			imageView1.setImageResource(R.drawable.smart_push_back_new_big_a);
			imageView2.setImageResource(R.drawable.smart_push_back_new_big_b);
			imageView3.setImageResource(R.drawable.smart_push_back_new_big_c);
		}
		// The chain starts here. onAttachedToWindow clears it and posts again, so only one chain
		// runs.
		mHandler.sendEmptyMessageDelayed(0, interval / 3);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (imageView1 != null) {
			// Removing pending messages before posting stops a second chain from running alongside
			// the first.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(1, interval / 3);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes all pending messages so the self-posting loop stops while the view is off
		// screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
}
