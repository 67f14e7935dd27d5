/*
 * Draws a gear-shift style selector: a draggable handle over a background, with six icons in two
 * rows of three, and sends an app id from 1 to 6 when the handle reaches an icon's slot. All
 * positions are kept in unscaled units and scaled by the screen density through getInitWidthS and
 * getInitHeightS. A drag is handled in onTouchEvent, which keeps the handle on a horizontal track
 * or one of three vertical tracks, lights the icon it reaches and sends the id on release. A tap
 * on an icon instead sets a click flag, which moveHandle, called from every onDraw, turns into a
 * frame-by-frame handle animation that ends in turnOnImage. The selection flags, the click flags
 * and the static handle are the state these paths share.
 */
package com.lanmebex.pingan.first.gadang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.first.gadang.bean.ViewBean;
import com.lanmebex.util.APPGoUtil;

/**调用服务的挂挡
 */
public class GuaDangView extends View {
	
	private Context mcontext;
	
	//各图标的坐标
	private static final int bottomY = 270;
	/**
	 * The top and bottom icon rows sit at these y values and the three columns at the x values
	 * below; each icon's tap box is the 2*withHalf square that starts there.
	 */
	private static final int aboveY = 25;
	private static final int FISTL = 31;
	private static final int SECONDL = 119;
	private static final int THIRDL = 208;
	
	/**
	 * The handle's centre is its top-left corner plus this value on both axes, and a touch down
	 * within this radius of that centre starts a drag.
	 */
	private static final int halfHandle = 60;
	
	//图标半宽
	private static final int withHalf = 25;
	
	/**
	 * Selection flags are set while dragging, when the handle reaches the end of an icon's track;
	 * offView clears all of them before one is set, so a drag leaves at most one true.
	 */
	private boolean isyydh = false;
	private boolean iscxfw = false;
	private boolean isxczs = false;
	private boolean isxwzx = false;
	private boolean isqwyx = false;
	private boolean iszbsh = false;
	
	//点击标识
	private boolean isyydh_click = false;
	/**
	 * These and isyydh_click record an icon tap; while any is true, isNotClick is false, further
	 * taps and drags are ignored, and moveHandle animates the handle toward that icon.
	 */
	private boolean iscxfw_click = false;
	private boolean isxczs_click = false;
	private boolean isxwzx_click = false;
	private boolean isqwyx_click = false;
	private boolean iszbsh_click = false;
	
	/**
	 * True only while a touch that started on the handle is in progress; ACTION_UP sends a
	 * selection only when this is set.
	 */
	private boolean flag = false;
	private boolean isMove = true;
	
	private MediaPlayer mediaPlayer;
	
	/**
	 * Static, so every instance of this view shares one handle, and each constructor's initView
	 * replaces it.
	 */
	public static ViewBean  handle;
	private ViewBean bg2;
	private ViewBean yydh;
	private ViewBean cxfw;
	private ViewBean xczs;
	private ViewBean xwzx;
	
	private ViewBean qwyx;
	private ViewBean zbsh;
	
	private TranslateAnimation xAnimation;
	private TranslateAnimation yAnimation;
	
	private RotateAnimation anim1 = null;
	private RotateAnimation anim2 = null;
	private RotateAnimation anim3 = null;
	
	private int times = 0;
	//画笔
	private Paint mPaint = new Paint();
	//按屏幕密度缩放的比例
	private float widthS = 1;
	private float heightS = 1;
	
	public GuaDangView(Context con,AttributeSet attrs)
	{
		super(con,attrs);
		mcontext = con;
		
		// Both factors take the same density, so widths and heights given in the same units scale
		// identically; at density 2.0, 85 becomes 170.
		widthS = heightS = getResources().getDisplayMetrics().density;
		// This must run after the density is read, since initView scales every coordinate, and
		// before initViewClean, which uses the icons initView creates.
		initView();
		mPaint.setAntiAlias(true);
		
		initViewClean();
	}
	
