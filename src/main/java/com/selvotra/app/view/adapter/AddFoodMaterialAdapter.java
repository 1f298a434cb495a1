/*
 * Backs a list of exactly three rows, each inflating a background image and a nested GridView of
 * food materials. getView takes the group at the same index from foodMaterialGroupAllList and
 * hands it to a fresh FoodMaterialAdapter. It relays that adapter's changeFoodPosition to the
 * callback given at construction. addData swaps the group list reference, and rows read the new
 * list the next time they are bound. Grid cell clicks come back to onItemClick, and onClick reacts
 * to a dismiss id and a delete id.
 */
package com.selvotra.app.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.CustomViewHeightUtils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.bean.CookbookMaterialDto;
import com.selvotra.app.bean.FoodMaterialBean;

import java.util.ArrayList;

public class AddFoodMaterialAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context mContexmt;
    private LayoutInflater inflater;
    // background image for each of the three item positions
    private Integer imgs[] = {R.drawable.new_ic_btn_a, R.drawable.new_ic_btn_b, R.drawable.new_ic_btn_c};
    private EditText edFood, edGram, edRemark;
    private ImageView delete_food_material_imges, before_manage_img, after_manage_img;
    private TextView dialogDismiss, dialogComfirm;
    private RadioGroup shopping_space_group, typeGroup;
    private RadioButton shopping_space_a, shopping_space_b, shopping_space_c, typeNoprocess, typeDing, typeSilce, typeSilk, typeChunk;
    private ArrayList<FoodMaterialBean> info;
    private AlertDialog add_food_material_dialog;
    private boolean isEditMode = false;
    private ArrayList<View> selectList = new ArrayList<View>();

    private ArrayList<View> selectShippSpaceList = new ArrayList<View>();

    private String shipping_space_string;
    private ArrayList<String> shipping_space_list = new ArrayList<String>();

    private String manage_type_string;
    private ArrayList<String> manage_type_list = new ArrayList<String>();

    private AddFoodMaterialAdapterCallBack callBack;

    /**
     * Starts as an empty list, and while it is empty getView gives the grids no new adapter. Once
     * it is non-empty it must hold at least three groups, because getView calls get(position) for
     * positions 0..2.
     */
    private ArrayList<ArrayList<CookbookMaterialDto>> foodMaterialGroupAllList;

    public AddFoodMaterialAdapter(Context mContexmt, AddFoodMaterialAdapterCallBack callBack) {
        this.mContexmt = mContexmt;
        this.callBack = callBack;
        foodMaterialGroupAllList = new ArrayList<ArrayList<CookbookMaterialDto>>();
    }

    /**
     * Keeps the passed list itself, not a copy; a null argument makes getView skip filling the
     * grids.
     */
    public void addData( ArrayList<ArrayList<CookbookMaterialDto>> foodMaterialGroupAllList) {
        this.foodMaterialGroupAllList = foodMaterialGroupAllList;
    }

    @Override
    public int getCount() {
        // A fixed count, independent of the group list, matching the three entries of imgs.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns the background drawable ID for the row, not a food group.
        return this.imgs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        // Inflates the row and caches the image and grid lookups only for a new row; recycled rows
        // reuse the ViewHold stored in the tag.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.add_food_material_layout, null);
            hold = new ViewHold();
            hold.imageViewBackGround = (ImageView) convertView.findViewById(R.id.img_bg);
            hold.gridView = (GridView) convertView.findViewById(R.id.add_food_material_Gridview);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        if (foodMaterialGroupAllList != null && foodMaterialGroupAllList.size() > 0) {
            XLog.d("zmm_text", "adapter容器的大小-->" + foodMaterialGroupAllList.size());
            // A new FoodMaterialAdapter is built on every bind, recycled row or not, so the grid
            // shows this position's group.
            hold.foodMaterialAdapter = new FoodMaterialAdapter(mContexmt, foodMaterialGroupAllList.get(position),
                    new FoodMaterialAdapter.FoodGrideViewCallBack() {

                        @Override
                        public void changeFoodPosition(CookbookMaterialDto foodMaterialBean, int position) {
                            callBack.changeFoodPosition(foodMaterialBean, position);
                        }
                    });
            hold.gridView.setAdapter(hold.foodMaterialAdapter);
        }
        // Called after the adapter is attached, so it sees the grid's current cells.
        CustomViewHeightUtils.setGridViewHeightBasedOnChildren(hold.gridView, 0);
        // Each of positions 0, 1 and 2 gets its matching imgs entry; for example, row 1 shows
        // new_ic_btn_b.
        if (position == 0) {
            hold.imageViewBackGround.setImageResource(this.imgs[position]);
        }
        if (position == 1) {
            hold.imageViewBackGround.setImageResource(this.imgs[position]);
        }
        if (position == 2) {
            hold.imageViewBackGround.setImageResource(this.imgs[position]);
        }
        // Every grid routes cell clicks to this adapter, whose onItemClick only logs the cell
        // position and id.
        hold.gridView.setOnItemClickListener(this);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XLog.i("zmm_text", "点击的是哪个gridview中position---->" + position + "      id---->" + id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_dismiss:
                // Dismisses only when a dialog exists and is showing, so a repeated click does
                // nothing.
                if (add_food_material_dialog != null && add_food_material_dialog.isShowing()) {
                    add_food_material_dialog.dismiss();
                }
                break;
            case R.id.delete_food_material_imges:
                deleteFoodMateria();
                break;
            default:
                break;
        }
    }

    /**
     * Per-row cache held in the view's tag; foodMaterialAdapter is replaced on each bind.
     */
    class ViewHold {
        private ImageView imageViewBackGround;
        private GridView gridView;
        private FoodMaterialAdapter foodMaterialAdapter;
    }

    private void deleteFoodMateria() {
    }

    /**
     * Receives the material and cell index reported by any row's inner grid, without the row
     * index.
     */
    public interface AddFoodMaterialAdapterCallBack {
        public void changeFoodPosition(CookbookMaterialDto foodMaterialBean, int position);
    }
}
