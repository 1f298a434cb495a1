/*
 * Lists cooking steps (MenuCommandDto) in an AdapterView, each row with a name, a duration and a
 * start time formatted as HH:mm. sortAndSetStartTIme orders the steps by their sort key and builds
 * a parallel list of start times from the given start. getView reads both lists at the same
 * position. finishCooking appends a closing row and reruns that computation, so the two lists stay
 * the same length.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.DateUtil;
import com.selvotra.app.bean.MenuCommandDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MenuCommandListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MenuCommandDto> commandList = new ArrayList<>();
    /**
     * Parallel to commandList: entry i is the start time shown for row i, rebuilt only by
     * sortAndSetStartTIme.
     */
    private List<Date> everyStartTime = new ArrayList<>();
    private List<Integer> checkList = new ArrayList<>();
    private Date startTime;

    public MenuCommandListAdapter(Context context, List<MenuCommandDto> commandList, Date startTime) {
        inflater = LayoutInflater.from(context);
        // The caller's list is kept and later sorted in place, so the caller sees the new order
        // too.
        this.commandList = commandList;
        this.startTime = startTime;
        sortAndSetStartTIme();
    }

    @NonNull
    private void sortAndSetStartTIme() {
        // Ascending by getSort.
        Collections.sort(commandList, new Comparator<MenuCommandDto>() {
            @Override
            public int compare(MenuCommandDto o1, MenuCommandDto o2) {
                return o1.getSort()-o2.getSort();
            }
        });
        List<Date> everyStartTime = new ArrayList<>();
        int totalTime = 0;
        // Steps of any type other than -1 start at startTime plus the summed usetime of earlier
        // such steps; a type -1 row uses its own usetime as its offset and adds nothing to the
        // sum. For usetimes 300 and 600 the offsets are 0 and 300.
        for (int i = 0; i < commandList.size(); i ++) {
            MenuCommandDto menuCommandDto = commandList.get(i);
            if (menuCommandDto.getType() != -1){
                everyStartTime.add(DateUtil.plusTime(startTime,totalTime));
                totalTime += menuCommandDto.getUsetime();
            }else {
                everyStartTime.add(DateUtil.plusTime(startTime,(int)menuCommandDto.getUsetime()));
            }
        }
        this.everyStartTime = everyStartTime;
    }

    @Override
    public int getCount() {
        return commandList.size();
    }

    @Override
    public Object getItem(int position) {
        return commandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.menu_comman_group_adapter, null);
            viewHolder.commanName = (TextView) convertView.findViewById(R.id.comman_name);
            viewHolder.commanUsetime = (TextView) convertView.findViewById(R.id.comman_usetime);
            viewHolder.commanStartTime = (TextView) convertView.findViewById(R.id.comman_start_time);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        MenuCommandDto menuCommandDto = commandList.get(position);
        // An empty name shows a fixed start-cooking label instead.
        if (menuCommandDto.getName().equals("")){
            viewHolder.commanName.setText("开始做菜");
        }else {
            viewHolder.commanName.setText(menuCommandDto.getName());
        }
        // Type -1 rows label their usetime as a total; other rows label it as the step's own
        // duration.
        if (menuCommandDto.getType() == -1){
            viewHolder.commanUsetime.setText("共耗时:"+DateUtil.parseTime((int)menuCommandDto.getUsetime()));
        }else {
            viewHolder.commanUsetime.setText("过程用时:" + DateUtil.parseTime((int)menuCommandDto.getUsetime()));
        }

        viewHolder.commanStartTime.setText(DateUtil.format(everyStartTime.get(position),"HH:mm"));

        return convertView;
    }

    public void finishCooking(){
       MenuCommandDto finishDummyCommand = new MenuCommandDto();
        finishDummyCommand.setName("炒菜完成");
        if (everyStartTime == null || everyStartTime.size() < 1){
            finishDummyCommand.setUsetime(0);
        }else {
            // The seconds elapsed since the first row's start time become this row's usetime; an
            // empty list gives 0.
            finishDummyCommand.setUsetime((int) ((System.currentTimeMillis() - everyStartTime.get(0).getTime()) / 1000));
        }
        // Type -1 makes the row use its usetime as its own offset. The largest int sort key puts
        // it after every step whose key is not negative. Each call appends one more such row.
        finishDummyCommand.setType(-1);
        finishDummyCommand.setSort(Integer.MAX_VALUE);
        commandList.add(finishDummyCommand);
        sortAndSetStartTIme();
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView commanName;
        TextView commanUsetime;
        TextView commanStartTime;
    }
}
