/*
 * Shows one list row per compartment, with the names of that compartment's materials joined into
 * one line and a check box on each row. Check state is kept in checkedPositions, keyed by row
 * index rather than by view, so it survives view reuse. Each check or uncheck updates that set and
 * reports to MenuMaterialListener, and allItemSelected follows once every row is checked. setFlash
 * marks one row for a highlight background, which getView paints on the next redraw.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.bean.CookbookMaterialDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MenuMaterialListAdapter extends BaseAdapter {
    /**
     * The outer list holds one entry per row. Each inner list must hold at least one material,
     * because getView reads its first element.
     */
    private List<List<CookbookMaterialDto>> materialList = new ArrayList<List<CookbookMaterialDto>>();
    private MenuMaterialListener menuMaterialListener;
    /**
     * Holds the check boxes that are currently checked. Changes to it, and to checkedPositions,
     * happen while holding a lock on this list.
     */
    private List<CompoundButton> checkList = new ArrayList<CompoundButton>();
    private Set<Integer> checkedPositions = new HashSet<Integer>();

    private LayoutInflater inflater;
    /**
     * Index of the row to highlight. -1 matches no row, so nothing is highlighted until setFlash
     * is called.
     */
    private int curPosion = -1;
    private boolean isFlash = false;

    public MenuMaterialListAdapter(Context context,
                                   List<List<CookbookMaterialDto>> materialList, MenuMaterialListener menuMaterialListener) {
        inflater = LayoutInflater.from(context);
        this.materialList = materialList;
        this.menuMaterialListener = menuMaterialListener;
    }

    /**
     * Always stores the row and the flag, but redraws only for rows 0 to 2. A value outside that
     * range is kept and shows at the next refresh triggered by something else. Calling setFlash(1,
     * true) and then setFlash(1, false) turns row 1's highlight on and back off.
     */
    public void setFlash(int curPosion, boolean isFlash) {
        this.curPosion = curPosion;
        this.isFlash = isFlash;
        if (curPosion >= 0 && curPosion < 3) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return materialList.size();
    }

    @Override
    public Object getItem(int position) {
        return materialList.get(position);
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
            convertView = inflater.inflate(R.layout.down_pot_group_adapter, null);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.group_layout);
            holder.groupCheck = (CheckBox) convertView.findViewById(R.id.group_check);
            holder.groupCookbook = (TextView) convertView.findViewById(R.id.group_cookbook);
            holder.menuMateria = (TextView) convertView.findViewById(R.id.menu_materia);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<CookbookMaterialDto> cookbookMaterials = materialList.get(position);
        // Every branch sets a background, because a reused view may still carry the highlight of
        // the row it showed before: opaque for the flashed row, fully transparent otherwise.
        if (position == curPosion) {
            if (isFlash) {
                holder.groupLayout.setBackgroundColor(0xfff27242);
            } else {
                holder.groupLayout.setBackgroundColor(0x00000000);
            }
        } else {
            holder.groupLayout.setBackgroundColor(0x00000000);
        }

        // The label is the one-based row number plus a fixed suffix, so position 0 shows "1"
        // followed by the suffix.
        String positionStr = (position + 1) + "仓";
        holder.groupCookbook.setText(positionStr);
        // Joins the material names with " / ": names A, B and C give "A / B / C", and a single
        // name appears alone.
        StringBuilder material = new StringBuilder(cookbookMaterials.get(0).getName());
        for (int i = 1; i < cookbookMaterials.size(); i++) {
            material.append(" / ").append(cookbookMaterials.get(i).getName());
        }
        holder.menuMateria.setText(material.toString());
        final CheckBox radioButton = holder.groupCheck;
        // The old listener is detached before setChecked so that a reused view does not fire its
        // previous row's listener. Example: a box that showed checked row 0 and is reused for
        // unchecked row 5 would otherwise remove 0 from checkedPositions.
        radioButton.setOnCheckedChangeListener(null);
        boolean rowChecked = checkedPositions.contains(position);
        radioButton.setChecked(rowChecked);
        radioButton.setBackgroundResource(rowChecked ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);
        // A tap anywhere in the row flips the box, which runs the change listener below just as a
        // tap on the box itself does.
        holder.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton.setChecked(!radioButton.isChecked());
            }
        });

        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                synchronized (checkList) {
                    if (isChecked) {
                        checkList.add(buttonView);
                        checkedPositions.add(position);
                        radioButton.setBackgroundResource(R.drawable.ic_check_selected);
                        if (menuMaterialListener != null) {
                            menuMaterialListener.selected(position);
                        }
                    } else {
                        checkList.remove(buttonView);
                        checkedPositions.remove(position);
                        radioButton.setBackgroundResource(R.drawable.ic_check_normal);
                        if (menuMaterialListener != null) {
                            menuMaterialListener.hasItemNotSelected();
                            menuMaterialListener.unSelected(position);
                        }
                    }
                    // Compares the number of checked rows with the number of rows, so
                    // allItemSelected fires once every row is checked.
                    if (menuMaterialListener != null
                            && materialList.size() == checkedPositions.size()) {
                        menuMaterialListener.allItemSelected();
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout groupLayout;
        CheckBox groupCheck;
        TextView groupCookbook;
        TextView menuMateria;
    }

    public interface MenuMaterialListener {
        /**
         * 某一项被选中
         */
        void selected(int po);

        void unSelected(int po);

        /**
         * 所有的item都被选中了
         */
        void allItemSelected();

        void hasItemNotSelected();

    }

}