	/**
	 * Multiplies by the density and truncates toward zero: at density 1.5, 31 gives 46 and -25
	 * gives -37.
	 */
	private int getInitWidthS(int width)
	{
		int result = width;
		try{
			result = (int) (width*this.widthS);
		}catch(Exception e){
			
		}
		return result;
	}
	
	private int getInitHeightS(int height){
		int result = height;
		try{
			result = (int) (height * this.heightS);
		}catch(Exception e)
		{
			
		}
		return result;
	}
	//初始化图片与坐标
	public void initView()
	{
		this.setBackgroundResource(R.drawable.gd_bg2);
		
		// The handle starts at the centre point (85, 122), the same spot turnOnImage(0) resets it
		// to.
		Point handleP = new Point();
		handleP.x = getInitWidthS(85);
		handleP.y = getInitHeightS(122);
	
		Point yydhPoint = new Point();
		yydhPoint.x = getInitWidthS(FISTL);
		yydhPoint.y = getInitHeightS(aboveY);
		
		Point cxfwPoint = new Point();
		cxfwPoint.x = getInitWidthS(SECONDL);
		cxfwPoint.y = getInitHeightS(aboveY);
		
		Point xczsPoint = new Point();
		xczsPoint.x = getInitWidthS(THIRDL);
		xczsPoint.y = getInitHeightS(aboveY);
		
		Point xwzxPoint = new Point();
		xwzxPoint.x = getInitWidthS(FISTL);
		xwzxPoint.y = getInitHeightS(bottomY);
		
		Point qwyxPoint = new Point();
		qwyxPoint.x = getInitWidthS(SECONDL);
		qwyxPoint.y = getInitHeightS(bottomY);
		
		Point zbshPoint = new Point();
		zbshPoint.x = getInitWidthS(THIRDL);
		zbshPoint.y = getInitHeightS(bottomY);
		
		handle = new ViewBean(this.mcontext,R.drawable.handle_off,handleP);
		yydh = new ViewBean(this.mcontext,R.drawable.yydh_off,yydhPoint);
		cxfw = new ViewBean(this.mcontext,R.drawable.cxfw_off,cxfwPoint);
		xczs = new ViewBean(this.mcontext,R.drawable.xczs_off,xczsPoint);
		xwzx = new ViewBean(this.mcontext,R.drawable.xwzx_off,xwzxPoint);
		qwyx = new ViewBean(this.mcontext,R.drawable.qwyx_off,qwyxPoint);
		zbsh = new ViewBean(this.mcontext,R.drawable.zbsh_off,zbshPoint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Icons are drawn before the handle, so the handle paints over them.
		canvas.drawBitmap(yydh.getImg(), yydh.getCoordX(), yydh.getCoordY(), mPaint);
		canvas.drawBitmap(cxfw.getImg(), cxfw.getCoordX(), cxfw.getCoordY(), mPaint);
		canvas.drawBitmap(xczs.getImg(), xczs.getCoordX(), xczs.getCoordY(), mPaint);
		canvas.drawBitmap(xwzx.getImg(), xwzx.getCoordX(), xwzx.getCoordY(), mPaint);
		canvas.drawBitmap(qwyx.getImg(), qwyx.getCoordX(), qwyx.getCoordY(), mPaint);
		canvas.drawBitmap(zbsh.getImg(), zbsh.getCoordX(), zbsh.getCoordY(), mPaint);
		canvas.drawBitmap(handle.getImg(), handle.getCoordX(), handle.getCoordY(), mPaint);
		
		// Advances any tap animation by one step; moveHandle calls invalidate while a click flag
		// is set, so each draw schedules the next until the target is reached.
		moveHandle();
	}
	
	//判断是否为未点击任一个图标的状态
	private boolean isNotClick()
	{
		return (!isyydh_click && !iscxfw_click && !isxczs_click && !isxwzx_click && !isqwyx_click && !iszbsh_click);
	}
	
	private void initClick()
	{
		isyydh_click = false;
		iscxfw_click = false;
		isxczs_click = false;
		isxwzx_click = false;
		isqwyx_click = false;
		iszbsh_click = false;
	}
	
	//点击后手柄每帧移动的速度
	private  int clickMoveX = 15;
	private  int clickMoveY = 5;
	/**
	 * Moves the handle one frame toward the tapped icon's end of track. The right and left columns
	 * first move along x by clickMoveX until x reaches 173 or -2, then along y by clickMoveY until
	 * y reaches the top end 67 (aboveY + halfHandle - 18) or the bottom end 177 (bottomY - 93). At
	 * the end it clears the click flags and calls turnOnImage, which snaps the handle to the exact
	 * slot and sends the id.
	 */
	private void moveHandle()
	{
		if(iszbsh_click)
		{
			handle.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.handle_on)).getBitmap());
			// Example at density 1, starting from the centre: x goes 85, 100, ... 175 in six
			// steps, then y goes 122, 127, ... 177 in eleven steps, and turnOnImage(6) sets x back
			// to 173.
			if(handle.getCoordX() < getInitWidthS(173))
			{
				handle.setCoordX(handle.getCoordX() + getInitWidthS(clickMoveX));
				handle.setCoordY(handle.getCoordY());
			}
			else if(handle.getCoordX() >= getInitWidthS(173))
			{
				if(handle.getCoordY() < getInitHeightS(bottomY - 93))
				{
					handle.setCoordX(handle.getCoordX());
					handle.setCoordY(handle.getCoordY() + getInitHeightS(clickMoveY));
				}
				else if(handle.getCoordY() >= getInitHeightS(bottomY - 93))
				{
					//end animation
					initClick();
					// initClick runs first, so the moveHandle call in the next onDraw finds no
					// flag set; that last draw shows the final position and the animation loop
					// stops.
					turnOnImage(6);
				}
			}
			invalidate();
		}
		else if(isxczs_click)
		{
			handle.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.handle_on)).getBitmap());
			if(handle.getCoordX() < getInitWidthS(173))
			{
				handle.setCoordX(handle.getCoordX() + getInitWidthS(clickMoveX));
				handle.setCoordY(handle.getCoordY());
			}
			else if(handle.getCoordX() >= getInitWidthS(173))
			{
				if(handle.getCoordY() > getInitHeightS(aboveY + halfHandle - 18))
				{
					handle.setCoordX(handle.getCoordX());
					handle.setCoordY(handle.getCoordY() - getInitHeightS(clickMoveY));
				}
				else if(handle.getCoordY() <= getInitHeightS(aboveY + halfHandle - 18))
				{
					//end animation
					initClick();
					turnOnImage(3);
				}
			}
			invalidate();
		}
		else if(isqwyx_click)
		{
			handle.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.handle_on)).getBitmap());
			// Only y changes for the middle column; x stays where it is until turnOnImage(5) sets
			// it to 85 at the end.
			if(handle.getCoordY() < getInitWidthS(bottomY - 93))
			{
				handle.setCoordX(handle.getCoordX());
				handle.setCoordY(handle.getCoordY() + getInitHeightS(clickMoveY));
			}
			else if(handle.getCoordY() >= getInitWidthS(bottomY - 93))
			{
				//end animation
				initClick();
				
				turnOnImage(5);
			}
			invalidate();
		}
		else if(iscxfw_click)
		{
			handle.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.handle_on)).getBitmap());
			if(handle.getCoordY() > getInitHeightS(aboveY + halfHandle - 18))
			{
				handle.setCoordX(handle.getCoordX());
				handle.setCoordY(handle.getCoordY() - getInitHeightS(clickMoveY));
			}
			else if(handle.getCoordY() <= getInitHeightS(aboveY + halfHandle - 18))
			{
				//end animation
				initClick();
				turnOnImage(2);
			}
			invalidate();
		}
		else if(isxwzx_click)
		{
			// Left column example at density 1, starting from 85: x steps through 70, 55, 40, 25,
			// 10 and -5 before the y phase starts.
			if(handle.getCoordX() > getInitWidthS(-2))
			{
				handle.setCoordX(handle.getCoordX() - getInitWidthS(clickMoveX));
				handle.setCoordY(handle.getCoordY());
			}
			else if(handle.getCoordX() <= getInitWidthS(-2))
			{
				if(handle.getCoordY() < getInitHeightS(bottomY - 93))
				{
					handle.setCoordX(handle.getCoordX());
					handle.setCoordY(handle.getCoordY() + getInitHeightS(clickMoveY));
				}
				else if(handle.getCoordY() >= getInitHeightS(bottomY - 93))
				{
					//end animation
					initClick();
					turnOnImage(4);
				}
			}
			invalidate();
		}
		else if(isyydh_click)
		{
			if(handle.getCoordX() > getInitWidthS(-2))
			{
				handle.setCoordX(handle.getCoordX() - getInitWidthS(clickMoveX));
				handle.setCoordY(handle.getCoordY());
			}
			else if(handle.getCoordX() <= getInitWidthS(-2))
			{
				if(handle.getCoordY() > getInitHeightS(aboveY + halfHandle - 18))
				{
					handle.setCoordX(handle.getCoordX());
					handle.setCoordY(handle.getCoordY() - getInitHeightS(clickMoveY));
				}
				else if(handle.getCoordY() <= getInitHeightS(aboveY + halfHandle - 18))
				{
					//end animation
					initClick();
					turnOnImage(1);
				}
			}
			invalidate();
		}
	}
	
	/**
	 * Hit-tests a tap against each icon's box, strictly inside the 2*withHalf square from its
	 * top-left corner, and sets at most one click flag; it does nothing while an animation is
	 * pending. Example at density 1: (220, 280) lies inside 208..258 by 270..320, so iszbsh_click
	 * is set.
	 */
	private void clickSelected(int X,int Y)
	{
		Log.i("adc--X,Y--", X + "---" + Y);
		if(isNotClick())
		{
			if(X > getInitWidthS(THIRDL) && X < getInitWidthS(THIRDL + 2*withHalf) && Y > getInitHeightS(bottomY) && Y < getInitHeightS(bottomY + 2*withHalf))
			{
				Log.i("adc--X,Y--", X + "---" + Y);
				iszbsh_click = true;
			}
			else if(X > getInitWidthS(THIRDL) && X < getInitWidthS(THIRDL + 2*withHalf) && Y > getInitHeightS(aboveY) && Y < getInitHeightS(aboveY + 2*withHalf))
			{
				isxczs_click = true;
			}
			else if(X > getInitWidthS(SECONDL) && X < getInitWidthS(SECONDL + 2*withHalf) && Y > getInitHeightS(bottomY) && Y < getInitHeightS(bottomY + 2*withHalf))
			{
				isqwyx_click = true;
			}
			else if(X > getInitWidthS(SECONDL) && X < getInitWidthS(SECONDL + 2*withHalf) && Y > getInitHeightS(aboveY) && Y < getInitHeightS(aboveY + 2*withHalf))
			{
				iscxfw_click = true;
			}
			else if(X > getInitWidthS(FISTL) && X < getInitWidthS(FISTL + 2*withHalf) && Y > getInitHeightS(bottomY) && Y < getInitHeightS(bottomY + 2*withHalf))
			{
				isxwzx_click = true;
			}
			else if(X > getInitWidthS(FISTL) && X < getInitWidthS(FISTL + 2*withHalf) && Y > getInitHeightS(aboveY) && Y < getInitHeightS(aboveY + 2*withHalf))
			{
				isyydh_click = true;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	//事件监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		int X = (int)event.getX();
		int Y = (int)event.getY();
		switch(eventaction){
			case MotionEvent.ACTION_DOWN:
				// The handle's centre is computed here. Example at density 1 with the handle at
				// (85, 122): the centre is (145, 182), so a touch at (150, 190) is about 9.4 away
				// and grabs the handle, while a touch farther than halfHandle goes to
				// clickSelected.
				int XX = handle.getCoordX() + getInitWidthS(halfHandle);
				int YY = handle.getCoordY() + getInitHeightS(halfHandle);
				double radCircle = Math.sqrt((XX - X)*(XX - X) + (YY - Y)*(YY - Y));//触点到手柄中心的距离
				if(radCircle < getInitWidthS(halfHandle) && isMove)
				{
					flag = true;
					handle.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.handle_on)).getBitmap());
				}else {
					flag = false;
					//判断点击了哪个元素并置true
					clickSelected(X, Y);
				}
				break;
				
			// Sends the selection made by the drag. The top row and the bottom-right slot go
			// through turnOnImage, which also snaps the handle; the bottom-left and bottom-middle
			// slots call play alone. With no selection and no tap animation pending, the handle
			// returns to the centre.
			case MotionEvent.ACTION_UP:
				//start animation
				if(iszbsh && flag)
				{
					turnOnImage(6);
				}
				else if(isxczs && flag)
				{
					setHandleXY(173, aboveY + halfHandle - 18);
					turnOnImage(3);
				}
				else if(iscxfw && flag)
				{
					turnOnImage(2);
				}
				else if(isqwyx && flag)
				{
					play(5);
				}
				else if(isyydh && flag)
				{
					turnOnImage(1);
				}
				else if(isxwzx && flag)
				{
					play(4);
				}
				else if(isNotClick()){
					turnOnImage(0);//复位
				}
				
				// Runs on every release, so the handle shows its off image afterwards.
				handle.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.handle_off)).getBitmap());
				break;

			case MotionEvent.ACTION_MOVE:
				// Drags are ignored while a tap animation is pending. The four region checks are
				// separate ifs, so where a touch lies in more than one region, the last match sets
				// the handle. The vertical tracks fix x at -2, 85 or 173 and let y follow the
				// finger.
				if(flag && isMove && isNotClick())
				{
					//横向轨道
					if(X >= getInitWidthS(58) && X <= getInitWidthS(229) && Y <= getInitHeightS(132) && Y >= getInitHeightS(112))
					{
						handle.setCoordX(X - getInitWidthS(halfHandle));
						handle.setCoordY(getInitHeightS(bottomY-148));
					}
					
					//循左
					if(X >= getInitWidthS(-25) && X <= getInitWidthS(73) && Y >= getInitHeightS(115) && Y <= getInitHeightS(bottomY-17))
					{
						handle.setCoordX(getInitWidthS(-2));
						handle.setCoordY(Y - getInitHeightS(halfHandle));
					}
					
					//循中
					if(X >= getInitWidthS(91) && X <= getInitWidthS(192) && Y >= getInitHeightS(110) && Y <= getInitHeightS(bottomY - 17))
					{
						handle.setCoordX(getInitWidthS(85));
						handle.setCoordY(Y - getInitHeightS(halfHandle));
					}
					
					//循右
					if(X >= getInitWidthS(219) && X <= getInitWidthS(304) && Y >= getInitHeightS(115) && Y <= getInitHeightS(bottomY - 17))
					{
						handle.setCoordX(getInitWidthS(173));
						handle.setCoordY(Y - getInitHeightS(halfHandle));
					}
					
					// The exact x comparisons pass only for a handle placed onto a vertical track.
					// A handle y below 90 lights the top icon of that column and a y above 155
					// lights the bottom one, each after offView turns the others off.
					if(handle.getCoordX() == getInitWidthS(-2) && handle.getCoordY() < getInitHeightS(90))
					{
						offView();
						yydh.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.yydh_on)).getBitmap());
						isyydh = true;
					}
					
					if(handle.getCoordX() == getInitWidthS(-2) && handle.getCoordY() > getInitHeightS(155))
					{
						offView();
						xwzx.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.xwzx_on)).getBitmap());
						isxwzx = true;
					}
					
					if(handle.getCoordX() == getInitWidthS(85)  && handle.getCoordY() < getInitHeightS(90))
					{
						offView();
						cxfw.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.cxfw_on)).getBitmap());
						iscxfw = true;
					}
					
					if(handle.getCoordX() == getInitWidthS(85) && handle.getCoordY() > getInitHeightS(155))
					{
						offView();
						qwyx.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.qwyx_on)).getBitmap());
						isqwyx = true;
					}
					
					if(handle.getCoordX() == getInitWidthS(173) && handle.getCoordY() < getInitHeightS(90))
					{
						offView();
						isxczs = true;
						xczs.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.xczs_on)).getBitmap());
					}
					
					if(handle.getCoordX() == getInitWidthS(173) && handle.getCoordY() > getInitHeightS(155))
					{
						offView();
						zbsh.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.zbsh_on)).getBitmap());
						iszbsh = true;
					}
					
					// Between the two thresholds no icon is lit and every selection flag is
					// cleared, so releasing there resets the handle.
					if(handle.getCoordY() < getInitWidthS(155) && handle.getCoordY() >= getInitHeightS(90))
					{
						offView();
					}
				}
				break;
		}
		invalidate();
		return true;
	}
	
	/*****************************
			initXY,animation
	 ******************************/
	private void turnOnImage(int appId){
		// Maps app ids to slots: 1 to 3 are the top row from the left and 4 to 6 the bottom row;
		// each snaps the handle, lights its icon and calls play. Id 0 only recentres the handle,
		// and any other id does nothing.
		switch(appId)
		{
		case 0:
			setHandleXY(85, 122);
			break;
			
		case 1:
			setHandleXY(-2, aboveY + halfHandle - 18);
			yydh.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.yydh_on)).getBitmap());
			play(appId);
			break;
			
		case 2:
			setHandleXY(85, aboveY + halfHandle - 18);
			cxfw.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.cxfw_on)).getBitmap());
			play(appId);
			break;
			
		case 3:
			setHandleXY(173, aboveY + halfHandle - 18);
			xczs.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.xczs_on)).getBitmap());
			play(appId);
			break;
			
		case 4:
			setHandleXY(-2, bottomY - 93);
			xwzx.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.xwzx_on)).getBitmap());
			play(appId);
			break;
			
		case 5:
			setHandleXY(85, bottomY - 93);
			qwyx.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.qwyx_on)).getBitmap());
			play(appId);
			break;
			
		case 6:
			setHandleXY(173, bottomY - 93);
			zbsh.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.zbsh_on)).getBitmap());
			play(appId);
			break;
		}
	}

	private void setHandleXY(int x,int y)
	{
		// Takes unscaled values and scales them here, so callers pass the same units as the class
		// constants.
		this.handle.setCoordX(getInitWidthS(x));
		this.handle.setCoordY(getInitHeightS(y));
	}
	
	
	public void offView()
	{
		// Turns every icon off and clears every selection flag. The handle and the click flags are
		// left untouched, and nothing is redrawn here.
		xwzx.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.xwzx_off)).getBitmap());
		yydh.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.yydh_off)).getBitmap());
		qwyx.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.qwyx_off)).getBitmap());
		zbsh.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.zbsh_off)).getBitmap());
		cxfw.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.cxfw_off)).getBitmap());
		xczs.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.xczs_off)).getBitmap());
		
		iszbsh = false;
		isxczs = false;
		iscxfw = false;
		isyydh = false;
		isxwzx = false;
		isqwyx = false;
	}
	
	/*******************************
	 * 			service dispatcher
	 *******************************/
	private void play(int appId)
	{
		// Hands the id, from 1 to 6 in this class, to APPGoUtil.SendDiffApp together with the
		// view's context.
		APPGoUtil.SendDiffApp(mcontext, appId);
	}
	
	public void initViewClean(){
		// Resets all seven images to their off versions and redraws; unlike offView, it keeps the
		// selection flags.
		xwzx.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.xwzx_off)).getBitmap());
		yydh.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.yydh_off)).getBitmap());
		qwyx.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.qwyx_off)).getBitmap());
		zbsh.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.zbsh_off)).getBitmap());
		cxfw.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.cxfw_off)).getBitmap());
		xczs.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.xczs_off)).getBitmap());
		handle.setImg(((BitmapDrawable)getResources().getDrawable(R.drawable.handle_off)).getBitmap());
		invalidate();
	}
}
