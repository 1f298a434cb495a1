/*
 * Shows cooking devices in a ListView, ordered by a status rank. Each row has a status label, a
 * colour and a red-dot badge. The constructor and changeData rank and sort the caller's list in
 * place, and keep that same list object as sortList. getView stores a refusal message per position
 * in msgMap, which the row's click handler later shows. It also writes each device's leak and
 * online flags into the shared Tapplication.list, which hasUpdate reads. Clicks branch on
 * Tapplication.interfaceEntrance: entrances 1 and 2 pass suitable devices to the
 * DeviceItemListener, and other values try a LAN connection or a TCP session.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.service.KeloomService;
import com.selvotra.app.view.fragment.DeviceListFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private boolean state;
    private Context mContext;
    private List<DeviceState> sortList;

    /**
     * Holds the toast text for rows whose device cannot start cooking, keyed by list position. An
     * entry only matches the data once that row's getView has run with the current list.
     */
    private Map<Integer, String> msgMap = new HashMap<>();

    class ViewHolder {
        ImageView deviceImg;//设备图片
        ImageView redDotImg;//小红点
        TextView deviceName;//设备名字
        TextView deviceModel, deviceState;
        RelativeLayout relativeLayout;
    }

    public DeviceListAdapter(Context context, List<DeviceState> list, boolean state) {
        this.mContext = context;
        this.state = state;
        sortDeviceListItem(list);
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     *更改数据
     */
    public void changeData(List<DeviceState> list, boolean state) {
        // The sort runs before notifyDataSetChanged, so the redraw already uses the new order.
        sortDeviceListItem(list);
        this.state = state;
        notifyDataSetChanged();
    }

    /**
     *按设备状态排序
     */
    private void sortDeviceListItem(List<DeviceState> list) {
        // Ranks are 0 paused, 1 busy, 2 remote control, 3 upgrading, 4 idle and 5 everything else.
        // The tests run in order and the first match wins. For example, onlineStatus 0, workStatus
        // 2 and cookStatus 0 gets rank 0, not 4, because the paused test comes first.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOnlineStatus() == 0 && list.get(i).getWorkStatus() == 2) {//暂停
                list.get(i).setSortInt(0);
            } else if (list.get(i).getOnlineStatus() == 0 &&//忙碌（此时不能操作）
                    (list.get(i).getCookStatus() == 1 || list.get(i).getCookStatus() == 2)
                    && list.get(i).getWorkStatus() == 1) {
                list.get(i).setSortInt(1);//忙碌
            } else if (list.get(i).getOnlineStatus() == 3) {//远控中
                list.get(i).setSortInt(2);
            } else if (list.get(i).getOnlineStatus() == 0 && (list.get(i).getWorkStatus() == 4//升级中
                    || list.get(i).getWorkStatus() == 5)) {
                list.get(i).setSortInt(3);
            } else if (list.get(i).getOnlineStatus() == 0 &&
                    (list.get(i).getCookStatus() == 0 || list.get(i).getWorkStatus() == 0)) {
                list.get(i).setSortInt(4);//空闲
            } else {
                list.get(i).setSortInt(5);
            }
        }
        // sortList is the caller's own list object, so the sort also reorders the caller's data.
        sortList = list;
        // Collections.sort is stable, so devices with the same rank keep the order they came in.
        Collections.sort(sortList, new SortComparator());
    }

    private class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            DeviceState a = (DeviceState) lhs;
            DeviceState b = (DeviceState) rhs;
            // Ranks lie between 0 and 5, so the subtraction cannot overflow. A negative result
            // puts lhs first.
            return a.getSortInt() - b.getSortInt();
        }
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.select_device_connect_item, null);
            holder.deviceImg = (ImageView) convertView.findViewById(R.id.device_img);
            holder.redDotImg = (ImageView) convertView.findViewById(R.id.reddot_img);
            holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            holder.deviceModel = (TextView) convertView.findViewById(R.id.device_model);
            holder.deviceState = (TextView) convertView.findViewById(R.id.device_state);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceState state = sortList.get(position);
        holder.deviceName.setText(state.getDeviceName());
        holder.deviceModel.setText(state.getUuid());


        // Clears any message left by a device shown earlier at this position. Idle and
        // unrecognised states then stay without a message.
        msgMap.remove(position);
        // The labels follow a different chain from the sort ranks. Here an online device with
        // workStatus 0 reads idle whatever its cookStatus is, and onlineStatus 1 and 2 get their
        // own labels and messages.
        if (state.getOnlineStatus() == 0 && state.getWorkStatus() == 2) {//暂停
            msgMap.put(position, "机器处于暂停状态，暂不能下锅");
            holder.deviceState.setText("暂停");
            holder.deviceState.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 0 && (state.getCookStatus() == 1 || state.getCookStatus() == 2)
                && state.getWorkStatus() == 1) {//忙碌
            msgMap.put(position, "机器忙碌中，暂不能下锅");
            holder.deviceState.setText("忙碌中");
            holder.deviceState.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 0 && (state.getWorkStatus() == 4 || state.getWorkStatus() == 5)) {//升级中
            msgMap.put(position, "机器升级中，暂不能下锅");
            holder.deviceState.setText("升级中");
            holder.deviceState.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 0 && (state.getWorkStatus() == 0)) {//空闲
            holder.deviceState.setText("空闲");
            holder.deviceState.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 1) {//离线
            msgMap.put(position, "设备离线，请确保机器已打开或连接上网络");
            holder.deviceState.setText("离线");
            holder.deviceState.setTextColor(Color.parseColor("#79776b"));
        } else if (state.getOnlineStatus() == 2) {//预托管
            msgMap.put(position, "机器处于预托管状态，暂不能下锅");
            holder.deviceState.setText("切换状态");
            holder.deviceState.setTextColor(Color.parseColor("#f27242"));
        } else if (state.getOnlineStatus() == 3) {
            msgMap.put(position, "机器处于遥控模式中，暂不能下锅");
            holder.deviceState.setText("遥控中");
            holder.deviceState.setTextColor(Color.parseColor("#f27242"));
        } else {
            holder.deviceState.setText("");
        }
        // This runs before the red-dot check, so the device is already in Tapplication.list when
        // hasUpdate scans it.
        setIsSeasonLeakAndOnline(Utils.isDeviceSeasonLeak(state), state, state.getUuid());
        //设备不离线，并且调料漏液或有升级时显示小红点
        if ((state.getOnlineStatus() != 1 && Utils.isDeviceSeasonLeak(state)) ||
                (state.getOnlineStatus() != 1 && hasUpdate(state.getUuid()))) {
            holder.redDotImg.setVisibility(View.VISIBLE);
        } else {
            holder.redDotImg.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind. It reads sortList when the click happens, so
        // it acts on whichever device is at that position then.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeviceState ds = sortList.get(position);
                Tapplication.setDevicesId(ds.getUuid());
                Tapplication.Device_Name = ds.getDeviceName();
                // Entrance 1 accepts online (0) and offline (1) devices, and refuses every other
                // onlineStatus with a toast.
                if (Tapplication.interfaceEntrance == 1) {

                    if (deviceItemListener != null) {
                        if (ds.getOnlineStatus() == 0 || ds.getOnlineStatus() == 1) {
                            deviceItemListener.click(ds);
                        } else {
                            Tapplication.showErrorToast("设备正在烹饪中");
                        }
                    }
                } else if (Tapplication.interfaceEntrance == 2) {

                    // Entrance 2 only passes on a device that is both online and idle. Otherwise
                    // it shows the message getView stored for this position, or nothing for states
                    // without one.
                    if (ds.getWorkStatus() == 0 && ds.getOnlineStatus() == 0) {
                        deviceItemListener.click(ds);
                    } else {
                        if (msgMap.get(position) != null) {
                            Toast.makeText(Tapplication.tapp, msgMap.get(position), Toast.LENGTH_SHORT).show();
                        }

                    }


                } else {
                    // Any other entrance value tries to take control of the device, depending on
                    // its onlineStatus.
                    if (ds.getOnlineStatus() == 0) {
                        // 在线 先判断ip 远控
                        String localIP = Tapplication.wifiState();
                        if (localIP != null && !"".equals(localIP.trim())) {
                            String deviceIp = ds.getIp();
                            if (deviceIp != null && !"".equals(deviceIp.trim()) && !"null".equals(deviceIp)) {
                                String localPrx = "";
                                String devicePrx = "";
                                if (localIP.lastIndexOf(".") > 0) {
                                    //"192.168.31.153" "192" "168" "31" "153"
                                    localPrx = localIP.substring(0, localIP.lastIndexOf("."));//"192.168.31"
                                }
                                if (deviceIp.lastIndexOf(".") > 0) {
                                    devicePrx = deviceIp.substring(0, deviceIp.lastIndexOf("."));//"192.168.31"
                                }
                                if (localPrx.equals(devicePrx)) {//连接
                                    // requestPrevTrust is sent before the device IP is stored in
                                    // Tapplication.
                                    DeviceListFragment.mRemotePresenter.requestPrevTrust();
                                    Tapplication.setIP(ds.getIp());

                                } else {
                                    Tapplication.showErrorToast("设备与手机可能不在同一个局域网\n设备IP：" + deviceIp + "\n手机IP：" + localIP);


                                }

                            } else {//设备没有IP
                                // When the device has no IP, the fragment's presenter handles the
                                // request if it exists; otherwise the device goes to the listener.
                                if (DeviceListFragment.mRemotePresenter != null) {
                                    DeviceListFragment.mRemotePresenter.requestPrevTrust();
                                } else {
                                    deviceItemListener.click(ds);
                                }
                            }
                        } else {
                            Tapplication.showErrorToast("WIFI未打开");

                        }

                    } else if (ds.getOnlineStatus() == 2) {
                        // 预托管状态不做处理
                    } else if (ds.getOnlineStatus() == 3) {//设备已链接 TCP通讯
                        // For onlineStatus 3, the service reconnects to the device IP if the
                        // service is running. Then the fragment opens the device screen by its
                        // name.
                        if (KeloomService.getIntance() != null) {
                            KeloomService.getIntance().connect(ds.getIp());
                        }
                        DeviceListFragment.mDeviceListFragment.startActivity(ds.getDeviceName());
                    } else {
                        Tapplication.showErrorToast("设备离线");
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * 软件是否升级
     */
    private boolean hasUpdate(String deviceUuid) {
        // Finds the uuid by a linear scan of the shared device list. A null or empty list means no
        // update.
        if (Tapplication.list == null || Tapplication.list.size() < 1) {
            return false;
        } else {//通过uuid来判断是否小红点
            for (int i = 0; i < Tapplication.list.size(); i++) {
                if (Tapplication.list.get(i).getUuid().equals(deviceUuid) && Tapplication.list.get(i).isHaveUpdate()) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Does the same scan as hasUpdate, but checks the stored leak flag instead.
     */
    private boolean isSeasonLeak(String uuid) {
        if (Tapplication.list == null || Tapplication.list.size() < 1) {
            return false;
        } else {
            for (int i = 0; i < Tapplication.list.size(); i++) {
                if (Tapplication.list.get(i).getUuid().equals(uuid) && Tapplication.list.get(i).isSeasonLeak()) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Copies the computed leak flag and the current onlineStatus onto every shared entry with this
     * uuid. When no entry matches, the DeviceState itself is appended, so the shared list then
     * holds the same object this adapter shows. Nothing happens while Tapplication.list is null.
     */
    private void setIsSeasonLeakAndOnline(boolean isseasonleak, DeviceState state, String uuid) {
        if (Tapplication.list != null) {
            boolean isExist = false;
            for (int i = 0; i < Tapplication.list.size(); i++) {
                if (Tapplication.list.get(i).getUuid().equals(uuid)) {
                    Tapplication.list.get(i).setIsSeasonLeak(isseasonleak);
                    Tapplication.list.get(i).setOnlineStatus(state.getOnlineStatus());
                    isExist = true;
                }
            }
            if (!isExist) {

                Tapplication.list.add(state);
            }
        }
    }

    /**
     * Receives the devices chosen under entrances 1 and 2, and in the no-IP fallback.
     */
    public DeviceItemListener deviceItemListener;


    public void registerListener(DeviceItemListener listener) {

        this.deviceItemListener = listener;

    }

    public interface DeviceItemListener {
        void click(DeviceState ds);
    }
}
