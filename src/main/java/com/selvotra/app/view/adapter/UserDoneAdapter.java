/*
 * Lists a user's "done" records in a RecyclerView, one row per UserDoneInfo, each showing an
 * image, the creation date and the discussion text. A null list gives zero rows.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.AsyncBitmapLoader;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.UserDoneInfo;

import java.util.List;

public class UserDoneAdapter extends
		RecyclerView.Adapter<UserDoneAdapter.ViewHolder> {

	private Context context;
	private List<UserDoneInfo> doneInfoList;
	private LayoutInflater inflater;
	private AsyncBitmapLoader asyncBitmapLoader;

	public UserDoneAdapter(Context context, List<UserDoneInfo> doneInfoList) {
		this.context = context;
		this.doneInfoList = doneInfoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View convertView = inflater.inflate(R.layout.user_done_item, null);
		ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		if (viewHolder != null) {
			UserDoneInfo doneInfo = doneInfoList.get(i);
			String imgUrl = doneInfo.getMenuImg();
			// Only null falls back to the default picture; an empty string is still passed to the
			// loader.
			if (imgUrl != null) {
				Tapplication.mAsyncBitmapLoader.getImageLoad(imgUrl,
						viewHolder.user_done_img);
			} else {
				viewHolder.user_done_img.setImageResource(R.drawable.ic_default_img);
			}
			// %tF formats the date as yyyy-MM-dd and %<tT formats the same argument again as
			// HH:mm:ss. The substring keeps the first 10 characters, which is the yyyy-MM-dd part,
			// so the create date must be a non-null value that %t accepts.
			String createTime = String.format("%tF %<tT",doneInfo.getCreateDate());
			viewHolder.user_done_time.setText(createTime.substring(0, 10));
			viewHolder.user_done_explain.setText(doneInfo.getDiscuss());
		}
	}

	@Override
	public int getItemCount() {
		int count = 0;
		// A null list gives zero rows instead of throwing.
		if (doneInfoList != null) {
			count = doneInfoList.size();
		}
		return count;
	}

	/**
	 * Holds the three views of one record row, which are looked up once when the row is created.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView user_done_time;
		private TextView user_done_explain;
		private ImageView user_done_img;

		public ViewHolder(View itemView) {
			super(itemView);
			user_done_time = (TextView) itemView
					.findViewById(R.id.user_done_time);
			user_done_explain = (TextView) itemView
					.findViewById(R.id.user_done_explain);
			user_done_img = (ImageView) itemView.findViewById(R.id.user_done_img);
		}
	}
}
