/*
 * Draws a vertical stack of segments as bars one to four equal columns wide, and lets the user
 * select a segment, step its temperature sideways and drag its top or bottom edge. Each segment is
 * a StirAndTempImformationBean with startY, endY and a temp of 0, 10, 15 or 20. onTouchEvent edits
 * the shared list and the fields selectIndex, CurrentWith, CurrentTemp, tempYTop and tempYBottom,
 * and onDraw repaints from them. When the finger lifts, updatingListData drops a zero-height
 * segment, fills gaps with temp-0 blanks and merges neighbouring blanks. It then posts a message
 * whose handler sorts the list by startY and finds the selection again. Pass the list with
 * setImformation and register a tempListener before the user touches the view, because the
 * callbacks are invoked directly.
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
import com.selvotra.app.Util.XLog;
import com.selvotra.app.bean.StirAndTempImformationBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DraggableTempView extends View {

	/**
	 * The caller's list itself, held by reference: touch handling edits its beans, inserts and
	 * removes entries, and getTempList returns the same object. Index i-1 is taken as the segment
	 * above i, so the order must match startY after each sort.
	 */
	private ArrayList<StirAndTempImformationBean> imformationBeansList;

	private int defaultColor = Color.parseColor("#dce1e3");
	private int orangeColor = Color.parseColor("#f27242");
	private int selectedColor = Color.parseColor("#f15a23");

	private int dashDefalutColor = Color.parseColor("#2e2e2c");
	private int dashMoveColor = Color.parseColor("#f27242");
	private int cutlineColor = Color.parseColor("#ebeded");

	private Paint verticalPaint;
	private Paint horizontalPaint;
	private Paint dashPaint;
	private Paint cutlinePaint;
	private Paint grayPaint;
	private Paint orangePaint;

	private Context mContext;

	/**
	 * Copied from each bean while drawing; graywith is a quarter of it.
	 */
	private float totalWith;
	private float totalHeight;
	/**
	 * Only used as the length of the column divider lines.
	 */
	private float sreenHeight;

	private RectF grayRectF = new RectF();
	private RectF orangeRectF = new RectF();
	private RectF horizontalRectF = new RectF();
	private RectF verticalRectF = new RectF();


	/**
	 * Width of one column; column n ends at graywith*n. orangeWith is the right edge of the bar
	 * being drawn.
	 */
	float graywith;
	float orangeWith;

	private Bitmap horizontalBitmap;


	/**
	 * Placement of the three thumb bitmaps. Each setter keeps one matrix and nulls the other two,
	 * so onDraw draws at most one thumb.
	 */
	private Matrix horizonticalMatrix;
	private Matrix verticalTopMatrix;
	private Matrix verticalBottomMatrix;

	/**
	 * Temperature and right edge of the selected segment. CurrentWith is compared bit for bit with
	 * graywith, graywith*2, graywith*3 and graywith*4, so it must be assigned from those same
	 * expressions or no branch will match.
	 */
	private int CurrentTemp;
	private float CurrentWith;

	/**
	 * Read by addTempDataToList to decide whether dragging an edge should open or extend a blank
	 * segment next to it.
	 */
	private boolean judgeGlideOrientation;
	private boolean judgeUpglideOrientation;

	private tempListener listener;

	private Bitmap verticalBitmap;
	/**
	 * 移动坐标
	 */
	private float mLastMotionX = 0,mLastMotionY = 0;
	/**
	 * Hit-test results for the bean being checked in isSlected: the x range of its bar and its
	 * half-open y range.
	 */
	private boolean booleanX = false;
	private boolean booleanY = false;

	/**
	 * 判断标志
	 */
	public boolean isNotOntouch = false;

	/**
	 * Index of the selected segment, or -1 for none. It is provisional while the list is being
	 * reorganised and is settled again by the handler after sorting.
	 */
	private int selectIndex = -1;

	/**
	 * 是否显示拖动图标
	 */
	private boolean isVisible;

	/**
	 * 激活温度调整状态
	 */
	private boolean isActivateTempEditStatus = false;

	/**
	 * Orders beans by startY, so that list index follows vertical position.
	 */
	private SortComparator mSortComparator = null;

	/**
	 * Callbacks: onMove gets the finger y during an edge drag, tempOnclick the new edge y,
	 * OnHorizontalThumb the top y of the sideways thumb, and tempTemoveOnlick fires when the
	 * selected segment collapses to zero height and is removed.
	 */
	public interface tempListener {
		void onMove(float Y);
		void tempTemoveOnlick();
		void tempOnclick(float Y);
		void OnHorizontalThumb(float Y);

	}

	/**
	 * Bounds of the selected segment, refreshed from the list at the start of each touch event.
	 * After the list is reorganised, they are the key used to find the selected segment again.
	 */
	private float tempYTop;
	private float tempYBottom;


	public void registerTempListener(tempListener listener) {
		this.listener = listener;
	}

	/**
	 * A 45dp band at the top; segments start no higher than this y.
	 */
	private int tapHeight;

	public DraggableTempView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public DraggableTempView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DraggableTempView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Builds the paints and decodes both arrow bitmaps once. Later drawing and hit tests read the
	 * bitmap sizes, so this must run before any touch or draw.
	 */
	private void initView(Context context) {
		mContext = context;
		tapHeight = Utils.dip2px(mContext,45);
		mSortComparator = new SortComparator();
		grayPaint = new Paint();
		grayPaint.setColor(defaultColor);
		grayPaint.setDither(true);
		grayPaint.setStyle(Paint.Style.FILL);
		grayPaint.setAntiAlias(true);

		orangePaint = new Paint(grayPaint);
		orangePaint.setColor(orangeColor);

		horizontalPaint = new Paint();
		horizontalPaint.setAntiAlias(true);
		horizontalPaint.setDither(true);

		verticalPaint  = new Paint(horizontalPaint);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(dashDefalutColor);
		dashPaint.setStrokeWidth(2);

		cutlinePaint =  new Paint(dashPaint);
		cutlinePaint.setColor(cutlineColor);

		// Strokes alternate 5px dash and 5px gap, giving the dashed edge lines of the selection.
		PathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);
		dashPaint.setPathEffect(effect);

		horizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_left_arrow);
		verticalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_up_arrow);
	}
	/**
	 * Fills grayRectF and orangeRectF for one bean before it is drawn. For example, totalWith 400
	 * gives graywith 100; temp 15 gives orangeWith 300, so the bar spans x 100..300 from startY to
	 * endY.
	 */
	private void init(float curStartY,float curEndY,int temp,float totalWith,float totalHeight){
		if(orangePaint != null && grayPaint != null){
			//初始化颜色块显示
			this.totalWith = totalWith;
			graywith = totalWith/4f;// graywith  一格占的长度

			// Temp 20, 15 and 10 fill columns up to 4, 3 and 2. Temp 0 leaves the right edge at
			// graywith, so the bar has zero width and only the gray column shows.
			if(temp == 20){
				orangeWith  = graywith * 4;
			}
			else if(temp == 15){
				orangeWith =  (graywith * 3f);
			}
			else if(temp == 10){
				orangeWith =  (graywith * 2f);
			}
			else if(temp == 0){
				orangeWith =  (graywith * 1f);
			}

			// The first column, from tapHeight down by totalHeight. It is the same for every bean
			// and is redrawn for each one.
			grayRectF.left 	= 	0;
			grayRectF.right	= 	graywith;
			grayRectF.top	= 	tapHeight;
			grayRectF.bottom= 	tapHeight + totalHeight;


			orangeRectF.left 	= 	graywith;
			orangeRectF.right	= 	orangeWith;
			orangeRectF.top	= 	curStartY;

			// An end above the top band collapses the bar to zero height instead of drawing it
			// upwards.
			if(curEndY < tapHeight){
				orangeRectF.bottom	= 	curStartY;
			}else{
				orangeRectF.bottom	= 	curEndY;
			}

		}
	}
	public  ArrayList<StirAndTempImformationBean> getTempList(){
		return imformationBeansList;
	}

	/**
	 * Must be set before touches: totalHeight bounds the trailing blank segment and the drag of
	 * the last edge.
	 */
	public void setTotalHeight(float sreenHeight,float totalHeight){
		this.sreenHeight = sreenHeight;
		this.totalHeight = totalHeight;
	}

	/**
	 * 传入火候信息
	 * @param imformationBeansList
	 */
	public void setImformation(ArrayList<StirAndTempImformationBean> imformationBeansList){
		// The list is used as given and changed in place by later touches; invalidate schedules a
		// repaint with it.
		this.imformationBeansList = imformationBeansList;
		invalidate();
	}

	/**
	 * 设置是否显示拖动图标，同时退出温度调整状态
	 * @param status
	 */
	public void setThumbIconVisible(boolean status){
		isVisible = status;

		// Leaving edit status here matters because, with it left on, onDraw paints every
		// unselected bar in the default grey.
		isActivateTempEditStatus = false;

		invalidate();
	}

	/**
	 * 激活温度调整状态
	 * @param status
	 */
	public void activateTempEditStatus(boolean status){
		this.isActivateTempEditStatus = status;
		invalidate();
	}

	/**
	 * 设置水平方向上的Icon位置
	 * @param curWith
	 */
	private void setHorizontalThumb(float curWith,float curTop,float curBottom){
		// Despite its name, centerY is the segment height. For top 200 and bottom 400 it is 200,
		// and the bitmap is centred on x = curWith and y = 300.
		float centerY = (curBottom-curTop);

		float x = curWith - (horizontalBitmap.getWidth()/2);
		float y = curBottom - centerY/2 - (horizontalBitmap.getHeight()/2);

		horizonticalMatrix = new Matrix();
		horizonticalMatrix.setTranslate(x, y);

		this.verticalTopMatrix = null;
		this.verticalBottomMatrix = null;

		// Reports the thumb's top y, not the segment edge.
		listener.OnHorizontalThumb(y);
	}

	/**
	 * 设置竖直向上方向的Icon位置
	 * @param curWith
	 */
	private void setVerticalTopThumb(float curWith,float curTop){
		// Moves x to the middle of the bar's last column, so the up arrow sits centred on that
		// column at the edge.
		curWith = curWith - graywith/2f;

		float x = curWith - (verticalBitmap.getWidth()/2);
		float y = curTop - (verticalBitmap.getHeight()/2);

		verticalTopMatrix = new Matrix();
		verticalTopMatrix.setTranslate(x,y);

		this.verticalBottomMatrix = null;
		this.horizonticalMatrix = null;


	}

	/**
	 * 设置竖直向下方向的Icon位置
	 * @param curWith
	 */
	private void setVerticalBottomThumb(float curWith,float curBottom){

		curWith = curWith - graywith/2f;
		float x = curWith - (verticalBitmap.getWidth()/2);
		float y = curBottom - (verticalBitmap.getHeight()/2);

		verticalBottomMatrix = new Matrix();
		verticalBottomMatrix.setTranslate(x, y);

		verticalTopMatrix = null;
		this.horizonticalMatrix = null;
	}

	/**
	 * 设置icon位置，显示移动的按钮
	 * @param x
	 * @param y
	 * @param CurrentWith
	 * @param curTop
	 * @param curBottom
	 */
	private void judgeShowThumbPosition(float x,float y,float CurrentWith,float curTop,float curBottom){
		// Picks which thumb a tap shows. A blank (temp 0) segment always gets the sideways thumb.
		// A heated segment gets it only when the tap lies inside its last column; otherwise the
		// tapped half, upper or lower, chooses the top or bottom thumb.
		boolean booleanHorizontal = false;
		float centerY = (curBottom-curTop);
		// Exact bit comparison works because CurrentWith is assigned from these same graywith
		// products.
		if(Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith)){
			booleanHorizontal = true;

			setHorizontalThumb(CurrentWith,curTop,curBottom);
		}
		else if(Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith*2)){
			// For a two-column bar only x strictly between graywith and graywith*2 counts, so a
			// tap on the first column goes to the vertical thumbs.
			if(x>graywith&&x<CurrentWith){
				booleanHorizontal = true;
				setHorizontalThumb(CurrentWith,curTop,curBottom);
			}
		}
		else if(Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith*3)){
			if(x>graywith*2 && x<CurrentWith){

				booleanHorizontal = true;
				setHorizontalThumb(CurrentWith,curTop,curBottom);
			}
		}
		else if(Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith*4)){
			if(x>graywith*3&&x<CurrentWith){

				booleanHorizontal = true;
				setHorizontalThumb(CurrentWith,curTop,curBottom);
			}
		}

		// A tap exactly on the midline matches neither branch and shows no thumb.
		if(!booleanHorizontal){
			if(y> centerY/2 + curTop){
				setVerticalBottomThumb(CurrentWith,curBottom);
				listener.tempOnclick(curBottom);
			}
			else if(y < centerY/2 + curTop){
				setVerticalTopThumb(CurrentWith,curTop);
				listener.tempOnclick(curTop);
			}

		}

	}

	/**
	 * 判断点击事件是否落在横向icon上
	 * @param x
	 * @param y
	 * @param CurrentWith
	 * @param curTop
	 * @param curBottom
	 */
	private boolean touchHorziontalSizeIcon(float x,float y,float CurrentWith,float curTop,float curBottom){
		// The hit box is the horizontal thumb's bitmap rectangle, centred on the bar's right edge
		// and the segment's vertical middle, the same place setHorizontalThumb draws it.
		boolean touch = false;

		float centerY = (curBottom-curTop);

		float startX = CurrentWith - (horizontalBitmap.getWidth()/2);
		float endX = CurrentWith + (horizontalBitmap.getWidth()/2);
		float startY = curBottom -  centerY/2 - (horizontalBitmap.getHeight()/2);
		float endY = curBottom - centerY/2 + (horizontalBitmap.getHeight()/2);

		if(x >= startX && x <= endX && y >= startY && y <= endY){
			touch = true;
		}

		return touch;
	}

	/**
	 * 判断点击事件是否落在顶部icon上
	 * @param x
	 * @param y
	 * @param CurrentWith
	 * @param curTop
	 */
	private boolean touchVerticalTopSizeIcon(float x,float y,float CurrentWith,float curTop){
		boolean touch = false;
		// The hit box spans the whole last column in x, and half the arrow height above and below
		// the top edge in y.
		float startX = CurrentWith - graywith;
		float endX = CurrentWith;
		float startY = curTop -  verticalBitmap.getHeight()/2;
		float endY = curTop + verticalBitmap.getHeight()/2;

		if(x >= startX && x <= endX && y >= startY && y <= endY){
			touch = true;
		}
		return touch;
	}

	/**
	 * 判断点击事件是否落在底部icon上
	 * @param x
	 * @param y
	 * @param CurrentWith
	 * @param curBottom
	 */
	private boolean touchVerticalBottomSizeIcon(float x,float y,float CurrentWith,float curBottom){
		boolean touch = false;
		float startX = CurrentWith - graywith;
		float endX = CurrentWith;
		float startY = curBottom -  verticalBitmap.getHeight()/2;
		float endY = curBottom + verticalBitmap.getHeight()/2;

		if(x >= startX && x <= endX && y >= startY && y <= endY){
			touch = true;
		}
		return touch;
	}
	/**
	 * 判断坐标TOP,并修改
	 */
	private void judgeCoordinateIsOverScopeTop(float y) {

		// With no selection (-1) the move is ignored. Otherwise the top edge is clamped and
		// written, the thumb follows the stored startY rather than the raw finger y, and a redraw
		// is posted.
		if(selectIndex != -1){
			updatingTopYList(y);
			setVerticalTopThumb(CurrentWith,imformationBeansList.get(selectIndex).getStartY());
			listener.onMove(y);
			postInvalidate();

		}

	}

	/**
	 * 判断坐标Bottom,并修改
	 */
	private void judgeCoordinateIsOverScopeBottom(float Y) {

		// Bottom-edge counterpart of judgeCoordinateIsOverScopeTop; the thumb follows the clamped
		// endY.
		if(selectIndex != -1){
			updatingBottomYList(Y);
			setVerticalBottomThumb(CurrentWith,imformationBeansList.get(selectIndex).getEndY());
			listener.onMove(Y);
			postInvalidate();
		}


	}
	/**
	 * 设置竖向topY变化的方向
	 * @param startY
	 * @param Y
	 */
	private void setUpglideTopY(float startY,float Y){
		if(startY > Y){
			judgeUpglideOrientation = false;
		}
		judgeUpglideOrientation = true;
	}
	/**
	 * 获取竖向topY变化的方向
	 */
	private boolean getUpglideTopY(){
		return judgeUpglideOrientation;
	}
	/**
	 * 设置竖向bottomY变化的方向
	 * @param endY
	 * @param Y
	 */
	private void setGlideBottomY(float endY,float Y){
		if(endY < Y){
			judgeGlideOrientation = false;
		}
		judgeGlideOrientation = true;
	}
	/**
	 * 获取竖向bottomY变化的方向
	 */
	private boolean getGlideBottomY(){
		return judgeGlideOrientation;
	}

	/**
	 * 给tempList添加空温度数据
	 * @param x
	 * @param y
	 */
	private void addTempDataToList(float x,float y){
		// When the finger is on the top or bottom thumb, this opens room next to the selected
		// segment. A heated neighbour gets a temp-0 bean spanning the gap; a blank neighbour is
		// stretched to meet the edge. New beans are appended, so the list needs sorting
		// afterwards.
		if(touchVerticalTopSizeIcon(x,y,CurrentWith,imformationBeansList.get(selectIndex).getStartY())){
			//向上拖动
			if(selectIndex != 0){
				//非第一条
				if(getUpglideTopY()){
					if(imformationBeansList.get(selectIndex - 1).getTemp() != 0){
						//是否大于0
						StirAndTempImformationBean bean = new StirAndTempImformationBean();
						bean.setStartY(imformationBeansList.get(selectIndex -1).getEndY());
						bean.setEndY(imformationBeansList.get(selectIndex).getStartY());
						bean.setTemp(0);
						bean.setTotalWith(totalWith);
						bean.setTotalHeight(totalHeight);
						imformationBeansList.add(bean);

					}else{
						imformationBeansList.get(selectIndex - 1).setEndY(imformationBeansList.get(selectIndex).getStartY());
					}
				}
			}else{
				//第一条
				if(getUpglideTopY()){
					if(imformationBeansList.get(selectIndex).getTemp() != 0){
						StirAndTempImformationBean bean = new StirAndTempImformationBean();
						bean.setStartY(tapHeight);
						bean.setEndY(imformationBeansList.get(selectIndex).getStartY());
						bean.setTemp(0);
						bean.setTotalWith(totalWith);
						bean.setTotalHeight(totalHeight);
						imformationBeansList.add(bean);
					}
				}

			}
		}else if(touchVerticalBottomSizeIcon(x,y,CurrentWith,imformationBeansList.get(selectIndex).getEndY())){
			//向下拖动
			if(selectIndex != imformationBeansList.size() - 1){
				if(getGlideBottomY()){

					if(imformationBeansList.get(selectIndex + 1).getTemp() != 0){
						StirAndTempImformationBean bean = new StirAndTempImformationBean();
						bean.setStartY(imformationBeansList.get(selectIndex).getEndY());
						bean.setEndY(imformationBeansList.get(selectIndex + 1).getStartY());
						bean.setTemp(0);
						bean.setTotalWith(totalWith);
						bean.setTotalHeight(totalHeight);
						imformationBeansList.add(bean);

					}else{
						imformationBeansList.get(selectIndex + 1).setStartY(imformationBeansList.get(selectIndex).getEndY());
					}
				}
			}else{
				//最后一条
				if(getGlideBottomY()){
					if(imformationBeansList.get(selectIndex).getTemp() != 0){
						StirAndTempImformationBean bean = new StirAndTempImformationBean();
						bean.setStartY(imformationBeansList.get(selectIndex).getEndY());
						bean.setEndY(totalHeight);
						bean.setTemp(0);
						bean.setTotalWith(totalWith);
						bean.setTotalHeight(totalHeight);
						imformationBeansList.add(bean);
					}
				}

			}
		}
	}

	/**
	 * 填充Temp空数据片
	 */
	private void addEmptyTempDataToList(){

		// Rebuilds the blank filler segments. For example, with tapHeight 100, totalHeight 800 and
		// a single heated segment at 200..300, it adds blanks 100..200 and 300..800. Blanks that
		// end up adjacent are then merged into one.
		if(imformationBeansList!=null && imformationBeansList.size()>=1){


			// Walking backwards means inserting at i+1 never shifts the indexes still to be
			// visited.
			for(int i = imformationBeansList.size()-1; i>=0;i--){
				float dif = 0;
				if(i < imformationBeansList.size() -1){
					dif = imformationBeansList.get(i+1).getStartY() - imformationBeansList.get(i).getEndY();
				}

				if(dif > 0){
					StirAndTempImformationBean bean = new StirAndTempImformationBean();
					bean.setStartY(imformationBeansList.get(i).getEndY());
					bean.setEndY(imformationBeansList.get(i+1).getStartY());
					bean.setTemp(0);
					bean.setTotalWith(totalWith);
					bean.setTotalHeight(totalHeight);
					imformationBeansList.add(i+1,bean);
					// selectIndex is only rewritten while isRemoveSelected is true, that is when
					// the selected segment was not just deleted; the handler later resolves the
					// final index anyway.
					if(selectIndex > 0 && i < selectIndex&& isRemoveSelected){
						selectIndex = i+1;
					}
				}

			}
		// Gap between the top band and the first segment.
		float dif = imformationBeansList.get(0).getStartY() - tapHeight;
		if(dif > 0){
			StirAndTempImformationBean bean = new StirAndTempImformationBean();
			bean.setStartY(tapHeight);
			bean.setEndY(imformationBeansList.get(0).getStartY());
			bean.setTemp(0);
			bean.setTotalWith(totalWith);
			bean.setTotalHeight(totalHeight);
			imformationBeansList.add(0, bean);
			if(selectIndex > 0&& isRemoveSelected){
				selectIndex = selectIndex + 1;
			}
		}

		// Gap between the last segment and totalHeight.
		if(totalHeight - imformationBeansList.get(imformationBeansList.size() - 1).getEndY()>0){
			StirAndTempImformationBean bean = new StirAndTempImformationBean();
			bean.setStartY(imformationBeansList.get(imformationBeansList.size() - 1).getEndY());
			bean.setEndY(totalHeight);
			bean.setTemp(0);
			bean.setTotalWith(totalWith);
			bean.setTotalHeight(totalHeight);
			imformationBeansList.add(imformationBeansList.size(), bean);
		}

		// Merges each pair of neighbouring blanks by extending the upper one to the lower one's
		// end and removing the lower one. Scanning from the end keeps the remaining indexes valid
		// after each removal.
		for(int i = imformationBeansList.size()-1; i>0;i--){

			if(imformationBeansList.get(i).getTemp() == 0 && imformationBeansList.get(i - 1).getTemp() == 0){

				imformationBeansList.get(i - 1).setEndY(imformationBeansList.get(i).getEndY() );
				imformationBeansList.remove(i);
				if(selectIndex > 0 && i < selectIndex&& isRemoveSelected){
					selectIndex = i -1;
				}
			}

		}

		}


	}


	/**
	 * False only right after the selected segment was removed, which stops addEmptyTempDataToList
	 * from moving selectIndex.
	 */
	private boolean  isRemoveSelected = true;
	/**
	 * 一旦手指离开屏幕立即整理集合数据
	 */
	private void updatingListData(float currentX,float currentY) {


		// Runs on every finger lift, but only when something is selected. Otherwise the list is
		// left as it is.
		if (selectIndex>=0){
			for(int i=imformationBeansList.size()-1; i>=0; i--){

				// Scanning from the end, the first zero-height segment found is removed and the
				// loop stops, so one collapsed segment is removed per lift.
				if(imformationBeansList.get(i).getStartY() != imformationBeansList.get(i).getEndY()){
					isRemoveSelected = true;
					continue;
				}else{
					// Removing the selected segment clears the selection and its stored bounds
					// before telling the listener.
					if(i == selectIndex){
						tempYBottom = 0;
						tempYTop = 0;

						selectIndex = -1;
						isRemoveSelected = false;
						listener.tempTemoveOnlick();
					}
					imformationBeansList.remove(i);
					break;
				}


					}

				// Finds the selected segment again by the exact bits of its stored top and bottom,
				// since removal may have shifted its index.
				for(int i = 0;i<imformationBeansList.size();i++){
					if(Float.floatToRawIntBits(tempYTop) == Float.floatToRawIntBits(imformationBeansList.get(i).getStartY())&&
							 	Float.floatToRawIntBits(tempYBottom) == Float.floatToRawIntBits(imformationBeansList.get(i).getEndY())){
						selectIndex = i;
						break;
					}
				}
				// An emptied list gets one blank covering the whole height, so later code can read
				// index 0.
				if(imformationBeansList.size() == 0){
						StirAndTempImformationBean bean = new StirAndTempImformationBean();
						bean.setStartY(tapHeight);
						bean.setEndY(totalHeight);
						bean.setTemp(0);
						bean.setTotalWith(totalWith);
						bean.setTotalHeight(totalHeight);
						imformationBeansList.add(bean);
					}

					addEmptyTempDataToList();
				//异步更新数据
				mHandler.sendEmptyMessage(0);

			}else{
				return;
			}


	}
	/**
	 * Created without a looper argument, it runs on the thread that built the view. The message is
	 * handled after the current touch event returns.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Sorting restores top-to-bottom order after beans were appended or inserted. The
			// edge-drag code relies on that order when it treats index-1 as the segment above.
			Collections.sort(imformationBeansList,mSortComparator);
			for(int i = 0;i<imformationBeansList.size();i++){
				// No break: if two beans share the stored bounds, the last one wins.
				if(Float.floatToRawIntBits(tempYTop) == Float.floatToRawIntBits(imformationBeansList.get(i).getStartY())&&
						Float.floatToRawIntBits(tempYBottom) == Float.floatToRawIntBits(imformationBeansList.get(i).getEndY())){
					selectIndex = i;
				}
				XLog.d("插入排序后","imformationBeansList.get(i).getStartY()==>"+imformationBeansList.get(i).getStartY()+"; imformationBeansList.get(i).getEndY()==" +imformationBeansList.get(i).getEndY()+"; imformationBeansList.get(i).getTemp()"+imformationBeansList.get(i).getTemp());

			}
			XLog.d("imformationBeansList.size()==>"+imformationBeansList.size());
		}
	};


	/**
	 * Raw Comparator over StirAndTempImformationBean; other element types would throw
	 * ClassCastException.
	 */
	public static class SortComparator implements Comparator{
		public SortComparator(){
		}

		@Override
		public int compare(Object lhs, Object rhs) {

			StirAndTempImformationBean  detial1 = (StirAndTempImformationBean) lhs;
			StirAndTempImformationBean  detial2 = (StirAndTempImformationBean) rhs;

			// Both startY values are truncated to int before subtracting, so 120.7 and 120.2
			// compare as equal.
			int result = (int) (detial1.getStartY()) - (int) detial2.getStartY();
			return result;
		}
	}

	/**
	 * 判断点击事件落在哪个火候上
	 */
	private void isSlected(float currentX,float currentY) {
		// Checks every bean against the tap and, for the one hit, loads its temp, bar width and
		// bounds into the selection fields, then positions a thumb. Nothing breaks out of the
		// loop, so a later match would overwrite an earlier one.
		for(int i=0;i<imformationBeansList.size();i++){

			if(imformationBeansList.get(i).getTemp() == 0){
				// A blank is only selectable when it is more than 100px tall and the tap is in the
				// first column.
				if((imformationBeansList.get(i).getEndY()-imformationBeansList.get(i).getStartY()) > 100){
					//火候是否足够高
					booleanX = (currentX <= graywith && currentX > 0);
				}else booleanX =  false;
			}
			if(imformationBeansList.get(i).getTemp() == 10){
				booleanX = (currentX > 0 && currentX <= graywith*2);
			}
			else if(imformationBeansList.get(i).getTemp() == 15){
				booleanX = (currentX > 0 && currentX <= graywith*3);
			}
			else if(imformationBeansList.get(i).getTemp() == 20){
				booleanX = (currentX > 0 && currentX <= graywith*4);
			}

			// Half-open range: a tap exactly on a shared edge selects the lower segment.
			booleanY = (currentY >= imformationBeansList.get(i).getStartY() && currentY <imformationBeansList.get(i).getEndY());
			//是否落在某个温度的区间内
			if(booleanY && booleanX){
				CurrentTemp = imformationBeansList.get(i).getTemp();

				if(CurrentTemp == 0){
					CurrentWith = graywith;
				}
				else if(CurrentTemp == 10){
					CurrentWith = graywith*2;
				}
				else if(CurrentTemp == 15){
					CurrentWith = graywith*3;
				}
				else if(CurrentTemp == 20){
					CurrentWith = graywith*4;
				}
				tempYTop = imformationBeansList.get(i).getStartY();
				tempYBottom = imformationBeansList.get(i).getEndY();

				selectIndex = i;
				judgeShowThumbPosition(currentX,currentY,CurrentWith,tempYTop,tempYBottom);
			}

		}
	}

	/**
	 * 将list中火候数据为x轴平移坐标
	 */
	private void updatingXList() {

		// Writes CurrentTemp into the selected bean only; with no selection or no list it does
		// nothing.
		if(imformationBeansList != null){
			for(int i=0;i<imformationBeansList.size();i++){

				if(selectIndex == i){
					imformationBeansList.get(i).setTemp(CurrentTemp);
					return;
				}
			}
		}
	}

	/**
	 * 将list中火候数据为Top平移坐标
	 */
	private void updatingTopYList(float y) {
		Log.d("Scroll","+++++++++++++++++ Y ++++++++++++++++++++  :"+y+"+++++++++++++++++ scrollY ++++++++++++++++++++  :"+getScrollY());


		if(imformationBeansList != null){

				float dy = 0;
				// Clamps the new top edge y for the selected segment. If the segment above is a
				// blank, that blank's end moves with the edge, down to its own start at most. If
				// the segment above is heated, the edge cannot rise past that segment's end. The
				// segment's own end is always the lower limit.
				if(selectIndex != 0){
					//上一个是空块
					if(imformationBeansList.get(selectIndex -1).getTemp() == 0){
						//是否大于等于上一个的起点
						dy = y;
						// Example: blank above at 100..200, selected at 200..400. y 150 gives 150,
						// and the blank becomes 100..150; y 50 stops at 100, leaving the blank
						// zero high so updatingListData can remove it.
						if(y < imformationBeansList.get(selectIndex -1).getEndY()){
							if(y < imformationBeansList.get(selectIndex -1).getStartY()){
								dy = imformationBeansList.get(selectIndex -1).getStartY();
							}
						}
						//是否小于等于本层的下边界
						if(dy > imformationBeansList.get(selectIndex).getEndY()){
							dy = imformationBeansList.get(selectIndex).getEndY();
						}

						imformationBeansList.get(selectIndex -1).setEndY(dy);
					}else{

						//上层是火候块
						if(y > imformationBeansList.get(selectIndex -1).getEndY()){

							// The edge never passes below the segment's own bottom, so the height
							// cannot go negative.
							if(y > imformationBeansList.get(selectIndex).getEndY()){
								dy = imformationBeansList.get(selectIndex).getEndY();
							}
							else if(imformationBeansList.get(selectIndex).getEndY() <= imformationBeansList.get(selectIndex).getStartY()){
								dy = imformationBeansList.get(selectIndex).getEndY() ;
							}else{
								dy = y;
							}

						}else{
							//小于等于上层的下边界
							dy = imformationBeansList.get(selectIndex -1).getEndY();
						}

					}

				}
				else{
					// The first segment stops at the top band; y 60 with tapHeight 100 gives 100.
					if(y > tapHeight){
						//小于本层的BottomY
						if(y > imformationBeansList.get(selectIndex).getEndY()){
							dy = imformationBeansList.get(selectIndex).getEndY();
						}else{
							dy = y;
						}

					}else{
						//不超过顶部标签高度
						dy = tapHeight;
                    }
				}

			// The listener receives the clamped edge, not the finger position.
			imformationBeansList.get(selectIndex).setStartY(dy);
			listener.tempOnclick(dy);
		}
	}

	/**
	 * 将list中火候数据为Bottom平移坐标
	 */
	private void updatingBottomYList(float y) {
		if(imformationBeansList != null){
			float dy = 0;
				// Mirror of updatingTopYList for the bottom edge. A blank below is shrunk or grown
				// to follow the edge, a heated segment below is a hard stop, and the segment's own
				// start is the upper limit.
				if(selectIndex != imformationBeansList.size() - 1){
					//下一个是空块
					if(imformationBeansList.get(selectIndex + 1).getTemp() == 0){
						//是否小于等于下一个的终点
						dy = y;
						// The edge may push the blank below down to its end but no further,
						// leaving it zero high at worst.
						if(y > imformationBeansList.get(selectIndex + 1).getStartY()){
							if(y > imformationBeansList.get(selectIndex + 1).getEndY()){
								dy = imformationBeansList.get(selectIndex + 1).getEndY();
							}
						}
						//是否大于等于本层的上边界
						if(dy < imformationBeansList.get(selectIndex).getStartY()){
							dy = imformationBeansList.get(selectIndex).getStartY();
						}

						imformationBeansList.get(selectIndex + 1).setStartY(dy);

					}else{
						if(y < imformationBeansList.get(selectIndex + 1).getStartY()){
							if(y < imformationBeansList.get(selectIndex).getStartY()){
								dy = imformationBeansList.get(selectIndex).getStartY();
							}else{
								dy = y;
							}

						}else{
							//大于等于下一个的开始Y
							dy = imformationBeansList.get(selectIndex + 1).getStartY();
						}

					}

				}
				else{
					//大于本层的StartY
					if(y < totalHeight + tapHeight){
						// The last segment's end is held between its own start and totalHeight +
						// tapHeight.
						if(y < imformationBeansList.get(selectIndex).getStartY()){
							dy = imformationBeansList.get(selectIndex).getStartY();
						}else{
							dy = y;
						}
					}else{
					    dy = totalHeight + tapHeight;
                    }

				}

			imformationBeansList.get(selectIndex).setEndY(dy);
			listener.tempOnclick(dy);
		}
	}
	/**
	 * Current drag target: -1 none yet, 2 the sideways thumb, 1 the top edge, 0 the bottom edge.
	 * Reset on each finger down.
	 */
	private int DragPos = -1;/// 拖动位置

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Without a list the view declines the touch.
		if (imformationBeansList == null) return false;
		float currentX = event.getX();
		float currentY = event.getY();

		// Refreshing the bounds here keeps the hit tests below in step with edits made by the
		// previous event.
		if(selectIndex >= 0 && imformationBeansList.size()-1>=selectIndex){
			tempYTop = imformationBeansList.get(selectIndex).getStartY();
			tempYBottom = imformationBeansList.get(selectIndex).getEndY();
		}
		switch (event.getAction()) {
			// Only records the start point. Selection happens on lift, so a drag is not also read
			// as a tap.
			case MotionEvent.ACTION_DOWN:
				DragPos = -1;
				mLastMotionX = currentX;
				mLastMotionY = currentY;

				break;
			case MotionEvent.ACTION_MOVE:

				// A sideways drag starts only on the horizontal thumb; once DragPos is 2, later
				// moves still reach the step logic while they stay on the thumb.
				if ((DragPos == 2 || DragPos == -1) && touchHorziontalSizeIcon(currentX, currentY, CurrentWith, tempYTop, tempYBottom))
				{
					DragPos = 2;
					final float dx = mLastMotionX - currentX;
					//横向左右滑动
					if (dx < -10) {
						// Each step needs more than 10px of travel since the last step, because
						// mLastMotionX is reset after it. For example, a two-column bar (temp 10)
						// dragged 15px right becomes three columns, temp 15.
						if (Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith * 3)) {
							CurrentWith = graywith * 4;
							CurrentTemp = 20;
						} else if (Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith * 2)) {
							CurrentWith = graywith * 3;
							CurrentTemp = 15;
						} else if (Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith)) {
							CurrentWith = graywith * 2;
							CurrentTemp = 10;
						}

						//火候数据改变
						updatingXList();
						setHorizontalThumb(CurrentWith, tempYTop, tempYBottom);
						mLastMotionX = currentX;

						postInvalidate();

					} else if (dx > 10) {

						// Dragging left steps down to one column, temp 0; at one column it stays.
						if (Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith * 4)) {
							CurrentWith = graywith * 3;
							CurrentTemp = 15;
						} else if (Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith * 3)) {
							CurrentWith = graywith * 2;
							CurrentTemp = 10;
						} else if (Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith * 2)) {
							CurrentWith = graywith;
							CurrentTemp = 0;
						} else if (Float.floatToRawIntBits(CurrentWith) == Float.floatToRawIntBits(graywith)) {

						}

						//火候数据改变
						updatingXList();

						setHorizontalThumb(CurrentWith, tempYTop, tempYBottom);
						mLastMotionX = currentX;

						postInvalidate();
					}
				} else if ((DragPos == 1 && Float.floatToRawIntBits(CurrentWith) != Float.floatToRawIntBits(graywith)))
				{
					// An edge drag that has started keeps going even after the finger leaves the
					// arrow. Blank segments, at width graywith, cannot be resized.
					final float dy = tempYTop - currentY;
					// The finger must be 10 to 70px from the edge: smaller moves are ignored, and
					// a jump past 70px drops the drag. For example, top 300 and finger 285 give
					// |dy| = 15, so the edge moves to 285 before clamping.
					if (Math.abs(dy) < 70 && Math.abs(dy) > 10)
					{
						//圈定范围内 竖向随之移动
						//判断是否冲出了边界,并更新imformationBeansList
						judgeCoordinateIsOverScopeTop(currentY);

						if (selectIndex >= 0 && imformationBeansList.size() - 1 >= selectIndex) {
							// Records the direction of the top edge move for addTempDataToList.
							setUpglideTopY(imformationBeansList.get(selectIndex).getStartY(), tempYTop);
						}
					}
				} else if (DragPos == 0 && Float.floatToRawIntBits(CurrentWith) != Float.floatToRawIntBits(graywith))
				{
					DragPos = 0;
					final float dy = tempYBottom - currentY;
					if (Math.abs(dy) < 70 && Math.abs(dy) > 10)
					{
						//圈定范围内 竖向随之移动
						//判断是否冲出了边界,并更新imformationBeansList
						judgeCoordinateIsOverScopeBottom(currentY);

						if (selectIndex >= 0 && imformationBeansList.size() - 1 >= selectIndex)
							setGlideBottomY(imformationBeansList.get(selectIndex).getEndY(), tempYBottom);
					}
				} else if (touchVerticalTopSizeIcon(currentX, currentY, CurrentWith, tempYTop) && Float.floatToRawIntBits(CurrentWith) != Float.floatToRawIntBits(graywith))
				{
					// First move on the up arrow at the top edge: this claims the drag as a
					// top-edge drag.
					DragPos = 1;

					final float dy = tempYTop - currentY;
					if (Math.abs(dy) < 70 && Math.abs(dy) > 10)
					{
						//圈定范围内 竖向随之移动
						//判断是否冲出了边界,并更新imformationBeansList
						judgeCoordinateIsOverScopeTop(currentY);

						if (selectIndex >= 0 && imformationBeansList.size() - 1 >= selectIndex)
							setUpglideTopY(imformationBeansList.get(selectIndex).getStartY(), tempYTop);
					}
				} else if (touchVerticalBottomSizeIcon(currentX, currentY, CurrentWith, tempYBottom) && Float.floatToRawIntBits(CurrentWith) != Float.floatToRawIntBits(graywith))
				{
					// First move on the arrow at the bottom edge claims a bottom-edge drag.
					DragPos = 0;

					final float dy = tempYBottom - currentY;
					if (Math.abs(dy) < 70 && Math.abs(dy) > 10)
					{
						//圈定范围内 竖向随之移动
						//判断是否冲出了边界,并更新imformationBeansList
						judgeCoordinateIsOverScopeBottom(currentY);

						if (selectIndex >= 0 && imformationBeansList.size() - 1 >= selectIndex)
							setGlideBottomY(imformationBeansList.get(selectIndex).getEndY(), tempYBottom);


					}
				}

				break;
			case MotionEvent.ACTION_UP:
				// Only a lift with no drag counts as a tap, and only when isNotOntouch is true.
				if(isNotOntouch && DragPos == -1){
					isSlected(currentX,currentY);

					//刷新界面
					postInvalidate();
				}
				// Tidies the list after every lift, whether it was a tap or a drag.
				updatingListData(currentX,currentY);
				postInvalidate();
				break;

		}
		// Returning false from ACTION_DOWN means Android sends no further events of that gesture,
		// so isNotOntouch also decides whether dragging works at all.
		return isNotOntouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		execute(canvas);
	}


	/**
	 * Each bean is drawn as its gray column and its bar, then the column dividers, the selected
	 * segment's dashed edges and at most one thumb on top.
	 */
	private void execute(Canvas canvas) {
		if(imformationBeansList!=null){
			for(int i=0; i<imformationBeansList.size(); i++){
				init(imformationBeansList.get(i).getStartY(), imformationBeansList.get(i).getEndY(), imformationBeansList.get(i).getTemp(), imformationBeansList.get(i).getTotalWith(), imformationBeansList.get(i).getTotalHeight());

				if(grayPaint != null)
					canvas.drawRect(grayRectF, grayPaint);
				if(orangePaint != null){

					// The shared paint's color is set again for every bar, because the selected
					// color would otherwise carry over to the next bars.
					if(isVisible&& selectIndex == i){
						orangePaint.setColor(selectedColor);
						canvas.drawRect(orangeRectF, orangePaint);

					}else if(isActivateTempEditStatus){
						orangePaint.setColor(defaultColor);
						canvas.drawRect(orangeRectF, orangePaint);
					}else{
						orangePaint.setColor(orangeColor);
						canvas.drawRect(orangeRectF, orangePaint);

					}

				}
			}


			//显示时绘制分割线
			if(isVisible){
				// Four 1px-wide lines at each column's right edge, from y 0 to sreenHeight.
				canvas.drawLine(graywith, 0, graywith+1, sreenHeight, cutlinePaint);
				canvas.drawLine(graywith*2, 0, graywith*2+1, sreenHeight, cutlinePaint);
				canvas.drawLine(graywith*3, 0, graywith*3+1, sreenHeight, cutlinePaint);
				canvas.drawLine(graywith*4, 0, graywith*4+1, sreenHeight, cutlinePaint);

			}

			// The bounds check guards against a selectIndex left stale before the handler has
			// re-sorted the list.
			if(selectIndex >= 0 && imformationBeansList.size()-1>=selectIndex) {
				if (isVisible) {
					Path path1 = new Path();
					path1.moveTo(0, imformationBeansList.get(selectIndex).getStartY());
					path1.lineTo(CurrentWith, imformationBeansList.get(selectIndex).getStartY());
					canvas.drawPath(path1, dashPaint);

					Path path2 = new Path();
					path2.moveTo(0, imformationBeansList.get(selectIndex).getEndY());
					path2.lineTo(CurrentWith, imformationBeansList.get(selectIndex).getEndY());
					canvas.drawPath(path2, dashPaint);

					Log.e("火候虚线位置2","CurrentWith==>"+CurrentWith+"; tempYTop=>"+tempYTop+"; tempYBottom=>"+tempYBottom
							+"; imformationBeansList.get(i).getStartY()=>" +imformationBeansList.get(selectIndex).getStartY()
							+"; imformationBeansList.get(i).getEndY()=>" +imformationBeansList.get(selectIndex).getEndY());
				}

				//icon绘制
				if (isVisible && null != horizonticalMatrix && horizontalPaint != null) {
					// Thumb matrices are drawn only when set; a fresh selection with no tap on a
					// thumb yet draws no thumb.
					canvas.drawBitmap(horizontalBitmap, horizonticalMatrix, horizontalPaint);

				}
				if (isVisible&&  null != verticalTopMatrix && verticalPaint != null) {
					canvas.drawBitmap(verticalBitmap, verticalTopMatrix, verticalPaint);

				}
				if (isVisible && null != verticalBottomMatrix && verticalPaint != null) {
					canvas.drawBitmap(verticalBitmap, verticalBottomMatrix, verticalPaint);

				}
			}


		}


	}

	/**
	 * Keeps the size from View's default measuring unchanged.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
	}



}
