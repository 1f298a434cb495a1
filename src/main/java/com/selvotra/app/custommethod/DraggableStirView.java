/*
 * Draws a stack of StirAndTempImformationBean blocks as bars in a grid of four equal columns, and
 * lets the user select and reshape them by touch. Each block covers startY to endY, and its temp
 * of 0, 75 or 100 sets how far right its bar reaches. A tap selects a block and shows one arrow
 * thumb. Dragging the horizontal thumb steps the temp, and dragging a vertical thumb moves the top
 * or bottom edge. Every ACTION_UP removes a block that has collapsed, fills gaps with temp-0
 * blocks, merges neighbouring temp-0 blocks, and queues a sort through mHandler. The list,
 * selectIndex, CurrentWith and tempYTop/tempYBottom are shared by the touch and draw paths.
 * graywith is only computed while drawing, so touch logic works from the last drawn layout.
 * registerStirListener must be called before touch editing, because listener calls are made
 * without a null check.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.StirAndTempImformationBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DraggableStirView extends View {
    private Context mContext;
    private Paint grayPaint;
    private Paint orangePaint;
    /**
     * Same colour as the gray column; edit status paints every unselected bar with it, so those
     * bars blend into the gray column.
     */
    private int defaultColor = Color.parseColor("#dce1e3");
    private int orangeColor = Color.parseColor("#ffdd80");
    private int selectedColor = Color.parseColor("#fdd14a");
    /**
     * Right edge x of the selected block's bar: graywith for temp 0, graywith*2 for 75, graywith*3
     * for 100. It is compared by exact float bits against these multiples, so it must only ever be
     * assigned from them.
     */
    private float CurrentWith;
    /**
     * Temp chosen for the selected block; updatingXList copies it into the bean after each
     * horizontal step.
     */
    private int CurrentTemp;

    private float totalWith;
    private float totalHeight;

    /**
     * Width of one grid column, totalWith / 4, recomputed in init for every block drawn; for
     * example a totalWith of 400 gives 100.
     */
    float graywith ;
    /**
     * Right edge of the current block's bar; any temp other than 0, 75 or 100 leaves it as the
     * previous block set it.
     */
    float orangeWith ;
    //拖动白色图标时大圆点背景色
    private Paint horizontalPaint;
    private Bitmap horizontalBitmap;
    private Matrix horizonticalMatrix;
    private Paint verticalPaint;
    private Bitmap verticalBitmap;
    private Matrix verticalTopMatrix;
    private Matrix verticalBottomMatrix;
    //虚线画笔
    private Paint dashPaint;
    private int dashDefalutColor = Color.parseColor("#2e2e2c");
    private int dashMoveColor = Color.parseColor("#f27242");
    //切线颜色
    private Paint cutlinePaint;
    private int cutlineColor = Color.parseColor("#ebeded");

    //灰色区域矩形
    private RectF grayRectF = new RectF();
    //橘色区域
    private RectF orangeRectF = new RectF();
    private RectF horizontalRectF = new RectF();
    private RectF verticalRectF = new RectF();

    // 滑动坐标X轴
    private float mLastMotionX = 0;
    // 滑动坐标Y轴
    private float mLastMotionY = 0;

    /**
     * Snapshot of the selected block's edges, refreshed at the start of each touch event; the
     * selection is found again after list edits by an exact float match on this pair.
     */
    private float tempYTop;
    private float tempYBottom;

    private boolean booleanX = false;
    private boolean booleanY = false;

    //Y当前张图点击选择泡区域是,判断是否能够选择区域的标记
    public boolean isNotOntouch = false;

    /**
     * Y where the first block and the gray column start; blocks above it are clamped to it when
     * edges are dragged.
     */
    private int tapHeight;
    /**
     * Only used as the length of the four column cut lines.
     */
    private float sreenHeight;
    /**
     * Index of the selected block in imformationBeansList, or -1 when nothing is selected; the
     * edge-drag helpers return early on -1.
     */
    private int selectIndex = -1;
    /**
     * Gates drawing of the selected colour, the cut lines, the dashed edge lines and the thumbs.
     */
    private boolean isVisible;
    //当参数为false时恢复到选泡初始状态，则选泡将会隐藏
    private boolean isActivateStirEditStatus = false;

    /**
     * Holds the caller's own list object, so the edits made here (insert, remove, sort) show
     * through getTempList and in the caller's reference.
     */
    private ArrayList<StirAndTempImformationBean> imformationBeansList;

    //数据插入实现排序
    private SortComparator mSortComparator = null;
    //排序算法
    public static class SortComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            StirAndTempImformationBean userBean0 = (StirAndTempImformationBean) arg0;
            StirAndTempImformationBean userBean1 = (StirAndTempImformationBean) arg1;
            int flag = (int)userBean0.getStartY()-(int)userBean1.getStartY();
            return flag;
        }
    }

    public DraggableStirView(Context context) {
        super(context);
        initView(context);
    }

    public DraggableStirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DraggableStirView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Receives edge and thumb positions; it is called without a null check once touch editing
     * begins.
     */
    private stirListener listener;
    public void registerStirListener(stirListener mlistener){
        this.listener = mlistener;
    }
    /**
     * Which handle the current gesture has latched: -1 none, 2 horizontal thumb, 1 top edge, 0
     * bottom edge. Reset on every ACTION_DOWN.
     */
    private int DragPos = -1;
    private void initView(Context context) {
        mContext = context;
        Tapplication tapp = Tapplication.tapp;
        Utils utils = Tapplication.utils;

        //标题栏高度
        tapHeight = Utils.dip2px(mContext, 45);
        mSortComparator = new SortComparator();
        grayPaint = new Paint();
        grayPaint.setColor(defaultColor);
        grayPaint.setDither(true); // 设置保持颜色的平滑过渡
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setAntiAlias(true); // 设置画笔的锯齿效果
        orangePaint = new Paint(grayPaint);
        orangePaint.setColor(orangeColor);

        horizontalPaint = new Paint();
        horizontalPaint.setAntiAlias(true);
        horizontalPaint.setDither(true);
        verticalPaint = new Paint(horizontalPaint);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(dashDefalutColor);
        dashPaint.setStrokeWidth(2);
        cutlinePaint = new Paint(dashPaint);
        cutlinePaint.setColor(cutlineColor);
        //设置虚线样式，实线、虚线的长度
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        dashPaint.setPathEffect(effects);
        horizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_left_arrow);
        verticalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_up_arrow);


    }


    /**
     * Fills grayRectF and orangeRectF for one block just before it is drawn, and sets graywith
     * from that block's totalWith. The gray rect always spans the full content height, while the
     * orange rect spans only the block's own rows.
     */
    private void init(float curStartY, float curEndY, int temp, float mTotalWith, float mTotalHeight) {
        if (orangePaint == null) {
            return;
        }
        if (grayPaint == null) {
            return;
        }
        totalWith = mTotalWith;

        graywith = totalWith / 4;
        if (temp == 0) {
            orangeWith = graywith;
        } else if (temp == 75) {
            // Example: totalWith 400 gives graywith 100; temp 75 gives an orange bar from x 100 to
            // 200, while temp 0 gives a zero-width bar at x 100.
            orangeWith = graywith * 2;
        } else if (temp == 100) {
            orangeWith = graywith * 3;
        }

        grayRectF.left = 0;
        grayRectF.right = graywith;
        grayRectF.top = tapHeight;
        grayRectF.bottom = tapHeight + mTotalHeight;

        orangeRectF.left = graywith;
        orangeRectF.right = orangeWith;
        orangeRectF.top = curStartY;
        // An end above tapHeight collapses the bar to zero height instead of drawing it upward.
        if(curEndY<tapHeight){
            orangeRectF.bottom = curStartY;
        }else{
            orangeRectF.bottom = curEndY;
        }

    }
    /**
     * Returns the same list object that setImformation stored, including every edit made by touch.
     */
    public ArrayList<StirAndTempImformationBean> getTempList(){
        return imformationBeansList;
    }
    /**
     * totalHeight is the bottom used when filler blocks are appended; sreenHeight is only the
     * length of the cut lines.
     */
    public void setTotalHeight(float mSreenHeight,float mContentHeight){
        sreenHeight = mSreenHeight;
        totalHeight = mContentHeight;
    }
    public void setImformation(ArrayList<StirAndTempImformationBean> mImformationBeansList){
        // Only redraws; no gaps are filled and no sort runs until the next ACTION_UP.
        imformationBeansList = mImformationBeansList;
        invalidate();
    }
    //设置白色指示标的隐藏与显示
    public void setThumbIconVisible(boolean isVisibles){
        // Also leaves edit status, so unselected bars go back to orangeColor.
        isVisible = isVisibles;
        isActivateStirEditStatus = false;
        invalidate();
    }
    public void activateStirEditStatus(boolean isActivateStirEditStatus){
        this.isActivateStirEditStatus = isActivateStirEditStatus;
        invalidate();
    }
    /**
     * 设置水平方向指示标图标的固定DI
     */
    private void setHorizontalThumb(float currentWith,float curStartY,float curEndY){
        // Centres the left arrow on the bar's right edge and on the block's vertical middle.
        // Example: currentWith 200, block 300..500, bitmap 40x40 gives a translation of (180,
        // 380). Bitmap sizes are halved with integer division.
        float tempWith = curEndY - curStartY;
        float horizonticalBitmapW=(currentWith - horizontalBitmap.getWidth() / 2);
        float horizonticalBitmapH=(curEndY - tempWith / 2 - horizontalBitmap.getHeight() / 2);
        horizonticalMatrix = new Matrix();
        horizonticalMatrix.setTranslate(horizonticalBitmapW, horizonticalBitmapH);
        // Clearing the other two matrices keeps at most one thumb drawn at a time.
        verticalTopMatrix = null;
        verticalBottomMatrix = null;
        // Reports the top y of the thumb bitmap, not the block's middle.
        listener.StirOnHorizontalThumb(horizonticalBitmapH);

    }
    /**
     * 设置垂直方向上部白色指示标图标固定DI
     */
    private void setVerticalTopThumb(float currentWith,float curStartY){
        // Centres the up arrow in the last column the bar covers, that is half a column left of
        // currentWith, and vertically on the top edge.
        float verticalTopBitmapW=(currentWith - graywith/2) - verticalBitmap.getWidth()/2;
        float verticalTopBitmapH=(curStartY - verticalBitmap.getHeight()/2);
        verticalTopMatrix = new Matrix();
        verticalTopMatrix.setTranslate(verticalTopBitmapW, verticalTopBitmapH);
        verticalBottomMatrix = null;
        horizonticalMatrix = null;
    }
    /**
     * 设置垂直方向下部白色指示标图标固定DI
     */
    private void setVerticalBottomThumb(float currentWith,float curEndY){
        float verticalBottomBitmapW=(currentWith - graywith/2) - verticalBitmap.getWidth()/2;
        float verticalBottomBitmapH=(curEndY - verticalBitmap.getHeight()/2);
        verticalBottomMatrix = new Matrix();
        verticalBottomMatrix.setTranslate(verticalBottomBitmapW, verticalBottomBitmapH);
        verticalTopMatrix = null;
        horizonticalMatrix = null;
    }
    //根据单击区域判断绘图标指示标
    private void judgeShowThumbPosition(float x,float y,float CurrentWith, float tempYTop,float tempYBottom){
        // Chooses which thumb to show after a tap on a block. A temp-0 block always gets the
        // horizontal thumb. Otherwise a tap inside the bar's last column gets it. Example:
        // graywith 100 and CurrentWith 300 make x 250 horizontal, while x 150 falls through to the
        // vertical choice.
        boolean selectedX = false;
        float tempWith = tempYBottom - tempYTop;
        if(Float.floatToRawIntBits(CurrentWith)==Float.floatToRawIntBits(graywith)){
            selectedX = true;
            setHorizontalThumb(CurrentWith,tempYTop,tempYBottom);
        } else if(Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith*2)){
            if(x>graywith&&x<CurrentWith){
                selectedX = true;
                setHorizontalThumb(CurrentWith,tempYTop,tempYBottom);
            }
        }else if(Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith*3)){
            if(x>graywith*2&&x<CurrentWith){
                selectedX = true;
                setHorizontalThumb(CurrentWith,tempYTop,tempYBottom);
            }
        }else if(Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith*4)){
            if(x>graywith*3&&x<CurrentWith){
                selectedX = true;
                setHorizontalThumb(CurrentWith,tempYTop,tempYBottom);
            }
        }
        // Above the block's midpoint selects the top edge and below it the bottom edge; a tap
        // exactly on the midpoint shows no thumb and calls no listener.
        if(!selectedX){
            if(y>tempWith/2+tempYTop){
                setVerticalBottomThumb(CurrentWith,tempYBottom);
                listener.StirOnclick(tempYBottom);
            }else if(y<tempWith/2+tempYTop){
                setVerticalTopThumb(CurrentWith,tempYTop);
                listener.StirOnclick(tempYTop);
            }
        }
    }

    /**
     *判断是否按钮位置
     *
     * @param x
     * @param y
     */
    private boolean touchHorziontalSizeIcon(float x,float y,float currentWith,float curStartY,float curEndY) {
        // Hit box matches the bitmap placement in setHorizontalThumb exactly.
        float tempWith = curEndY - curStartY;
        float minX = (currentWith - horizontalBitmap.getWidth() / 2);
        float maxX = (currentWith + horizontalBitmap.getWidth() / 2);
        float minY = (curEndY - tempWith / 2 - horizontalBitmap.getHeight() / 2);
        float maxY = (curEndY - tempWith / 2 + horizontalBitmap.getHeight() / 2);
        if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
            return true;
        }
        return false;
    }
    private boolean touchVerticalTopSizeIcon(float x,float y,float currentWith,float curStartY){
        // The hit box spans the whole last column the bar covers, wider than the bitmap, and half
        // a bitmap height above and below the edge.
        float minX = (currentWith - graywith);
        float maxX = (currentWith );
        float minY = (curStartY - verticalBitmap.getHeight()/2);
        float maxY = (curStartY + verticalBitmap.getHeight()/2);
        if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
            return true;
        }
        return false;
    }
    private boolean touchVerticalBottomSizeIcon(float x,float y,float currentWith,float curEndY){
        float minX = (currentWith - graywith);
        float maxX = (currentWith);
        float minY = (curEndY - verticalBitmap.getHeight()/2);
        float maxY = (curEndY + verticalBitmap.getHeight()/2);
        if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
            return true;
        }
        return false;
    }

    /**
     * 拖动白色垂直图标时更新上边界
     */
    private void judgeCoordinateIsOverScopeTop(float y){
        // Without a selection there is no edge to move.
        if(selectIndex==-1){
            return;
        }
        updatingTopYList(y);
        setVerticalTopThumb(CurrentWith,imformationBeansList.get(selectIndex).getStartY());
        // Passes the raw finger y, which can differ from the clamped edge that updatingTopYList
        // stored.
        listener.StirOnMove(y);
        postInvalidate();

    }
    private void judgeCoordinateIsOverScopeBottom(float y){
        if(selectIndex==-1){
            return;
        }
        updatingBottomYList(y);
        setVerticalBottomThumb(CurrentWith,imformationBeansList.get(selectIndex).getEndY());
        listener.StirOnMove(y);
        postInvalidate();
    }
    /**
     * True when the last top-edge drag step left the start at or above its previous value.
     */
    private boolean judgeUpglideOrientation;
    private void setUpglideTopY(float curTopY,float tempYTop){
        if(curTopY>tempYTop){
            judgeUpglideOrientation = false;
        }else{
            judgeUpglideOrientation = true;
        }
    }
    private boolean getUpglideTopY(){
        return judgeUpglideOrientation;
    }
    /**
     * True when the last bottom-edge drag step left the end at or below its previous value.
     */
    private boolean judgeGlideOrientation;
    private void setGlideBottomY(float curBottomY,float tempYBottom){
        if(curBottomY<tempYBottom){
            judgeGlideOrientation = false;
        }else{
            judgeGlideOrientation = true;
        }
    }
    private boolean getGlideBottomY(){
        return judgeGlideOrientation;
    }
    private void addTempDataToList(float x,float y){
        if(touchVerticalTopSizeIcon(x,y,CurrentWith,imformationBeansList.get(selectIndex).getStartY())) {
            if (selectIndex != 0) {
                if (getUpglideTopY())
                    if (imformationBeansList.get(selectIndex - 1).getTemp() != 0) {
                        StirAndTempImformationBean stirAndTempImformationBean = new StirAndTempImformationBean();
                        stirAndTempImformationBean.setStartY(imformationBeansList.get(selectIndex - 1).getEndY());
                        stirAndTempImformationBean.setEndY(imformationBeansList.get(selectIndex).getStartY());
                        stirAndTempImformationBean.setTemp(0);
                        stirAndTempImformationBean.setTotalWith(totalWith);
                        stirAndTempImformationBean.setTotalHeight(totalHeight);
                        imformationBeansList.add(stirAndTempImformationBean);
                    } else {
                        imformationBeansList.get(selectIndex - 1).setEndY(imformationBeansList.get(selectIndex).getStartY());
                    }
            }else {
                if(getUpglideTopY()) {
                    if (imformationBeansList.get(selectIndex).getTemp() != 0) {
                        StirAndTempImformationBean stirAndTempImformationBean = new StirAndTempImformationBean();
                        stirAndTempImformationBean.setStartY(tapHeight);
                        stirAndTempImformationBean.setEndY(imformationBeansList.get(selectIndex).getStartY());
                        stirAndTempImformationBean.setTemp(0);
                        stirAndTempImformationBean.setTotalWith(totalWith);
                        stirAndTempImformationBean.setTotalHeight(totalHeight);
                        imformationBeansList.add(stirAndTempImformationBean);
                    }
                }
            }
        }else if(touchVerticalBottomSizeIcon(x,y,CurrentWith,imformationBeansList.get(selectIndex).getEndY())){
            if(selectIndex!=imformationBeansList.size()-1){
                if(getGlideBottomY()){
                    if(imformationBeansList.get(selectIndex+1).getTemp()!=0){
                        StirAndTempImformationBean stirAndTempImformationBean = new StirAndTempImformationBean();
                        stirAndTempImformationBean.setStartY(imformationBeansList.get(selectIndex).getEndY());
                        stirAndTempImformationBean.setEndY(imformationBeansList.get(selectIndex+1).getStartY());
                        stirAndTempImformationBean.setTemp(0);
                        stirAndTempImformationBean.setTotalWith(totalWith);
                        stirAndTempImformationBean.setTotalHeight(totalHeight);
                        imformationBeansList.add(stirAndTempImformationBean);
                    }else{
                        imformationBeansList.get(selectIndex+1).setStartY(imformationBeansList.get(selectIndex).getEndY());
                    }
                }
            }else{
                if(getGlideBottomY()&&imformationBeansList.get(selectIndex).getTemp()!=0){
                    StirAndTempImformationBean stirAndTempImformationBean = new StirAndTempImformationBean();
                    stirAndTempImformationBean.setStartY(imformationBeansList.get(selectIndex).getEndY());
                    stirAndTempImformationBean.setEndY(totalHeight);
                    stirAndTempImformationBean.setTemp(0);
                    stirAndTempImformationBean.setTotalWith(totalWith);
                    stirAndTempImformationBean.setTotalHeight(totalHeight);
                    imformationBeansList.add(stirAndTempImformationBean);
                }
            }
        }
    }
    //计算是否留白并填充temp=0的空白块，再合并连续的temp=0元素
    private void addEmptyTempDataToList(){
        // Needs a non-empty list, because blocks 0 and size-1 are read directly below.
        if(imformationBeansList==null||imformationBeansList.size()<1) {
            return;
        }
        // Walks backward so an insert at i+1 never shifts indices still to be visited. Each
        // positive gap between block i's end and block i+1's start gets a temp-0 filler covering
        // exactly that gap.
        for(int i=imformationBeansList.size()-1;i>=0;i--){
            float distancetopY = 0;
            if(i<imformationBeansList.size()-1){
                distancetopY = imformationBeansList.get(i+1).getStartY()-imformationBeansList.get(i).getEndY();
            }
            if(distancetopY>0){
                StirAndTempImformationBean stirAndTempImformationBean = new StirAndTempImformationBean();
                stirAndTempImformationBean.setStartY(imformationBeansList.get(i).getEndY());
                stirAndTempImformationBean.setEndY(imformationBeansList.get(i+1).getStartY());
                stirAndTempImformationBean.setTemp(0);
                stirAndTempImformationBean.setTotalWith(totalWith);
                stirAndTempImformationBean.setTotalHeight(totalHeight);
                imformationBeansList.add(i+1,stirAndTempImformationBean);
                // isRemoveSelected is false right after the selected block itself was removed; in
                // that case selectIndex is already -1 and is left alone.
                if(selectIndex>0&&i<selectIndex&&isRemoveSelected){
                    selectIndex = i+1;
                }
            }
        }
        //最顶部是空白
        float distancefirsttopY = imformationBeansList.get(0).getStartY()-tapHeight;
        // Example: tapHeight 100, totalHeight 600, blocks [150..200 t75, 260..400 t100]. This
        // produces [100..150 t0, 150..200 t75, 200..260 t0, 260..400 t100, 400..600 t0].
        if(distancefirsttopY>0){
            StirAndTempImformationBean stirAndTempImformationBean = new StirAndTempImformationBean();
            stirAndTempImformationBean.setStartY(tapHeight);
            stirAndTempImformationBean.setEndY(imformationBeansList.get(0).getStartY());
            stirAndTempImformationBean.setTemp(0);
            stirAndTempImformationBean.setTotalWith(totalWith);
            stirAndTempImformationBean.setTotalHeight(totalHeight);
            imformationBeansList.add(0,stirAndTempImformationBean);
            if(selectIndex>0&&isRemoveSelected){
                selectIndex = selectIndex+1;
            }
        }
        //最底部是空白
        float distancelastbottomY = totalHeight-imformationBeansList.get(imformationBeansList.size()-1).getEndY();
        // The bottom gap is measured against totalHeight, not tapHeight + totalHeight.
        if(distancelastbottomY>0){
            StirAndTempImformationBean stirAndTempImformationBean = new StirAndTempImformationBean();
            stirAndTempImformationBean.setStartY(imformationBeansList.get(imformationBeansList.size()-1).getEndY());
            stirAndTempImformationBean.setEndY(totalHeight);
            stirAndTempImformationBean.setTemp(0);
            stirAndTempImformationBean.setTotalWith(totalWith);
            stirAndTempImformationBean.setTotalHeight(totalHeight);
            imformationBeansList.add(imformationBeansList.size(),stirAndTempImformationBean);
        }

        //判断连续temp均为0，减少
        for(int i=imformationBeansList.size()-1;i>0;i--){
            // Joins each pair of neighbouring temp-0 blocks by stretching the earlier one to the
            // later one's end and dropping the later one. Walking backward lets a run of three or
            // more collapse into one block.
            if(imformationBeansList.get(i).getTemp()==0&&imformationBeansList.get(i-1).getTemp()==0){
                imformationBeansList.get(i-1).setEndY(imformationBeansList.get(i).getEndY());
                imformationBeansList.remove(i);
                if(selectIndex>0&&i<selectIndex&&isRemoveSelected){
                    selectIndex = i-1;
                }
            }
        }

    }
    //火控删除色块，重新排序
    private boolean isRemoveSelected = true;
    /**
     * Runs on every ACTION_UP while a block is selected. It removes at most one zero-height block,
     * the highest-indexed one. If that block is the selection, the selection is cleared,
     * isRemoveSelected is set to false and StirRemoveOnclick fires. The selection is then found
     * again by exact edge match. An emptied list gets one temp-0 block from tapHeight to
     * totalHeight. Finally gaps are filled and a sort is posted.
     */
    private void updatingListData(float x,float y){
        if(selectIndex<0){
            return;
        }
        for(int i=imformationBeansList.size()-1;i>=0;i--){
            if(imformationBeansList.get(i).getStartY()!=imformationBeansList.get(i).getEndY()){
                isRemoveSelected = true;
                continue;
            }else{
                if(i==selectIndex){
                    tempYBottom = 0;
                    tempYTop = 0;
                    selectIndex = -1;
                    isRemoveSelected = false;
                    listener.StirRemoveOnclick();
                }
                imformationBeansList.remove(i);
                break;
            }
        }
        // tempYTop and tempYBottom still hold the selected block's edges, so a match restores
        // selectIndex after the removal shifted indices.
        for (int i = 0; i < imformationBeansList.size(); i++) {
            if(Float.floatToRawIntBits(tempYTop)==Float.floatToRawIntBits(imformationBeansList.get(i).getStartY())
                    &&Float.floatToRawIntBits(tempYBottom) == Float.floatToRawIntBits(imformationBeansList.get(i).getEndY())){
                selectIndex = i;
                break;
            }
        }
        // The fill and merge steps need at least one block, so an empty list is seeded first.
        if(imformationBeansList.size()==0){
            StirAndTempImformationBean stirAndTempImformationBean = new StirAndTempImformationBean();
            stirAndTempImformationBean.setStartY(tapHeight);
            stirAndTempImformationBean.setEndY(totalHeight);
            stirAndTempImformationBean.setTemp(0);
            stirAndTempImformationBean.setTotalWith(totalWith);
            stirAndTempImformationBean.setTotalHeight(totalHeight);
            imformationBeansList.add(stirAndTempImformationBean);

        }
        //判断是否自动填充空白
        addEmptyTempDataToList();
        //执行排序
        mHandler.sendEmptyMessage(0);
    }
    /**
     * 判断当前点击是在精度范围的色块内
     */
    private void isSlected(float x,float y){
        // Hit-tests a tap against every block. x must fall within the bar's width from the left
        // edge, and y must fall in [startY, endY). On a hit, it records the block as selected,
        // derives CurrentWith from its temp and places a thumb. The loop does not stop at the
        // first hit.
        for (int i = 0; i < imformationBeansList.size(); i++) {
            if(imformationBeansList.get(i).getTemp()==0){
                // A temp-0 block can only be selected when it is more than 100 px tall and the tap
                // is inside the gray column.
                boolean isCanSelect = imformationBeansList.get(i).getEndY()-imformationBeansList.get(i).getStartY()>100;
                if(isCanSelect){
                    booleanX = x <= graywith && x > 0;
                }else{
                    booleanX = false;
                }
            }
            if(imformationBeansList.get(i).getTemp()==75){
                booleanX = x > 0 && x <= graywith*2;
            }else if (imformationBeansList.get(i).getTemp()==100){
                booleanX = x > 0 && x <= graywith*3;
            }

            // The end is exclusive, so a tap exactly on a shared edge picks the lower block.
            booleanY = y>=imformationBeansList.get(i).getStartY()&&y<imformationBeansList.get(i).getEndY();
            if(booleanY&&booleanX){
                CurrentTemp = imformationBeansList.get(i).getTemp();
                if(CurrentTemp == 0){
                    CurrentWith = graywith;
                }else if(CurrentTemp==75){
                    CurrentWith = graywith*2;
                }else if(CurrentTemp==100){
                    CurrentWith = graywith*3;
                }
                tempYTop = imformationBeansList.get(i).getStartY();
                tempYBottom = imformationBeansList.get(i).getEndY();
                selectIndex = i;
                judgeShowThumbPosition(x,y,CurrentWith,tempYTop,tempYBottom);

            }
        }

    }
    //水平方向点击，修改temp值
    private void updatingXList(){
        // Writes CurrentTemp into the bean at selectIndex; nothing changes when selectIndex is -1.
        if(imformationBeansList==null){
            return;
        }
        for (int i = 0; i < imformationBeansList.size(); i++) {
            if(selectIndex==i){
                imformationBeansList.get(i).setTemp(CurrentTemp);
                break;
            }
        }
    }
    /**
     * Sorts on a later pass of the looper, so the list stays unsorted until the message runs.
     * After sorting it finds the selected block again by exact edge match; unlike updatingListData
     * it does not stop at the first match.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Collections.sort(imformationBeansList, mSortComparator);
            for (int i = 0; i < imformationBeansList.size(); i++) {
                if(Float.floatToRawIntBits(tempYTop)==Float.floatToRawIntBits(imformationBeansList.get(i).getStartY())
                        &&Float.floatToRawIntBits(tempYBottom) == Float.floatToRawIntBits(imformationBeansList.get(i).getEndY())){
                    selectIndex = i;
                }
                Log.e("插入排序后", "imformationBeansList.get(i).getStartY()==>" + imformationBeansList.get(i).getStartY() + "; imformationBeansList.get(i).getEndY()==" + imformationBeansList.get(i).getEndY()
                        + "; imformationBeansList.get(i).getTemp()" + imformationBeansList.get(i).getTemp());
            }
        }
    };
    //根据点击改变坐标
    private void updatingTopYList(float y){
        // Moves the selected block's start toward y while keeping blocks from overlapping and
        // keeping start at or above end. When the block above is temp 0, it gives or takes the
        // space by moving its own end along. Example: above [100..200 t0], selected [200..400
        // t75], y 170 gives a filler of 100..170 and a selection of 170..400.
        if(imformationBeansList==null){
            return;
        }
        float curStartY = y;

        float topY = 0;
        // Index 0 has no block above, so the else branch clamps the start between tapHeight and
        // the block's own end.
        if(selectIndex!=0){
            if(imformationBeansList.get(selectIndex-1).getTemp()==0){
                if(y<imformationBeansList.get(selectIndex-1).getEndY()&&
                        imformationBeansList.get(selectIndex-1).getStartY()>y){
                    curStartY = imformationBeansList.get(selectIndex-1).getStartY();
                }
                if(curStartY>imformationBeansList.get(selectIndex).getEndY()){
                    curStartY = imformationBeansList.get(selectIndex).getEndY();
                }
                topY = curStartY;
                imformationBeansList.get(selectIndex-1).setEndY(topY);
            }else{
                if(curStartY>imformationBeansList.get(selectIndex-1).getEndY()){
                    if(imformationBeansList.get(selectIndex).getEndY()>curStartY){
                        topY = curStartY;
                    }else if(imformationBeansList.get(selectIndex).getEndY()==curStartY){
                        topY = curStartY;
                    }else{
                        topY = imformationBeansList.get(selectIndex).getEndY();
                    }
                }else{
                    topY = imformationBeansList.get(selectIndex-1).getEndY();
                }
            }
        }else{
            if(curStartY>tapHeight){
                if(curStartY>imformationBeansList.get(selectIndex).getEndY()){
                    topY = imformationBeansList.get(selectIndex).getEndY();
                }else{
                    topY = curStartY;
                }

            }else{
                topY = tapHeight;
            }
        }
        imformationBeansList.get(selectIndex).setStartY(topY);
        listener.StirOnclick(topY);

    }
    /**
     * Mirrors updatingTopYList for the end. A temp-0 block below moves its start along, a non-zero
     * block below acts as a wall, and the end never goes above the block's own start.
     */
    private void updatingBottomYList(float y){
        if(imformationBeansList==null){
            return;
        }

        float bottomY = 0;
        if(selectIndex!=imformationBeansList.size()-1){
            if(imformationBeansList.get(selectIndex+1).getTemp()==0){
                float curEndY = y;
                if(curEndY>imformationBeansList.get(selectIndex+1).getStartY()&&
                        curEndY>imformationBeansList.get(selectIndex+1).getEndY()){
                    curEndY = imformationBeansList.get(selectIndex+1).getEndY();
                }
                if(curEndY<imformationBeansList.get(selectIndex).getStartY()){
                    curEndY = imformationBeansList.get(selectIndex).getStartY();
                }
                bottomY = curEndY;
                imformationBeansList.get(selectIndex+1).setStartY(bottomY);
            }else{
                if(y<imformationBeansList.get(selectIndex+1).getStartY()){
                    if(y>imformationBeansList.get(selectIndex).getStartY()){
                        bottomY = y;
                    }else{
                        bottomY = imformationBeansList.get(selectIndex).getStartY();
                    }
                }
                else{
                    bottomY = imformationBeansList.get(selectIndex+1).getStartY();
                }
            }
        }else{
            // The last block's end is clamped to tapHeight + totalHeight.
            if(y<totalHeight+tapHeight){
                if(y<imformationBeansList.get(selectIndex).getStartY()){
                    bottomY = imformationBeansList.get(selectIndex).getStartY();
                }else{
                    bottomY=y;
                }
            }else {
                bottomY=totalHeight+tapHeight;
            }
        }
        imformationBeansList.get(selectIndex).setEndY(bottomY);
        listener.StirOnclick(bottomY);
    }

    /**
     * Returning isNotOntouch from ACTION_DOWN decides whether Android delivers the rest of the
     * gesture to this view, so editing only works while it is true. A gesture with no drag is
     * treated as a tap on ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(imformationBeansList==null){
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Taking the edges from the bean on every event makes the 10..70 px windows below measure
        // from the edge's latest position.
        if(selectIndex>=0&&imformationBeansList.size()-1>=selectIndex){
            tempYTop = imformationBeansList.get(selectIndex).getStartY();

            tempYBottom = imformationBeansList.get(selectIndex).getEndY();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts unlatched, so it must hit a thumb again before it can drag.
                DragPos = -1;

                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // While the horizontal thumb is latched or nothing is latched, touching it latches
                // it and consumes this event. A miss falls through to the edge checks below.
                if(DragPos==2||DragPos==-1){
                if(touchHorziontalSizeIcon(x,y,CurrentWith,tempYTop,tempYBottom)){

                        DragPos = 2;
                    // The distance is measured from the last step's point. Each 10 px steps one
                    // column to the right, stopping at graywith*3.
                    if(mLastMotionX-x<-10){//向右

                        // Example with graywith 100: a bar at 200 steps to 300 (temp 100), a bar
                        // at 100 steps to 200 (temp 75), and a bar at 300 stays.
                        if(Float.floatToRawIntBits(CurrentWith)!=Float.floatToRawIntBits(graywith*3)){
                            if(Float.floatToRawIntBits(CurrentWith)==Float.floatToRawIntBits(graywith*2)){
                                CurrentWith = graywith*3;
                                CurrentTemp = 100;
                            }else if(Float.floatToRawIntBits(CurrentWith)==Float.floatToRawIntBits(graywith)){
                                CurrentWith = graywith*2;
                                CurrentTemp = 75;
                            }
                        }
                        updatingXList();
                        setHorizontalThumb(CurrentWith,tempYTop,tempYBottom);
                        mLastMotionX = x;
                        postInvalidate();
                    }else if(mLastMotionX-x>10){//向左滑

                        // Mirror step to the left: 300 goes to 200 (75), 200 goes to 100 (0), and
                        // 100 stays.
                        if(Float.floatToRawIntBits(CurrentWith)==Float.floatToRawIntBits(graywith*3)){
                            CurrentWith = graywith*2;
                            CurrentTemp = 75;
                        }else if(Float.floatToRawIntBits(CurrentWith)==Float.floatToRawIntBits(graywith*2)){
                            CurrentWith = graywith;
                            CurrentTemp = 0;
                        }else if(Float.floatToRawIntBits(CurrentWith)==Float.floatToRawIntBits(graywith)){

                        }
                        updatingXList();
                        setHorizontalThumb(CurrentWith,tempYTop,tempYBottom);
                        mLastMotionX = x;
                        postInvalidate();
                    }


                    break;
                }
                }
                // Edge drags are ignored for temp-0 blocks. The edge only follows a finger that is
                // more than 10 and less than 70 px away from it. Example: edge 300 with finger 280
                // moves the edge to 280, while a jump to 200 (80 away) is ignored.
                if(DragPos == 1){
                    if(Float.floatToRawIntBits(CurrentWith) != Float.floatToRawIntBits(graywith)){
                        if(Math.abs(tempYTop-y)<70&&Math.abs(tempYTop-y)>10){
                            judgeCoordinateIsOverScopeTop(y);
                            if(selectIndex>=0&&imformationBeansList.size()-1>=selectIndex){
                                setUpglideTopY(imformationBeansList.get(selectIndex).getStartY(),tempYTop);
                            }

                        }
                        break;
                    }

                }else if(DragPos == 0){
                    if(Float.floatToRawIntBits(CurrentWith) != Float.floatToRawIntBits(graywith)){
                        DragPos = 0;
                        if(Math.abs(tempYBottom-y)<70&&Math.abs(tempYBottom-y)>10){
                            judgeCoordinateIsOverScopeBottom(y);
                            if(selectIndex>=0&&imformationBeansList.size()-1>=selectIndex){
                                setGlideBottomY(imformationBeansList.get(selectIndex).getEndY(),tempYBottom);
                            }
                        }
                        break;
                    }
                }


                //判断是否该白色图标坐标，从而确定是否滑动上部、下部、上下部，还是水平方向
                if(touchVerticalTopSizeIcon(x,y,CurrentWith,tempYTop)&&Float.floatToRawIntBits(CurrentWith) != Float.floatToRawIntBits(graywith)){
                    // First touch on the top edge's hit box latches it; later moves use the branch
                    // above, even when the finger leaves the hit box.
                    DragPos = 1;

                    if(Math.abs(tempYTop-y)<70&&Math.abs(tempYTop-y)>10){
                        judgeCoordinateIsOverScopeTop(y);
                        if(selectIndex>=0&&imformationBeansList.size()-1>=selectIndex){
                            setUpglideTopY(imformationBeansList.get(selectIndex).getStartY(),tempYTop);
                        }
                    }

                }else if(touchVerticalBottomSizeIcon(x,y,CurrentWith,tempYBottom)&&Float.floatToRawIntBits(CurrentWith) != Float.floatToRawIntBits(graywith)){
                    DragPos = 0;
                    if(Math.abs(tempYBottom-y)<70&&Math.abs(tempYBottom-y)>10){
                        judgeCoordinateIsOverScopeBottom(y);
                        if(selectIndex>=0&&imformationBeansList.size()-1>=selectIndex){
                            setGlideBottomY(imformationBeansList.get(selectIndex).getEndY(),tempYBottom);
                        }
                    }

                }

                break;

            case MotionEvent.ACTION_UP:
                // Treated as a tap only if no handle was latched during this gesture.
                if(isNotOntouch&&DragPos==-1){
                    isSlected(x,y);
                    postInvalidate();
                }
                // Runs even after a plain tap, which drops a zero-height block, fills gaps and
                // posts the sort.
                updatingListData(x,y);
                postInvalidate();



                break;
        }
        return isNotOntouch;
    }



    @Override
    protected void onDraw(Canvas canvas) { // 绘制色块
        super.onDraw(canvas);
        execute(canvas);
    }

    /**
     * Draws each block's gray column and bar in list order. Because orangePaint's colour is
     * changed per block, every branch sets it before drawing. The selected block uses
     * selectedColor only while thumbs are visible.
     */
    private void execute(Canvas canvas) {
        if (imformationBeansList == null) {
            return;
        }
        for (int i = 0; i < imformationBeansList.size(); i++) {
            // Sets graywith as a side effect, which the cut lines and the touch code then read.
            init(imformationBeansList.get(i).getStartY(),
                    imformationBeansList.get(i).getEndY(),
                    imformationBeansList.get(i).getTemp(),
                    imformationBeansList.get(i).getTotalWith(),
                    imformationBeansList.get(i).getTotalHeight());
            if (grayPaint != null) {
                canvas.drawRect(grayRectF, grayPaint);
            }

            if (orangePaint != null) {
                if (isVisible && selectIndex == i) {
                    orangePaint.setColor(selectedColor);
                    canvas.drawRect(orangeRectF, orangePaint);
                } else {
                    if(isActivateStirEditStatus){
                        orangePaint.setColor(defaultColor);
                    }else{
                        orangePaint.setColor(orangeColor);
                    }

                    canvas.drawRect(orangeRectF, orangePaint);
                }
            }

        }
        // One line at each column boundary, at x = graywith times 1 through 4.
        if (isVisible) {
            canvas.drawLine(graywith, 0, graywith + 1, sreenHeight, cutlinePaint);
            canvas.drawLine(2 * graywith, 0, 2 * graywith + 1, sreenHeight, cutlinePaint);
            canvas.drawLine(3 * graywith, 0, 3 * graywith + 1, sreenHeight, cutlinePaint);
            canvas.drawLine(4 * graywith, 0, 4 * graywith + 1, sreenHeight, cutlinePaint);
        }
            //当前点击色块的起始位置绘制虚线
        if(selectIndex>=0&&imformationBeansList.size()-1>=selectIndex){
            // Dashed lines mark the selected block's start and end, from the left edge to the
            // bar's right edge.
            if (isVisible) {
                Path path = new Path();

                path.moveTo(0f, imformationBeansList.get(selectIndex).getStartY());
                path.lineTo(CurrentWith, imformationBeansList.get(selectIndex).getStartY());

                canvas.drawPath(path, dashPaint);

                Path path1 = new Path();
                path1.moveTo(0f, imformationBeansList.get(selectIndex).getEndY());
                path1.lineTo(CurrentWith, imformationBeansList.get(selectIndex).getEndY());

                canvas.drawPath(path1, dashPaint);
                Log.e("炒速虚线位置", "CurrentWith==>" + CurrentWith + "; tempYTop=>" + tempYTop + "; tempYBottom=>" + tempYBottom
                        + "; imformationBeansList.get(i).getStartY()=>" + imformationBeansList.get(selectIndex).getStartY()
                        + "; imformationBeansList.get(i).getEndY()=>" + imformationBeansList.get(selectIndex).getEndY());
            }
            //绘制白色指示标
            if (isVisible && horizonticalMatrix != null && horizontalPaint != null) {
                // At most one matrix is non-null, because each thumb setter clears the other two.
                canvas.drawBitmap(horizontalBitmap, horizonticalMatrix, horizontalPaint);
            }
            if (isVisible && verticalTopMatrix != null && verticalPaint != null) {
                canvas.drawBitmap(verticalBitmap, verticalTopMatrix, verticalPaint);
            }
            if (isVisible && verticalBottomMatrix != null && verticalPaint != null) {
                canvas.drawBitmap(verticalBitmap, verticalBottomMatrix, verticalPaint);
            }
        }


    }
    /**
     * Keeps exactly the size the superclass measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }



    /**
     * StirOnHorizontalThumb gets the thumb's top y. StirOnclick gets a block edge y. StirOnMove
     * gets the raw finger y. StirRemoveOnclick fires when the selected block collapsed and was
     * removed.
     */
    public interface stirListener {
        void StirOnHorizontalThumb(float curYPosition);
        void StirOnclick(float curY);
        void StirOnMove(float curY);
        void StirRemoveOnclick();
    }
}
