/*
 * Draws a round selector split into equal sectors and turns touches into sector numbers. Touch
 * points are shifted so the circle's centre sits at (radius, radius), and whichSector measures
 * distance and angle from there, keeping only touches in the ring between insideRadius and radius.
 * A press stores the sector in selectId and redraws, and a release in that same sector reports it
 * through OnClickListener. onDraw picks a full-size bitmap from selectId and childMenuSize, so a
 * picture shows the choice rather than drawn arcs. radius, childMenuSize and offsetAngle come from
 * XML attributes and no setter changes them afterwards.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selvotra.app.R;

public class RoundMenuView extends ImageView implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector;
	private static final int CHILD_SIZE_DEFAULT = 4;                      //每个圆内的小扇形数目
	private static final int OFFSET_ANGLE_DEFAULT = 0;
	private static final int RADIUS_DEFAULT = 250;
	/**
	 * Labels drawn by drawArc, indexed by sector number; index 0 is the sector that starts at
	 * offsetAngle.
	 */
	private String[] itemStrs = new String[] { "大火","OFF", "小火", "中火" };

	private int childMenuSize = CHILD_SIZE_DEFAULT;
    /**
     * Width of one sector in degrees, e.g. 4 sectors give 90; recomputed in the constructor once
     * the real count is read.
     */
    private float childAngle = 360f / childMenuSize;
	private float offsetAngle = OFFSET_ANGLE_DEFAULT;                         //该项目里设为0
    /**
     * -1 means no sector is selected, and onDraw then shows the off image.
     */
    private int selectId = -1;
	private int rate = 5;

	public interface OnClickListener  {      //点击扇区时回调扇区编号
		void onClick(int id);
	}

	private RoundMenuView.OnClickListener onClickListener = null;  //扇区点击回调
	private Paint paint;

	public RoundMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();

		// 属性下标 0：半径，1：扇区数，2：偏移角度
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RoundMenuView);
        // Without the attribute, the 250 default is treated as dp and converted to pixels, so on a
        // 2x density screen radius becomes 500.
        radius = a.getDimensionPixelSize(0,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,radius,getResources().getDisplayMetrics()));
        childMenuSize = a.getInt(1,CHILD_SIZE_DEFAULT);
        offsetAngle = a.getInt(2,OFFSET_ANGLE_DEFAULT);
        // Must be recomputed here because the field initializer used the default count; a count of
        // 0 yields Infinity rather than an exception, since the division is in float.
        childAngle = 360f / childMenuSize;
        // E.g. radius 250 gives insideRadius 115, and touches closer to the centre than that are
        // ignored by whichSector.
        insideRadius = radius/2 - 10;       //中心圆比外层小
        a.recycle();
    }


	private void init() {
		paint = new Paint();

		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// The detector is fed every event from onTouchEvent, but the listener callbacks below
		// change nothing, so sector logic lives in onTouchEvent itself.
		gestureDetector = new GestureDetector(this);
	}

	public void setOnClickListener(RoundMenuView.OnClickListener onClickListener) {    //使用前先注册下监听
		this.onClickListener = onClickListener;
	}

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId){
        // Selects a sector from code and redraws it; the click listener is not called.
        this.selectId = selectId;
        invalidate();
    }

	@Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Mirrored into enable because onTouchEvent checks that field, not isEnabled().
        this.enable = enabled;
    }

	private void drawArc(Canvas canvas, RectF rect){  //画出选中的扇形和各扇区的文字
		for(int i = 0; i < childMenuSize ; i++){
			paint.setColor(0xfff46341);
			if(i == selectId){
				paint.setStyle(Paint.Style.FILL);
				// Canvas angles run clockwise from 3 o'clock, which matches whichSector because
				// screen y grows downward.
				canvas.drawArc(rect, i * childAngle + offsetAngle, childAngle, true, paint);
			}
            // Labels sit at two thirds of the radius on each sector's bisector; with 4 sectors,
            // offset 0 and radius 250, sector 0's label point is about (367, 367).
            double textX = radius + getRoundX(2*(radius/3), i, childMenuSize, offsetAngle + childAngle/2f);
            double textY = radius + getRoundY(2*(radius/3), i, childMenuSize, offsetAngle + childAngle/2f);
            String text = itemStrs[i];
            paint.setTextSize(30);  //字体大小
			Rect strBounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), strBounds);      //获取文字所在的矩形框
			int strWidth = strBounds.width();                       //获得字体所在矩形框的宽度
	        int strHeight = strBounds.height();                       //获得字体所在矩形框的高度
			paint.setColor(Color.WHITE);
			// x is moved left by half the text width to centre it; y is the baseline, raised by
			// half the text height.
			canvas.drawText(text, (float) textX - strWidth/2, (float) textY - strHeight/2, paint);
		}
	}  

	/**
	 * 中文转化坐标用
	 */
	private double getRoundX(float radious,int idx,int slice,float from_angle){          //float 32bit ,double 64bit
		// 2*idx*PI/slice is the start angle of sector idx in radians; from_angle is given in
		// degrees and converted before being added.
		return radious *Math.cos(2 * idx * Math.PI / slice + Math.PI/180 * from_angle);
	}

	private double getRoundY(float radious,int idx,int slice,float from_angle){
		return radious *Math.sin(2 * idx * Math.PI / slice + Math.PI/180 * from_angle);
       }
    private int radius = RADIUS_DEFAULT;
    private int insideRadius = 120;
    private boolean enable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {                 //触摸事件，监听下
	     // Returning false while disabled refuses the gesture, so its later events do not arrive
	     // here.
	     if(!enable) return false;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press on a sector edge yields -1 and clears the selection; a press outside the
            // ring (-2) keeps the old selection but still redraws.
            int which = whichSector(event.getX() - radius, event.getY()
                    - radius,radius);
            if(which!= -2){
                selectId = which;
            }

            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            int result = whichSector(event.getX() - radius, event.getY()
                    - radius,radius);
            // A click fires only when the finger lifts in the same sector ACTION_DOWN chose; moves
            // in between are not tracked.
            if(result >= 0 && selectId == result && onClickListener != null){
                onClickListener.onClick(selectId);
            }
            break;
        }
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the move and up events of this gesture coming.
        return true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {

		Rect outRect = new Rect(0, 0, 2*radius, 2 * radius);   //外面的大的大圆环
		Rect insideRect =new Rect(radius/2+20,radius/2+20,(int)(1.5*radius)-20,(int)(1.5*radius)-20); //中心圆环


		Path path = new Path();
		// Each image is decoded and scaled on every draw, to radius by radius, then stretched into
		// the 2*radius square outRect.
		if(childMenuSize==4) {   //当页面的大按钮数量为4时.
			if(selectId==3){//大火
				Bitmap smallDaHuo = drawableToBitmap(R.drawable.tmp_level3, radius, radius);
				canvas.drawBitmap( smallDaHuo, null, outRect, paint);

			}else if(selectId==1){//小火
				Bitmap smallXiaoHuo = drawableToBitmap(R.drawable.tmp_level1, radius, radius);
				canvas.drawBitmap(smallXiaoHuo, null, outRect, paint);


			}else if(selectId==2){//中火
				Bitmap smallZhongHuo = drawableToBitmap(R.drawable.tmp_level2, radius, radius);
				canvas.drawBitmap(smallZhongHuo, null, outRect, paint);

			}else{
				// Reached for selectId 0 and for -1.
				Bitmap smallOff = drawableToBitmap(R.drawable.tmp_off, radius, radius);
				canvas.drawBitmap(smallOff, null, outRect, paint);
			}
		}else if(childMenuSize == 3){   //页面按钮数量等于3时
				if (selectId == 1) {//小
					Bitmap smallXiaofu = drawableToBitmap(R.drawable.stir_level1, radius, radius);
					canvas.drawBitmap(smallXiaofu, null, outRect, paint);

				} else if (selectId == 2) {//大
					Bitmap smallZhongfu = drawableToBitmap(R.drawable.stir_level2, radius, radius);
					canvas.drawBitmap(smallZhongfu, null, outRect, paint);

				}else{
					// Reached for selectId 0 and for -1.
					Bitmap smallOff = drawableToBitmap(R.drawable.stir_off, radius, radius);
					canvas.drawBitmap(smallOff, null, outRect, paint);
				}
			}else{

			// For other sector counts only a small triangle is drawn, from the centre line down to
			// y 240, in the paint's current colour.
			path.moveTo(radius-25, radius);
			path.lineTo(radius+25, radius);
			path.lineTo(radius, 240);
		}
		path.close();
		canvas.drawPath(path,paint); //将中间小点显示上面去			//中心的点。
    }
    
    /**
     * Returns the signed angle in whole degrees from vector (px0, py0) to (px1, py1), both taken
     * from the centre, ranging from -360 to 360; e.g. (1, 0) to (0, 1) gives 90.
     */
    private  double calculateScrollAngle(float px0, float py0,float px1, float py1 ) {
        double dif_x = px0;    //事件一
        double dif_y = py0;
        double off_x = px1;    //事件2
        double off_y = py1;
        double radian1 = Math.atan2(dif_y, dif_x);  //归一化的反正切，其实就是把xy坐标返回一个正确的弧度
        double radian2 = Math.atan2(off_y, off_x);
        double angle = Math.round((radian2 - radian1) / Math.PI * 180);//四舍五入，然后计算正确的角度
        return angle;
    }


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {

		return false;
	}
	/**
	 * Returns -2 outside the ring, -1 inside it but on a sector edge, otherwise the sector index.
	 */
	private int whichSector(double X,double Y,double R) {  //X,Y为手指触摸的位置，R为圆的半径。
		int result = -2;

		double x = X;
    	double y = Y;
		double r = Math.sqrt(x*x+y*y);
		double cx=r*x;
		double cy=r*y;
		// Multiplying both by r leaves the atan2 angle unchanged for r > 0; at the centre atan2(0,
		// 0) gives 0.
		double a = Math.atan2(cy, cx);
    	double angle = Math.round(a/Math.PI*180);

		// Angle is now whole degrees in [0, 360); e.g. x 150, y 150 gives 45, which is sector 0
		// with 4 sectors and no offset.
		if(angle<0) angle+=360;
		double offset_angle; //角度偏移量

		// Java's % keeps the sign, so an offset of -30 stays -30 here and is lifted to 330 below.
		offset_angle = offsetAngle % 360;
	    if (offset_angle < 0) {
	        offset_angle = 360 + offset_angle;
	    }
	    

    	//判断手指触点落在扇形的哪个区域中，-2：无效区域，-1：未落入任何扇区，其余为扇区编号

		if (r > R) { //如果到圆心的距离大于半径，返回-2
		    result = -2;
		} else if(r < insideRadius){
            result = -2;} else {//在圆环内，查找落入的扇区
			result = -1;
			for (int i = 0; i < childMenuSize; i++) {
			    // The 360 + angle test catches a sector that runs past 360: with offset 300,
			    // sector 0 spans 300 to 390, so a touch at 10 degrees matches as 370.
			    if(isSelect(angle, i,offset_angle) || isSelect(360 + angle, i, offset_angle) ){ //当旋转的圆一直走到角度+夹角,如果在里面，就是选中
					result = i;
					break;
				}
			}
		}
        return result;
    }
    
    private boolean isSelect(double angle,int i,double offsetAngle){     //i是圆周第i份的小扇形,offsetAngle偏移角度  360+anlge另一个可能范围
		// Both bounds are strict, so a touch exactly on an edge, e.g. 90 with 90-degree sectors,
		// matches neither neighbour.
		return angle > (childAngle * i+offsetAngle % 360) && angle <(childAngle * (i + 1 )+offsetAngle % 360);
	}





	/**
	 * Loads a resource and rescales it to width by height with filtering; e.g. a 500-pixel-square
	 * image asked for at 250 is scaled by 0.5 on each axis.
	 */
	Bitmap drawableToBitmap(int picid, int width, int height)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),picid); //所有读入的数据都要以BitMap的形式
        int bmpWidth = bitmap.getWidth();  //图片的像素宽
        int bmpHeight = bitmap.getHeight();

        // 计算缩放比例
        float scaleX = ((float) width) / bmpWidth;
        float scaleY = ((float) height) / bmpHeight;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();     //算缩放用的
        // 缩放大小
        matrix.postScale(scaleX, scaleY);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bmpWidth, bmpHeight, matrix,  true);

        return resizedBitmap;
    }


}
