/*
 * Waits time / 1000 one-second steps on its own thread, then calls TimeingCallBack on that same
 * thread unless shutdown() was called; time 30000 waits about 30 s.
 */
package com.selvotra.app.thread;

import com.selvotra.app.Util.XLog;

public class TimeingThread extends Thread
{
	private int time;
	private volatile boolean isRunning;
	private TimeingThreadCallBakc callBakc;

	public TimeingThread(int time, TimeingThreadCallBakc callBakc)
	{
		this.time = time;
		this.isRunning = true;
		this.callBakc = callBakc;
	}

	public void shutdown()
	{
		isRunning = false;
	}

	@Override
	public void run()
	{
		for (int i = 0; i < time / 1000; i++)
		{
			try
			{
				Thread.sleep(1000);
				XLog.d("222", "离线超时" + "-" + i);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Checked after each second, so shutdown() takes effect within about one second.
			if (!isRunning)
			{
				break;
			}
		}
		if (isRunning)
		{
			callBakc.TimeingCallBack();
		}
	}

	public interface TimeingThreadCallBakc
	{
		public void TimeingCallBack();
	}

}
