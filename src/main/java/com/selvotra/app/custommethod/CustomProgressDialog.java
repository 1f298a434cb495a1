/*
 * A dialog for setting a percentage for a named season, using a VerticalSeekBar, with a text label
 * that follows the thumb. The constructor stores the season name, the starting value and a
 * callback. onCreate inflates the layout and init() wires the views: it seeds the seek bar, hooks
 * its custom movement callback (Onlistener) and a standard change listener, and adds a one-shot
 * layout listener that places the label once sizes are known. Confirm reports currentProgressSize
 * through back(int) and closes the dialog; dismiss closes it without reporting.
 */
package com.selvotra.app.custommethod;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvotra.app.R;

/**
 * 设置季节的拖动条Dialog
 */
public class CustomProgressDialog extends Dialog implements View.OnClickListener,VerticalSeekBar.seekbarListener{

    private VerticalSeekBar set_season_progress;
    private TextView judge_season_tx,add_season_tx,progress_tx;
    private TextView dialog_comfirm,dialog_dismiss;
    private OnCustomDialogListener customDialogListener;
    private String season;
    /**
     * Holds the seeded value until the bar changes, then the latest progress. This is the value
     * passed to back() on confirm.
     */
    private int currentProgressSize =0 ;
    /**
     * Gates label movement in Onlistener; it is cleared after a callback at exactly 0 or 100.
     */
    private boolean isTouch = true;
    /**
     * The label's top margin as set by the layout, captured once after the first layout pass.
     * Offsets are added to this base, not to the current margin, so repeated moves do not pile up.
     */
    private int topMargin = 0;
    /**
     * 回调函数，用于在Activity中获得自定义Dialog中控件的返回
     */
    public interface OnCustomDialogListener{
        public void  back(int size);
    }

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomProgressDialog(Context context,int themResID,String season, int size, OnCustomDialogListener oncustomDialogListener)
    {
        super(context,themResID);
        this.currentProgressSize = size;
        this.season = season;
        this.customDialogListener = oncustomDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_season_size_dialog);
        setCanceledOnTouchOutside(true);

        init();
    }

    @Override
    public void Onlistener(float getX, float getY,int progress) {
        if (isTouch){
            // Converts progress into a distance down from the base. For example, with a 300 px
            // bar, max 100 and progress 25: 300 - 7500/100 = 225, so the label sits 225 px down
            // and rises as progress grows. Integer division truncates.
            int height = set_season_progress.getHeight() - (set_season_progress.getHeight()*progress)/set_season_progress.getMax();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progress_tx.getLayoutParams();
            layoutParams.topMargin = topMargin + height;
            progress_tx.setLayoutParams(layoutParams);
            progress_tx.setText(progress+"%");
        }

        // After a callback at either end, the next callback leaves the label where it is. Any
        // in-between value turns movement back on for the callback after it.
        if(progress == 0 || progress == 100){
            isTouch = false;
        }else {
            isTouch = true;
        }

    }

    private void init()
    {
        dialog_dismiss = (TextView) findViewById(R.id.dialog_dismiss);
        judge_season_tx = (TextView) findViewById(R.id.judge_season_tx);
        // Both prompts embed the season name, so a null season would show as the text "null".
        judge_season_tx.setText("调整"+season+"的余量");
        dialog_comfirm = (TextView) findViewById(R.id.dialog_comfirm);
        add_season_tx = (TextView) findViewById(R.id.add_season_tx);
        add_season_tx.setText("请先添加 "+season+" ，然后滑动按钮至当前的状态。");
        set_season_progress = (VerticalSeekBar) findViewById(R.id.set_season_progress);
        progress_tx = (TextView) findViewById(R.id.progress_tx);
        dialog_dismiss.setOnClickListener(this);
        dialog_comfirm.setOnClickListener(this);
        set_season_progress.setProgress(currentProgressSize);
        set_season_progress.registerListener(this);
        // This listener is registered after setProgress, so the seeding call does not reach it. It
        // also fires for changes made in code, not only for user drags.
        set_season_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentProgressSize = (int)progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        set_season_progress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so this runs once. A second run would read back a topMargin that
                // already includes the offset and add the offset again.
                set_season_progress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progress_tx.getLayoutParams();
                topMargin = layoutParams.topMargin;
                // Same offset formula as in Onlistener, here using the seeded value now that the
                // bar has a real height.
                int height = set_season_progress.getHeight() - (set_season_progress.getHeight()*currentProgressSize)/set_season_progress.getMax();
                layoutParams.topMargin = topMargin + height;
                progress_tx.setLayoutParams(layoutParams);
                progress_tx.setText(currentProgressSize+"%");

            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_dismiss:
                // Closes without calling back(), so the caller keeps its old value.
                cancel();
                break;
            case R.id.dialog_comfirm:
                // Reports first, then cancel() closes the dialog.
                customDialogListener.back(currentProgressSize);
                cancel();
                break;
            default:
                break;
        }
    }
}
