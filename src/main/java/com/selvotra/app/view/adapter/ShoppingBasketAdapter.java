/*
 * Binds a list of CookbookInfo recipes into RecyclerView rows showing name, use time, a tip, an
 * ingredient grid and, when a matching PutDotMenuState entry exists, a cooking panel for
 * preheating, countdown, paused, connecting or completed states. Callers push device states
 * through putPotNotify, cooked menu ids through mekedMenuList and the choose mode through
 * setChoose, and every later bind reads them. onBindViewHolder stores the current row in the
 * holder field first, because showGuide, setBasketTip, setTimeDialog, doTherThing and the
 * countdown helpers all write to that field rather than taking a parameter. Taps are forwarded to
 * the ShoppingItemListener set with registerListener, and warmUp and isPrepareFinishCooking keep
 * countdown state from one bind to the next.
 */
package com.selvotra.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Manager.MyImagerManager;
import com.selvotra.app.R;
import com.selvotra.app.Util.CustomViewHeightUtils;
import com.selvotra.app.Util.DateUtil;
import com.selvotra.app.Util.SharedPreferencesUtil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.CookbookInfo;
import com.selvotra.app.bean.PutDotMenuState;
import com.selvotra.app.custommethod.BitmapFillet;
import com.selvotra.app.custommethod.guide.FragmentGuideDialog;
import com.selvotra.app.custommethod.guide.GuideDialog;
import com.selvotra.app.view.fragment.FristGuideActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShoppingBasketAdapter extends RecyclerView.Adapter<ShoppingBasketAdapter.viewHolder> {
    private LayoutInflater inflater;
    private ShoppingItemListener itemListener;
    private List<CookbookInfo> list;
    private MyImagerManager myImagerManager;
    /**
     * Last drawable put on a cookIcon; it is replaced on each image load and is not tied to any
     * one row.
     */
    private BitmapDrawable drawBitmap;
    private WindowManager wm;
    /**
     * Display height in pixels, read once in the constructor; half of it is the limit passed to
     * every grid height calculation.
     */
    private int wmHeight;
    /**
     * Choose mode flag; it only changes through setChoose, which also rebinds all rows.
     */
    private boolean isChoose;
    /**
     * Device states matched to recipes by menuId; while this is null or empty every row shows the
     * idle layout with the put-pot button.
     */
    private ArrayList<PutDotMenuState> menuStatesList;
    /**
     * Ids of menus already cooked; a row whose menuId appears here shows cookedImg.
     */
    private ArrayList<Long> makedList;
    /**
     * Seconds left, derived from tenths of a second by the two countdown methods.
     */
    private long secondTime, stopSecondTime;
    private FragmentGuideDialog fragmentGuideDialog;
    private Context mContext;
    /**
     * Set the first time row 0 binds with a dialog present, so the guide is added and shown only
     * once per adapter.
     */
    private boolean isInitGuideDialog = false;

    /**
     * The list is kept by reference, so its size and contents must stay in step with the
     * notifications the caller sends.
     */
    public ShoppingBasketAdapter(Context context, List<CookbookInfo> list, FragmentGuideDialog fragmentGuideDialog) {
        super();
        this.mContext = context;
        this.list = list;
        this.fragmentGuideDialog = fragmentGuideDialog;
        this.isChoose = false;
        this.inflater = LayoutInflater.from(this.mContext);
        myImagerManager = MyImagerManager.getInstance();
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmHeight = wm.getDefaultDisplay().getHeight();

    }

    /**
     * Replaces the context and list without notifying the RecyclerView; the caller must call a
     * notify method to redraw.
     */
    public void changData(Context context, List<CookbookInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Returns the same list instance the adapter binds from, so choose flags toggled by tv_icon
     * taps are visible to the caller.
     */
    public List<CookbookInfo> updateList() {
        return list;
    }

    /**
     * Only stores the ids; rows reflect them on their next bind.
     */
    public void mekedMenuList(ArrayList<Long> list) {
        makedList = list;
    }

    /**
     * Only stores the states; the cooking panels change on the next bind, which reads them in
     * setTimeDialog.
     */
    public void putPotNotify(ArrayList<PutDotMenuState> putDotMenuStateList) {
        menuStatesList = putDotMenuStateList;

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item root's layout_* attributes are not applied from a parent.
        View inflate = inflater.inflate(R.layout.shopping_basket_recyclerview_item, null, false);
        return new viewHolder(inflate);
    }

    /**
     * Default before any preferences are read; setTimeDialog overwrites it per device, and
     * setMinuteAndSecondLayouForStopCook reads it.
     */
    private boolean warmUp = true;
    private long cookTime;
    /**
     * Row being bound; every helper writes to this field, so it must be set before any of them
     * runs.
     */
    private viewHolder holder;
    private long stopCookTime;
    private AsyncTask asyncTask;
    private boolean isStopCook;
    /**
     * Becomes true once the countdown reaches zero while the device reports under 600 time left;
     * the next zero-minute bind then shows the tip layout instead of seconds.
     */
    private boolean isPrepareFinishCooking = false;

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {
        // Assigned before the helpers because they all act on this field.
        if (holder != null) {
            this.holder = holder;
            showGuide(position);

            final CookbookInfo info = list.get(position);
            if (!info.isChoose()) {
                holder.basket_btn_choose.setBackgroundResource(R.drawable.basket_btn_choose_a);
            } else {
                holder.basket_btn_choose.setBackgroundResource(R.drawable.basket_btn_choose_b);
            }
            // Cleared on every bind; setTimeDialog sets it again only when a matching device state
            // exists, and the tv_icon tap reads it to block toggling.
            info.setCooking(false);
            holder.menuName.setText(list.get(position).getName());
            // Use time is cast to long and formatted by DateUtil.
            holder.menuTime.setText(DateUtil.parseFriedDishToolbarTime((long) info.getUsetime()));
            // Order matters: setBasketTip fills and sizes the grid, setTimeDialog sets the cooking
            // panel and flag, then doTherThing reads the grid height to size overlays.
            setBasketTip(info, position);
            setTimeDialog(info);
            doTherThing(info);
            holder.delectedTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemListener != null) {
                        // The position was captured at bind time, so it is checked against the
                        // current list size; after a removal without a rebind it can be out of
                        // range.
                        if (position < list.size()) {
                            itemListener.delectedOnClick(list.get(position).getMenuId(), position);
                        }
                    }
                }
            });
            holder.putPotBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // Only the bound position is passed; the listener looks the recipe up
                        // itself.
                        itemListener.enterOnClick(position);
                    }

                }
            });
            holder.layout_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemListener != null) {
                        // The title tap sends the recipe's menuId, guarded against a null list or
                        // null entry.
                        if (list != null) {
                            if (list.get(position) != null) {
                                itemListener.titleOnClick(list.get(position).getMenuId());
                            }
                        }

                    }
                }
            });
            holder.cookStopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemListener != null) {
                        if (position < list.size()) {
                            // The device uuid is taken from the device state whose menuId matches
                            // this recipe, so the stop request reaches the right device.
                            for (int i = 0; i < menuStatesList.size(); i++) {
                                if (menuStatesList.get(i).getMenuId() == list.get(position).getMenuId()) {
                                    // The row's displayed menu name is passed as the first
                                    // argument with the matched menuId and the device uuid.
                                    itemListener.closeOnClick(holder.menuName.getText(), list.get(position).getMenuId(), menuStatesList.get(i).getDeviceState().getUuid());
                                    break;
                                }
                            }
                        }
                    }

                }
            });
            holder.tv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cooking recipe cannot be toggled; otherwise the choose flag flips and the
                    // check image swaps to match.
                    if (!list.get(position).isCooking()) {
                        if (!list.get(position).isChoose()) {
                            list.get(position).setChoose(true);
                            holder.basket_btn_choose.setBackgroundResource(R.drawable.basket_btn_choose_b);

                        } else {
                            list.get(position).setChoose(false);
                            holder.basket_btn_choose.setBackgroundResource(R.drawable.basket_btn_choose_a);
                        }
                    }
                    // tvIconOnClick runs on every tap, whether or not the flag changed.
                    itemListener.tvIconOnClick();
                }
            });
        }
    }

    // Marks already cooked menus, sizes the delete overlay and applies the choose mode layout
    private void doTherThing(CookbookInfo info) {
        // Each non-matching id sets GONE until a match sets VISIBLE and breaks; for example, with
        // makedList [5, 9] and menuId 9, step 0 hides the image and step 1 shows it.
        if (makedList != null && makedList.size() > 0) {
            for (int i = 0; i < makedList.size(); i++) {
                if (makedList.get(i) == info.getMenuId()) {
                    holder.cookedImg.setVisibility(View.VISIBLE);
                    break;

                } else {
                    holder.cookedImg.setVisibility(View.GONE);
                }


            }

        } else {
            holder.cookedImg.setVisibility(View.GONE);

        }
        // Before first layout the grid height is 0, so resizing is skipped until sizes exceed 100
        // and 50 pixels.
        int height = holder.localMenuGridview.getHeight();
        if (height > 100 && holder.back.getWidth() > 50) {
            XLog.d("showSize", "height, back width, title_height" + height + ";  " + holder.back.getWidth() + ";  " + holder.menu_title_layout.getHeight());
            // The delete overlay spans the back layout's width and covers title plus grid plus 30
            // pixels; a 400 pixel grid under an 80 pixel title gives 510.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(holder.back.getWidth(), holder.menu_title_layout.getHeight() + height + 30);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.delectedTx.setLayoutParams(p);
        }
        // In choose mode the item gets a -60 right margin and tv_icon is sized over the row, its
        // height being the grid height that helper returns plus the title height plus 30.
        if (isChoose) {
            holder.basketChooseLayout.setVisibility(View.VISIBLE);
            holder.tv_icon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.basketItemLayout.getLayoutParams();
            linearParams.setMargins(0, 0, -60, 0);
            holder.basketItemLayout.setLayoutParams(linearParams);
            holder.tv_icon.setWidth(holder.localMenuGridview.getHeight() + holder.basketChooseLayout.getWidth());
            holder.tv_icon.setHeight(CustomViewHeightUtils.setGridViewHeightBasedOnChildren(holder.localMenuGridview, wmHeight / 2) + holder.menu_title_layout.getHeight() + 30);
        } else {
            // The margin is reset to zero because recycled holders may still carry the choose mode
            // margin.
            holder.basketChooseLayout.setVisibility(View.GONE);
            holder.tv_icon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.basketItemLayout.getLayoutParams();
            linearParams.setMargins(0, 0, 0, 0);
            holder.basketItemLayout.setLayoutParams(linearParams);

        }
    }

    /**
     * Finds the first device state whose menuId matches the recipe, marks the recipe cooking and
     * picks the panel; online status 0 takes the live branch, and any other value takes the
     * connecting branch with the stop button disabled.
     */
    private void setTimeDialog(CookbookInfo info) {
        if (menuStatesList != null && menuStatesList.size() > 0) {
            for (int i = 0; i < menuStatesList.size(); i++) {
                if (info.getMenuId() == menuStatesList.get(i).getMenuId()) {
                    info.setCooking(true);
                    // An empty device name falls back to a fixed default label.
                    if (StringUtils.isEmpty(menuStatesList.get(i).getDeviceState().getDeviceName())) {
                        holder.cookDeviceName.setText("Kitchenbot炒菜机");
                    } else {
                        holder.cookDeviceName.setText(menuStatesList.get(i).getDeviceState().getDeviceName());
                    }
                    if (menuStatesList.get(i).getDeviceState().getOnlineStatus() == 0) {

                        holder.cookStopBtn.setEnabled(true);
                        // Both flags come from preferences keyed by the device uuid, defaulting to
                        // warming up and not stopped, so a device with no stored values is shown
                        // as preheating.
                        warmUp = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuStatesList.get(i).getDeviceState().getUuid(), "isWarmingUp", true);
                        isStopCook = (boolean) SharedPreferencesUtil.getObjectByKey(Tapplication.tapp, menuStatesList.get(i).getDeviceState().getUuid(), "isStopCook", false);
                        // When the stored flag says cooking was stopped, this branch leaves every
                        // status view as it is.
                        if (!isStopCook) {
                            holder.cookedStatusLayout.setVisibility(View.VISIBLE);
                            // Completion is checked before warm-up, so a completed menu never
                            // shows the preheat or countdown views.
                            if (menuStatesList.get(i).isCompleted()) {
                                holder.delectedTx.setVisibility(View.VISIBLE);
                                holder.cookTipLayout.setVisibility(View.VISIBLE);
                                holder.cookTimeLayout.setVisibility(View.GONE);
                                holder.cookTip.setText("烹饪完成");
                                // The first-time guide opens only when the saved flag is not
                                // "true" and the error code is 0; the break skips the work-status
                                // checks below.
                                String isfirst = Tapplication.tapp.getSaveString("ISFIRST_OUTPOT");
                                if (!"true".equals(isfirst)) {
                                    if (menuStatesList.get(i).getErrorCode() == 0) {
                                        Intent intent = new Intent(mContext, FristGuideActivity.class);
                                        intent.putExtra("mode", 1);
                                        mContext.startActivity(intent);
                                        break;
                                    }
                                }
                            } else if (warmUp) {
                                // Preheating clears the finishing flag so a later countdown starts
                                // from the minute or second display.
                                isPrepareFinishCooking = false;
                                holder.cookTimeBottomLayout.setBackgroundResource(R.drawable.frame_a);
                                holder.cookImgLogo.setBackgroundResource(R.drawable.fl);
                                setCookImgLogo(info, menuStatesList.get(i).getDeviceState().getMenuId());
                                holder.cookTimeLayout.setVisibility(View.GONE);
                                holder.delectedTx.setVisibility(View.VISIBLE);
                                holder.putPotBtn.setVisibility(View.INVISIBLE);
                                holder.cookTipLayout.setVisibility(View.VISIBLE);
                                holder.cookTip.setText("预热中");

                            } else if (!warmUp) {
                                XLog.d("btm", "预热完毕");
                                setCookImgLogo(info, menuStatesList.get(i).getDeviceState().getMenuId());
                                holder.cookTimeLayout.setVisibility(View.VISIBLE);
                                holder.putPotBtn.setVisibility(View.INVISIBLE);
                                holder.delectedTx.setVisibility(View.VISIBLE);
                                holder.putPotBtn.setVisibility(View.INVISIBLE);
                                holder.cookStatu.setVisibility(View.GONE);
                                holder.cookTipLayout.setVisibility(View.GONE);
                                // After warm-up, the remaining time is drawn from the state's
                                // local time and the device's reported time left.
                                setMinuteAndSecondLayouForUnWarmUp(menuStatesList.get(i).getLocalTime(), menuStatesList.get(i).getDeviceState().getTimeLeft());
                            }

                            // These checks run after the chain above and can override it:
                            // cookStatus 2 with workStatus 1 restores the normal frame, and
                            // workStatus 2 redraws the row as paused using the stop-cook
                            // formatter.
                            if (menuStatesList.get(i).getDeviceState().getCookStatus() == 2 && menuStatesList.get(i).getDeviceState().getWorkStatus() == 1) {


                                holder.cookTimeBottomLayout.setBackgroundResource(R.drawable.frame_a);
                                holder.cookImgLogo.setBackgroundResource(R.drawable.fl);

                            } else if (menuStatesList.get(i).getDeviceState().getWorkStatus() == 2) {

                                XLog.d("newStop", "暂停");
                                holder.cookTimeLayout.setVisibility(View.VISIBLE);
                                holder.cookTipLayout.setVisibility(View.GONE);
                                holder.cookTimeBottomLayout.setBackgroundResource(R.drawable.frame_b);
                                holder.cookImgLogo.setBackgroundResource(R.drawable.fl_a);
                                holder.cookStatu.setVisibility(View.VISIBLE);
                                holder.cookStatu.setText("设备已暂停");
                                holder.cookSecondLayout.setVisibility(View.GONE);
                                setMinuteAndSecondLayouForStopCook(menuStatesList.get(i).getLocalTime(), menuStatesList.get(i).isOffline());
                            }
                        }
                    } else {
                        // Any nonzero online status shows the connecting panel with the stored
                        // remaining time.
                        XLog.d("newStop", "离线::" + menuStatesList.get(i).getLocalTime());
                        holder.cookStopBtn.setEnabled(false);
                        holder.cookedStatusLayout.setVisibility(View.VISIBLE);
                        holder.cookTimeLayout.setVisibility(View.VISIBLE);
                        holder.cookTipLayout.setVisibility(View.GONE);
                        holder.cookTimeBottomLayout.setBackgroundResource(R.drawable.frame_b);
                        holder.cookImgLogo.setBackgroundResource(R.drawable.fl_offline);
                        holder.cookStatu.setVisibility(View.VISIBLE);
                        holder.cookStatu.setText("连接中");
                        holder.cookSecondLayout.setVisibility(View.GONE);
                        setMinuteAndSecondLayouForStopCook(menuStatesList.get(i).getLocalTime(), menuStatesList.get(i).isOffline());
                        // A completed menu with zero local time goes back to the idle layout so it
                        // can be put in the pot again.
                        if (menuStatesList.get(i).getLocalTime() == 0 && menuStatesList.get(i).isCompleted()) {
                            holder.cookedStatusLayout.setVisibility(View.GONE);
                            holder.cookTimeLayout.setVisibility(View.GONE);
                            holder.putPotBtn.setVisibility(View.VISIBLE);
                            holder.delectedTx.setVisibility(View.VISIBLE);
                        }

                    }


                    break;
                }


            }
            // No matching device state was found, so the row falls back to the idle layout.
            if (!info.isCooking()) {
                holder.cookedStatusLayout.setVisibility(View.GONE);
                holder.cookTimeLayout.setVisibility(View.GONE);
                holder.putPotBtn.setVisibility(View.VISIBLE);
                holder.delectedTx.setVisibility(View.VISIBLE);
            }
        } else {
            holder.cookedStatusLayout.setVisibility(View.GONE);
            holder.cookTimeLayout.setVisibility(View.GONE);
            holder.putPotBtn.setVisibility(View.VISIBLE);
            holder.delectedTx.setVisibility(View.VISIBLE);


        }
    }

    private void setBasketTip(CookbookInfo info, int position) {
        // Only the first positionDesc entry is used, so a non-null list must hold at least one
        // entry; a null list leaves the tip views unchanged.
        if (list.get(position).getPositionDesc() != null) {
            if (StringUtils.isEmpty(list.get(position).getPositionDesc().get(0).getPositionDesc())) {
                holder.shopping_cook_tip.setVisibility(View.GONE);
                holder.divider_line.setVisibility(View.GONE);
            } else {

                holder.shopping_cook_tip.setVisibility(View.VISIBLE);
                holder.shopping_cook_tip.setText("小贴士：" + list.get(position).getPositionDesc().get(0).getPositionDesc());
                holder.divider_line.setVisibility(View.VISIBLE);
            }
        }
        // Each holder keeps one grid adapter, created on its first bind and refilled on later
        // binds, so recycled rows reuse it; the grid height is recomputed both times with half the
        // screen height as the limit.
        if (info.getMaterial() != null && info.getMaterial().size() >= 0) {

            if (holder.gridAdapter == null) {
                holder.gridAdapter = new ShoppingBasketGridAdapter(mContext, info.getMaterial());
                holder.localMenuGridview.setAdapter(holder.gridAdapter);
                CustomViewHeightUtils.setGridViewHeightBasedOnChildren(holder.localMenuGridview, wmHeight / 2);

            } else {
                holder.gridAdapter.setMaterialList(info.getMaterial());
                CustomViewHeightUtils.setGridViewHeightBasedOnChildren(holder.localMenuGridview, wmHeight / 2);
                holder.gridAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Rebinds every row so doTherThing can apply or clear the choose layout.
     */
    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
        notifyDataSetChanged();
    }

    // cookTimg is counted in tenths of a second
    private void setMinuteAndSecondLayouForUnWarmUp(long cookTimg, int cookLeftTime) {

        // Tenths are turned into whole minutes by dividing by 600, and the shown value is rounded
        // up; for example, 5430 tenths gives 9 minutes and shows 10.
        cookTime = (cookTimg / 10) / 60;
        if (cookTime >= 9) {
            isPrepareFinishCooking = false;
            holder.cookSecondLayout.setVisibility(View.GONE);
            holder.cookTimeMinutes.setVisibility(View.VISIBLE);
            holder.cookTimeMinutes.setText((cookTime + 1) + "分钟");
        } else if (cookTime < 9 && cookTime > 0) {
            isPrepareFinishCooking = false;
            holder.cookSecondLayout.setVisibility(View.GONE);
            holder.cookTimeMinutes.setVisibility(View.VISIBLE);
            // 600 to 629 tenths shows 1 rather than 2; for example, 615 tenths gives 1 minute
            // shown as 1, while 700 tenths also gives 1 minute but shows 2.
            if (cookTimg < 630 && cookTimg >= 600) {
                holder.cookTimeMinutes.setText(cookTime + "分钟");
            } else {
                holder.cookTimeMinutes.setText((cookTime + 1) + "分钟");
            }
        } else if (cookTime == 0) {
            if (isPrepareFinishCooking) {
                holder.cookTipLayout.setVisibility(View.VISIBLE);
            } else {
                holder.cookSecondLayout.setVisibility(View.VISIBLE);
                holder.cookTimeMinutes.setVisibility(View.GONE);
            }
            // Seconds are tenths divided by 10, so 450 tenths shows 45.
            secondTime = cookTimg / 10;
            if (secondTime < 10 && secondTime > 1) {
                isPrepareFinishCooking = false;
                holder.cookTimeSecondr.setText(secondTime + "秒");
            } else if (secondTime >= 10) {
                isPrepareFinishCooking = false;
                holder.cookTimeSecondr.setText(secondTime + "秒");
            } else if (secondTime == 1) {
                isPrepareFinishCooking = false;
                holder.cookTimeSecondr.setText(secondTime + "秒");
                // After 1 is shown the field drops to 0; the next bind recomputes it from the
                // tenths passed in.
                secondTime = 0;
            } else if (secondTime == 0) {

                XLog.d("ShoppingBasketFragment", "cookLeftTime::" + cookLeftTime);
                // At zero seconds with a device time left from 0 to 599, the row switches to the
                // finishing tip and sets the flag that keeps it there on later zero-minute binds.
                if (cookLeftTime >= 0 && cookLeftTime < 600) {
                    isPrepareFinishCooking = true;
                    holder.cookTimeLayout.setVisibility(View.GONE);
                    holder.delectedTx.setVisibility(View.GONE);
                    holder.putPotBtn.setVisibility(View.INVISIBLE);
                    holder.cookTipLayout.setVisibility(View.VISIBLE);
                    holder.cookTip.setText("即将完成");
                } else {
                    isPrepareFinishCooking = false;
                }

            }
        }
    }

    /**
     * Uses the same minute rounding as setMinuteAndSecondLayouForUnWarmUp for paused and
     * connecting rows.
     */
    private void setMinuteAndSecondLayouForStopCook(long time, boolean isOffline) {

        stopCookTime = (time / 10) / 60;
        if (stopCookTime >= 9) {

            holder.cookSecondLayout.setVisibility(View.GONE);
            holder.cookTimeMinutes.setVisibility(View.VISIBLE);
            holder.cookTimeMinutes.setText((stopCookTime + 1) + "分钟");

        } else if (stopCookTime < 9 && stopCookTime > 0) {
            holder.cookSecondLayout.setVisibility(View.GONE);
            holder.cookTimeMinutes.setVisibility(View.VISIBLE);
            if (time < 630 && time >= 600) {
                holder.cookTimeMinutes.setText(stopCookTime + "分钟");
            } else {
                holder.cookTimeMinutes.setText((stopCookTime + 1) + "分钟");
            }
        } else if ((!warmUp && stopCookTime == 0) || (isOffline && stopCookTime == 0)) {
            stopSecondTime = time / 10;
            holder.cookSecondLayout.setVisibility(View.VISIBLE);
            holder.cookTimeMinutes.setVisibility(View.GONE);
            if (stopSecondTime < 10) {
                holder.cookTimeSecondr.setText(stopSecondTime + "秒");
                XLog.d("newStop", "stopSecondTime：：" + stopSecondTime + "存储倒计时：：" + time);

            } else if (stopSecondTime >= 10) {
                holder.cookTimeSecondr.setText(stopSecondTime + "秒");
            }
        }
    }

    /**
     * The bitmap cache is keyed by the menuId argument, here the device state's menuId, turned
     * into a string, while the image URL comes from the recipe's first image entry.
     */
    private void setCookImgLogo(CookbookInfo info, long menuId) {
        String imageUrl = "";
        Bitmap bitmap = myImagerManager.getBitmapFromMemCache(menuId + "");
        if (info.getMenuImageDto() != null && info.getMenuImageDto().size() > 0) {
            imageUrl = info.getMenuImageDto().get(0).getSrc();
        }
        // On a cache miss the placeholder is shown first; with a URL it is downloaded in the
        // background, and without one the placeholder is cached under this menuId so later binds
        // hit the cache.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg);
            drawBitmap = new BitmapDrawable(bitmap);
            holder.cookIcon.setBackground(drawBitmap);
            if (StringUtils.isNotEmpty(imageUrl)) {

                final String finalImageUrl = imageUrl;
                XLog.d("MyImagerManager", "========================首次加载图片==================");

                // The row is captured here so the result goes to the row that started the load,
                // not to whatever the holder field points at when it finishes.
                final viewHolder rowHolder = holder;
                asyncTask = new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        // The stream is closed in finally; a bad URL or I/O error is printed and
                        // null returned, which leaves the placeholder in place.
                        try {
                            URL mUrl = new URL(finalImageUrl);
                            InputStream in = mUrl.openStream();
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                return bitmap;
                            } finally {
                                in.close();
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            // The cache is checked again on the main thread, so if another load
                            // already stored a bitmap for this menu, this result is dropped.
                            if (myImagerManager.getBitmapFromMemCache(menuId + "") == null) {

                                XLog.d("MyImagerManager", "首次下载完图片menuId::" + menuId);
                                // The downloaded bitmap is passed through BitmapFillet.fillet
                                // before being cached and shown.
                                Bitmap mBitmap1 = BitmapFillet.fillet(547120, (Bitmap) result, 30);
                                myImagerManager.addBitmapToMemoryCache(menuId + "", mBitmap1);
                                drawBitmap = new BitmapDrawable(mBitmap1);
                                rowHolder.cookIcon.setBackground(drawBitmap);


                            }

                        }

                    }
                }.execute();

            } else {
                myImagerManager.addBitmapToMemoryCache(menuId + "", bitmap);
                XLog.d("bg", "没有菜谱图片");
            }

        } else {
            XLog.d("MyImagerManager", "缓存图片");
            drawBitmap = new BitmapDrawable(bitmap);
            holder.cookIcon.setBackground(drawBitmap);

        }
    }

    /**
     * Runs only for position 0 with a dialog present, once per adapter, and targets that row's
     * put-pot button.
     */
    private void showGuide(final int position) {
        if (fragmentGuideDialog != null && position == 0) {
            if (!isInitGuideDialog) {
                isInitGuideDialog = true;
                fragmentGuideDialog.addView(holder.putPotBtn, new FragmentGuideDialog.OnLayoutListener() {
                    @Override
                    public GuideDialog.GroupGuideImageView onLayout(View guideView, int btnX, int btnY, int defaultW, int defaultH) {
                        GuideDialog.GroupGuideImageView giv = new GuideDialog.GroupGuideImageView();
                        giv.addGuideImageView(new GuideDialog.GuideImageView(R.drawable.guide_basket_menu_btn_pot, true, btnX, btnY, new int[]{defaultW, defaultH}));
                        int[] wh1 = Utils.getWH(mContext, R.drawable.pot_dialog);
                        int[] screenWH = Utils.getDisplayWH(mContext);
                        // The height is computed before the width is overwritten so the aspect
                        // ratio holds; a 600x300 image on a 1080-wide screen becomes 720x360.
                        wh1[1] = wh1[1] * screenWH[0] * 2 / (wh1[0] * 3);
                        wh1[0] = screenWH[0] * 2 / 3;
                        // The image is shifted left by its width less half the button width, then
                        // moved 50 pixels right and placed 50 pixels below the button.
                        giv.addGuideImageView(new GuideDialog.GuideImageView(R.drawable.pot_dialog, true, btnX - (wh1[0] - defaultW / 2) + 50, btnY + defaultH + 50, wh1));
                        return giv;
                    }
                }, true);
                fragmentGuideDialog.show();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, which must not be null.
        return list.size();
    }

    /**
     * Holds the row's view references and its own grid adapter.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until the first setBasketTip call for this holder.
         */
        private ShoppingBasketGridAdapter gridAdapter = null;
        private Button putPotBtn;
        private TextView menuName;
        private TextView delectedTx;
        private TextView menuTime;
        private GridView localMenuGridview;
        private ImageView basket_btn_choose;
        private ImageView cookStopBtn;
        private ImageView cookIcon;
        private ImageView cookImgLogo;
        private ImageView cookedImg;
        private TextView cookDeviceName;
        private TextView cookTip;
        private TextView cookStatu;
        private RelativeLayout cookTimeLayout;
        private RelativeLayout basketChooseLayout;
        private LinearLayout cookSecondLayout;
        private RelativeLayout basketItemLayout;
        private RelativeLayout cookTipLayout;
        private LinearLayout cookTimeBottomLayout;
        private TextView cookTimeMinutes;
        private TextView cookTimeSecondr;
        private TextView shopping_cook_tip;
        private TextView tv_icon;
        private RelativeLayout back;
        private RelativeLayout front;
        private RelativeLayout menu_title_layout;
        private LinearLayout cookedStatusLayout;
        private LinearLayout layout_title;
        private TextView divider_line;

        public viewHolder(View itemView) {
            super(itemView);
            initView();
            // ColorDrawable(0) is fully transparent, so grid items show no selection highlight.
            localMenuGridview.setSelector(new ColorDrawable(0));
            // After the first layout pass, the listener removes itself and sizes the delete
            // overlay once; later binds redo this in doTherThing when sizes are known.
            localMenuGridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    localMenuGridview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = localMenuGridview.getHeight();
                    // The overlay is the back layout's width and the title height plus grid height
                    // plus 30 pixels, centered in its parent.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(back.getWidth(), menu_title_layout.getHeight() + height + 30);
                    p.addRule(RelativeLayout.CENTER_IN_PARENT);
                    delectedTx.setLayoutParams(p);
                }
            });

        }

        private void initView() {
            delectedTx = (TextView) itemView.findViewById(R.id.delected_tx);
            tv_icon = (TextView) itemView.findViewById(R.id.tv_icon);
            menuName = (TextView) itemView.findViewById(R.id.menu_name);
            menuTime = (TextView) itemView.findViewById(R.id.menu_time);
            cookedImg = (ImageView) itemView.findViewById(R.id.cooked_img);
            basket_btn_choose = (ImageView) itemView.findViewById(R.id.basket_btn_choose);
            putPotBtn = (Button) itemView.findViewById(R.id.putpot_btn);
            localMenuGridview = (GridView) itemView.findViewById(R.id.local_menu_Gridview);
            cookStopBtn = (ImageView) itemView.findViewById(R.id.cookStopBtn);
            cookImgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);
            cookIcon = (ImageView) itemView.findViewById(R.id.cook_time_icon);
            basketItemLayout = (RelativeLayout) itemView.findViewById(R.id.basket_item_layout);
            basketChooseLayout = (RelativeLayout) itemView.findViewById(R.id.basket_choose_layout);
            cookTipLayout = (RelativeLayout) itemView.findViewById(R.id.cookTipLayout);
            cookTimeLayout = (RelativeLayout) itemView.findViewById(R.id.surplus_cook_time_layou);
            cookTimeBottomLayout = (LinearLayout) itemView.findViewById(R.id.cook_time_bottom_layout);
            cookSecondLayout = (LinearLayout) itemView.findViewById(R.id.second_layout);
            cookTip = (TextView) itemView.findViewById(R.id.cook_tip);
            cookStatu = (TextView) itemView.findViewById(R.id.cook_complete);
            cookTimeMinutes = (TextView) itemView.findViewById(R.id.cook_time_minutes);
            cookTimeSecondr = (TextView) itemView.findViewById(R.id.cook_time_second);
            cookDeviceName = (TextView) itemView.findViewById(R.id.device_name);
            back = (RelativeLayout) itemView.findViewById(R.id.back);
            front = (RelativeLayout) itemView.findViewById(R.id.front);
            menu_title_layout = (RelativeLayout) itemView.findViewById(R.id.menu_title_layout);
            layout_title = (LinearLayout) itemView.findViewById(R.id.layout_title);
            cookedStatusLayout = (LinearLayout) itemView.findViewById(R.id.cooked_status_layout);
            shopping_cook_tip = (TextView) itemView.findViewById(R.id.shopping_cook_tip);
            divider_line = (TextView) itemView.findViewById(R.id.divider_line);
        }
    }

    /**
     * Row events from the adapter: delectedOnClick gets the menuId and bound position, and
     * closeOnClick gets the displayed name, the menuId and the device uuid.
     */
    public interface ShoppingItemListener {
        void delectedOnClick(long menuId, int position);

        void enterOnClick(int position);

        void scrollToReset();

        void titleOnClick(long menuId);

        void closeOnClick(CharSequence device, long menuId, String uuid);

        void scrollLimit(int position);

        void tvIconOnClick();

    }

    /**
     * Replaces any earlier listener; with null, the delete, put-pot, title and stop taps are not
     * forwarded.
     */
    public void registerListener(ShoppingItemListener listener) {
        itemListener = listener;
    }
}
