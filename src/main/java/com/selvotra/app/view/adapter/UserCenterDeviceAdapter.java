/*
 * Fills a list with one row per DeviceState showing its name, and reuses rows through a ViewHolder
 * stored as the row's tag. Tapping a row stores that device's name and uuid in Tapplication's
 * shared fields, then forwards the tap to the listener given by setOnClickListener. That listener
 * must therefore be set before any row is clicked, and it can read the chosen device from
 * Tapplication. getViewHeight lets a caller measure one row without adding it to the list.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;

import java.util.List;

public class UserCenterDeviceAdapter extends BaseAdapter {

    private static final String TAG = "UserCenterDeviceAdapter";

    private Context context;
    private List<DeviceState> deviceList;
    private LayoutInflater inflater;
    private AsyncBitmapLoader asyncBitmapLoader;
    private int userId;
    private View.OnClickListener onClickListener;

    public UserCenterDeviceAdapter(Context context, List<DeviceState> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // deviceList must be non-null.
        return deviceList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public int getViewHeight(ViewGroup viewGroup){
        View view = inflater.inflate(R.layout.activity_user_center_device_item, viewGroup, false);
        // Zero for both specs is MeasureSpec.UNSPECIFIED, so the row reports its natural height
        // with no limit from the parent.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Log.e(TAG, "position="+position+",convertView="+convertView);
        // Only a new row has its views looked up; a recycled convertView already carries its
        // ViewHolder as its tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_user_center_device_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.usercenter_mydevice_list_layout);
            viewHolder.deviceImage = (ImageView) convertView.findViewById(R.id.usercenter_mydevice_list_image);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.usercenter_mydevice_list_name);
            convertView.setTag(viewHolder);
        }
        final DeviceState deviceState = deviceList.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.deviceName.setText(deviceState.getDeviceName());
        deviceState.getImage();
        // A new listener is attached on every call so that a recycled row acts on the device now
        // at this position, captured through the final deviceState.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uuid = deviceState.getUuid();
                Log.d(TAG, "uuid=" + uuid);
                // These shared fields are set before the outer listener runs, so that listener
                // sees the tapped device.
                Tapplication.Device_Name = deviceState.getDeviceName();
                Tapplication.setDevicesId(uuid);
                onClickListener.onClick(view);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        private ImageView deviceImage;
        private TextView deviceName;
        private RelativeLayout relativeLayout;
    }
}
