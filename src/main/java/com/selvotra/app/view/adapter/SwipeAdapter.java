/*
 * Lists saved drafts by file name in a RecyclerView, with a delete button on each row. For each
 * row the name is parsed: text after "--" is read as a millisecond timestamp and shown as a time,
 * a ".txt" name is shown without its extension, and any other name is shown unchanged. Row and
 * delete clicks are forwarded with the row position to a MyItemClickListener supplied by the
 * caller.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.XLog;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SwipeAdapter extends RecyclerView.Adapter<SwipeAdapter.ViewHold>{


  	private Context context;
    /**
     * Row names; each entry drives one row and getItemCount is its size.
     */
    private List<String> flieNameList;
    private ViewHold holder;
  	private String MenuName;
  	private String MenuTime;
  	private SwipeListView mSwipeListView;
  	private SimpleDateFormat format;
  	private Date d1;
  	private MyItemClickListener callBack;
  	private List<String> fliePathList;
  	private LayoutInflater inflater;


	public SwipeAdapter(Context context, List<String> flieNameList, SwipeListView mSwipeListView, List<String> fliePathList, MyItemClickListener callBack){

        this.context = context;
        this.flieNameList = flieNameList;
        this.fliePathList=fliePathList;
        this.mSwipeListView=mSwipeListView;
        this.callBack=callBack;
        inflater= LayoutInflater.from(context);


    }

	@Override
	public ViewHold onCreateViewHolder(ViewGroup parent, int p) {

		View view=inflater.inflate(R.layout.getdrafts_item,parent,false);
		ViewHold myViewHold=new ViewHold(view);
		return myViewHold;

	}

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {

        // A name matching neither rule is shown as it is, without a time.
        if(holder!=null) {
			this.holder = holder;
			// For "soup--1000" the time text is "1000", parsed as epoch milliseconds; a
			// non-numeric suffix makes Long.parseLong throw NumberFormatException. The full name,
			// suffix included, is shown as the title.
			if (StringUtils.isNotEmpty(flieNameList.get(position)) && flieNameList.get(position).contains("--")) {
				holder.MenuTime.setVisibility(View.VISIBLE);
				MenuName = flieNameList.get(position);
				MenuTime = flieNameList.get(position);
				MenuTime = MenuTime.substring(MenuTime.indexOf("--") + 2, MenuTime.length());
				XLog.d("Menuuu", "切割到的时间：：" + MenuTime);
				long time = Long.parseLong(MenuTime);
				// Formats in the device's default time zone and locale, leaving out the year.
				format = new SimpleDateFormat("MM-dd HH:mm:ss");
				d1 = new Date(time);
				MenuTime = format.format(d1);
				holder.MenuTime.setText(MenuTime);
				holder.MenuName.setText(MenuName);
			} else if (StringUtils.isNotEmpty(flieNameList.get(position)) && flieNameList.get(position).contains(".txt")) {
				holder.MenuTime.setVisibility(View.INVISIBLE);
				// Cuts at the first ".txt", so "draft.txt" shows "draft".
				MenuName = flieNameList.get(position).substring(0, flieNameList.get(position).indexOf(".txt"));
				holder.MenuName.setText(MenuName);
			} else {
				holder.MenuTime.setVisibility(View.INVISIBLE);
				holder.MenuTime.setText("");
				holder.MenuName.setText(flieNameList.get(position));
			}

			holder.MenuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The position is captured when the row is bound, so the callback receives the
					// index the row had at that bind.
					callBack.onClick(v, position);


				}
			});

			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					callBack.onDeleteClick(v, position);

				}
			});

		}
        
    }

	@Override
	public long getItemId(int position) {

		// Item ids equal positions, so they change whenever rows shift.
		return position;
	}


    @Override
    public int getItemCount() {

    	return flieNameList.size();

    }

  	class ViewHold extends RecyclerView.ViewHolder {
  		
  		private TextView deleteBtn;
    	private TextView MenuTime;
    	private TextView MenuName;
    	private RelativeLayout MenuLayout;
    	private RelativeLayout back;

  		public ViewHold(View convertView) {

			super(convertView);

			deleteBtn = (TextView) convertView.findViewById(R.id.delete);
			MenuTime = (TextView) convertView.findViewById(R.id.Menu_time);
			MenuName = (TextView) convertView.findViewById(R.id.Menu_name);
			MenuLayout = (RelativeLayout) convertView.findViewById(R.id.MenuLayout);
			back = (RelativeLayout) convertView.findViewById(R.id.back);

  		}

  	}

    public void setFlieNameList(List<String> flieNameList) {
        // Replaces the list without notifying the adapter; the caller has to refresh it afterwards
        // for the rows to change.
        this.flieNameList = flieNameList;
    }

    /**
     * Callback from the owner for row taps and for delete-button taps, each given the clicked view
     * and its row position.
     */
    public interface MyItemClickListener {
        public void onDeleteClick(View view, int position);
        public void onClick(View view, int position);
    }

    
}
