/*
 * Turns numeric status-query codes and seasoning settings into protocol datagrams and sends them
 * through the KeloomService instance, but only when that instance exists. Nothing is queued or
 * retried. On the response side, a LoadResponse in the SUCCESS state wakes every thread waiting on
 * the shared lock object. The Impl-named public methods and their private counterparts only
 * forward to each other, so the real work is in the private methods.
 */
package com.selvotra.app.model;

import android.content.Context;
import android.widget.Toast;

import com.selvotra.app.Interface.IStatusDataProcess;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.service.KeloomService;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.request.StateDatagram;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.LoadResponse;

import java.io.IOException;

/**
 * 
 * 控制状态处理类，属于MODEL层
 *
 */
public class StatusDataProcess implements IStatusDataProcess {

	/**
	 * Monitor that binaryCallBack notifies after a successful load response; any waiter must
	 * synchronize and wait on this same instance.
	 */
	Object object = new Object();
	/**
	 * Used to show the toast in stateRemote when no connection exists.
	 */
	private Context mContext;

	public StatusDataProcess(Context context) {
		mContext = context;
	}

	@Override
	public void setStateDatagram(int data) {
		setStateDatagramImpl(data);
	}

	// 请求当前设备的状态
	private void setStateDatagramImpl(int data) {
		// Codes 1 to 17 each pick one StateDatagram factory, so 3 sends a temperature query; any
		// other code leaves this null and nothing is sent.
		StateDatagram datagram = null;
		switch (data) {
		case 1:
			datagram = StateDatagram.createBoiler();
			break;
		case 2:
			datagram = StateDatagram.createHeat();
			break;
		case 3:
			datagram = StateDatagram.createTemperature();
			break;
		case 4:
			datagram = StateDatagram.createWeight();
			break;
		case 5:
			datagram = StateDatagram.createTime();
			break;
		case 6:
			datagram = StateDatagram.createError();
			break;
		case 7:
			datagram = StateDatagram.createId();
			break;
		case 8:
			datagram = StateDatagram.createSVersion();
			break;
		case 9:
			datagram = StateDatagram.createHVersion();
			break;
		case 10:
			datagram = StateDatagram.createIP();
			break;
		case 11:
			datagram = StateDatagram.createSeasoningGrams();
			break;
		case 12:
			datagram = StateDatagram.createMac();
			break;
		case 13:
			datagram = StateDatagram.createServiceInfo();
			break;
		case 14:
			datagram = StateDatagram.createUserName();
			break;
		case 15:
			datagram = StateDatagram.createProportionOfTime();
			break;
		case 16:
			datagram = StateDatagram.createSeasoning();
			break;
		case 17:
			datagram = StateDatagram.createSystemTemperature();
			break;
		}
		// When the service is absent the query is dropped silently rather than retried.
		if (KeloomService.getIntance() != null && datagram != null) {
			KeloomService.getIntance().send(datagram);
		}

	}

	@Override
	public void setConfigSeasoningImpl(int seasoningNo, int percent) {
		setConfigSeasoning(seasoningNo, percent);
	}

	// 配置每个调味料的按钮
	private void setConfigSeasoning(int seasoningNo, int percent) {
		// The percent goes to the datagram factory as given; this method does no range check.
		ConfigDatagram config = ConfigDatagram.configSeasoningExceutionOn(seasoningNo, percent);
		if (KeloomService.getIntance() != null) {
			KeloomService.getIntance().send(config);
		}

	}

	@Override
	public void responeBurnPackageState(BaseResponse base) {
	}

	@Override
	public void responeBinaryCallBackState(BaseResponse base) {

		// The IOException declared by binaryCallBack is only printed here, so the caller never
		// learns of it.
		try {
			binaryCallBack(base);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void sendBurnCtlPackage() {

		// 重置包序号
		CommandDatagram datagram = new CommandDatagram();
		// Resets the application-wide packet index to zero so numbering of later packets restarts.
		Tapplication.index = 0;
		datagram.setIndex(Tapplication.index);

		// 发送烧录指令
		ControlDatagram cd = ControlDatagram.createLoad();
		if (KeloomService.getIntance() != null) {
			KeloomService.getIntance().send(cd);

		}
	}

	private void stateRemote() {
		if (KeloomService.getIntance() != null) {
			// Points the device at Tapplication.RemoteIp on port 8888 using the
			// configServiceInfoNotSave datagram.
			KeloomService.getIntance().send(ConfigDatagram.configServiceInfoNotSave(Tapplication.RemoteIp, 8888));
		}else{
			// Without a running service the user gets a short toast instead of a send.
			Toast.makeText(mContext, "未连接设备无法切换", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Writes fillByte into count slots from startPos onward, changing b in place and returning
	 * that same array; for example startPos 2 and count 3 fill indices 2, 3 and 4, and a range
	 * past b.length throws ArrayIndexOutOfBoundsException.
	 */
	private static final byte[] fillByteArray(byte[] b, int startPos, int count, byte fillByte) {
		for (int i = startPos; i < startPos + count; i++) {
			b[i] = fillByte;
		}
		return b;
	}

	private void binaryCallBack(BaseResponse base) throws IOException {
		if (base != null) {
			// Null input, other response types and non-SUCCESS states fall through without effect.
			if (base instanceof LoadResponse) {
				LoadResponse loadResponse = (LoadResponse) base;
				if (loadResponse.getState() == LoadResponse.LoadResponseState.SUCCESS) {

					// notifyAll must run while holding the object's monitor, otherwise it throws
					// IllegalMonitorStateException.
					synchronized (object) {
						object.notifyAll();
					}

				}
			}
		}
	}

}
