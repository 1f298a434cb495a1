/*
 * Cycles an ImageView through a list of drawable resource ids, one frame every 500 ms, until
 * stopThread() is called. The worker thread only sleeps and posts each id. mHndler is bound to the
 * constructing thread's Looper and sets the image, so the view is only touched on that thread.
 */
package com.selvotra.app.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.selvotra.app.Util.XLog;

import java.util.ArrayList;

public class SingleHourseWashAnimationThread extends Thread
{
	private String TAG = "Thread";
	private final int CHANGE = 0;
	private Activity activity;
	private ImageView mSingleWashImage;
	private ArrayList<Integer> picture;
	private volatile boolean go;

	public SingleHourseWashAnimationThread(Activity activity, ImageView mSingleWashImage)
	{
		this.activity = activity;
		this.mSingleWashImage = mSingleWashImage;
		this.go = true;
	}

	public void setPicture(ArrayList<Integer> animationList)
	{
		this.picture = animationList;
	}

	public void stopThread()
	{
		this.go = false;
	}

	public void run()
	{
		while (go)
		{
			XLog.d(TAG, "动画线程循环中");
			if (picture != null && picture.size() > 0)
			{
				// go is only checked between passes, so a full pass finishes first; three frames
				// take about 1.5 s. With no frames set, the outer loop keeps checking without
				// pausing.
				for (int i = 0; i < picture.size(); i++)
				{
					try
					{
						Thread.sleep(500);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// 动画本质上来说就是轮流播放图片
					Message message = Message.obtain();
					message.what = CHANGE;

					// These checks cover the list being replaced or shrunk through setPicture
					// while a pass runs.
					if (i >= picture.size())
					{
						i = 0;
					}
					if (picture.size() != 0)
					{
						message.obj = picture.get(i);
						mHndler.sendMessage(message);
					}
				}
			}
		}
		super.run();
	}

	Handler mHndler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case CHANGE: // 更新图片
				int ID = (Integer) msg.obj;
				mSingleWashImage.setImageResource(ID);
				break;
			}
		};
	};
}
