/*
 * Draws one scrolling column of pictures taken from the shared TigerLoadNet picture array. It
 * builds a tall strip of all ten pictures and a short stack that centres the picture chosen by the
 * current rate row, with its wrapped neighbours above and below. Both bitmaps are built in the
 * constructor and again in reloadImage, so the pictures must already be loaded. The running
 * animation's interpolator picks what onDraw draws: the strip under a LinearInterpolator, the
 * stack under a DecelerateInterpolator, and the unmoved stack once the animation ends.
 */
package com.lanmebex.pingan.game.tiger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.ArrayList;

public class TigerView extends View{
	
	public final static int VIEW_HEIGHT = 147;
		
	public static int PIC_WIDTH = 102;
	public static int PIC_HEIGHT = 85;
	
	public static final int REPEAT_PIC_SIZE = 10;
	
	/**
	 * Display density, shared by all instances and overwritten by each constructor; every scaled
	 * size below is multiplied by it.
	 */
	private static float widthS = 1f; 
	private static float heightS = 1f;
	
	
	private int tigerview_index;
	private int showNum;
	private int picLeft;
	private Animation mCurrentAnimation = null;
		private Transformation mTransformation 	= new Transformation();
		private Paint mPaint =new Paint();
		private Bitmap repeatPicture,showPicture;
		
		public TigerView(Context context, AttributeSet attrs) {
			super(context, attrs);
			
			widthS = getResources().getDisplayMetrics().density;
			heightS = getResources().getDisplayMetrics().density;
			
			// The three layout attributes are read without a namespace and parsed with
			// Integer.valueOf, so a missing or non-numeric value makes inflation throw.
			showNum = Integer.valueOf(attrs.getAttributeValue(null, "show_number"));
			picLeft = Integer.valueOf(attrs.getAttributeValue(null, "pic_left"));
			tigerview_index = Integer.valueOf(attrs.getAttributeValue(null, "index"));
			
			mPaint.setAntiAlias(true);
			createRepeatBitmap();
			showBitmap();
		}
		
		/**
		 * Scales a size by density and truncates, e.g. 102 + picLeft 10 at density 1.5 gives 168.
		 */
		private static int getInitWidthS(int value){
			float w_tmp = (float)value;
			try {
				return (int)(w_tmp * widthS);
			} catch (Exception e) {
				return value;
			}
		}
		
		private static int getInitHeightS(int value){
			float h_tmp = (float)value;
			try {
				return (int)(h_tmp * heightS);
			} catch (Exception e) {
				return value;
			}
		}
		
		public void reloadImage(){
			createRepeatBitmap();
			showBitmap();
		}
		
		/**
		 * Before scaling, the strip is 850 units tall (85 × 10), and each picture sits 70 units
		 * (147 − 77) below the previous one; null entries leave a gap.
		 */
		private void createRepeatBitmap() {
			repeatPicture = Bitmap.createBitmap(
					getInitWidthS(PIC_WIDTH + picLeft),
					getInitHeightS(PIC_HEIGHT * REPEAT_PIC_SIZE),
					Bitmap.Config.ARGB_8888
			);
			
			Canvas cv = new Canvas(repeatPicture);
			
			Bitmap temp = null;
			for (int i = 0; i < REPEAT_PIC_SIZE; i++) {
				temp = TigerLoadNet.mPicID[i];
				if (temp != null) {
					cv.drawBitmap(
							temp, 
							getInitWidthS(picLeft), 
							getInitHeightS((VIEW_HEIGHT - (PIC_HEIGHT-8)) * i), 
							mPaint);
				}
			}
			
			System.gc();
		}
		
		
		private void showBitmap(){
			// Height is the 77-unit picture pitch, scaled, times showNum, e.g. 231 for three rows
			// at density 1.
			showPicture = Bitmap.createBitmap(
					getInitWidthS(PIC_WIDTH + picLeft),
					getInitHeightS(PIC_HEIGHT-8) * showNum,
					Bitmap.Config.ARGB_8888
			);
			
			Canvas cv = new Canvas(showPicture);
			
			Bitmap temp = null;
			
			// Rate values are one-based; subtracting one gives the index of the centred picture,
			// and the wrap checks below treat 0 and 9 as the ends.
			int showIndex = TigerLoadNet.tigerRate[TigerLoadNet.tigerRateIndex][tigerview_index] - 1;
			
			// the picture above wraps around to the last one
			if(showIndex !=0){
				temp = TigerLoadNet.mPicID[showIndex-1];
				// Unscaled y is 35 − 77 = −42, so only the lower part of the upper neighbour
				// shows; the lower neighbour below sits at 35 + 77 = 112.
				cv.drawBitmap(
						temp, 
						getInitWidthS(picLeft), 
						getInitHeightS(
								(VIEW_HEIGHT - (PIC_HEIGHT-8)) / 2 - (PIC_HEIGHT-8)
								),
								mPaint);
			}else{
				temp = TigerLoadNet.mPicID[9];
				cv.drawBitmap(
						temp, 
						getInitWidthS(picLeft), 
						getInitHeightS(
								(VIEW_HEIGHT - (PIC_HEIGHT-8)) / 2 - (PIC_HEIGHT-8)
								),
								mPaint);
			}
			
			// Here the scaled 70 is halved after scaling, e.g. 140 / 2 = 70 pixels at density 2.
			temp = TigerLoadNet.mPicID[showIndex];
			cv.drawBitmap(
					temp, 
					getInitWidthS(picLeft), 
					getInitHeightS(VIEW_HEIGHT - (PIC_HEIGHT-8)) / 2, 
					mPaint);
			
			// the picture below wraps around to the first one
			if(showIndex !=9){
				temp = TigerLoadNet.mPicID[showIndex+1];
				cv.drawBitmap(
						temp, 
						getInitWidthS(picLeft), 
						getInitHeightS(
								(VIEW_HEIGHT - (PIC_HEIGHT-8)) / 2 + (PIC_HEIGHT-8)
								),
								mPaint);
				}else{
				temp = TigerLoadNet.mPicID[0];
				cv.drawBitmap(
						temp, 
						getInitWidthS(picLeft), 
						getInitHeightS(
								(VIEW_HEIGHT - (PIC_HEIGHT-8)) / 2 + (PIC_HEIGHT-8)
								),
								mPaint);
				}
			
			System.gc();
		}
		
		/**
		 * Builds an unscaled stack twice showNum cells tall. In the first half, the middle cell,
		 * index (showNum+1)/2−1 (1 for three rows), holds the rated picture. The other first-half
		 * cells get distinct random pictures when showNum is below the picture count, and the
		 * second half is fully random. Each picture is centred in its 102×85 cell.
		 */
		private void createShowBitmap() {
			
			showPicture = Bitmap.createBitmap(
					PIC_WIDTH + picLeft,
					PIC_HEIGHT * showNum * 2,
					Bitmap.Config.ARGB_8888
			);
			
			Canvas cv = new Canvas(showPicture);
			int rand_t=0;
			ArrayList<Integer> isSelect = new ArrayList<Integer>();
			Bitmap temp = null;
			
			isSelect.add(
					TigerLoadNet.tigerRate[TigerLoadNet.tigerRateIndex][tigerview_index] - 1
				);
			
			for (int i = 0; i < showNum; i++) {
				if(i==(showNum+1)/2-1){
					rand_t = TigerLoadNet.tigerRate[TigerLoadNet.tigerRateIndex][tigerview_index] - 1;
				}else{
					if(showNum<TigerLoadNet.mPicID.length){
						do{
							rand_t=(int) (Math.random()*TigerLoadNet.mPicID.length);
						}while(isSelect.contains(rand_t));
						isSelect.add(rand_t);
					}else{
						rand_t=(int) (Math.random()*TigerLoadNet.mPicID.length);
					}
				}

				temp = TigerLoadNet.mPicID[rand_t];
				int leftMargin = (PIC_WIDTH - temp.getWidth()) / 2;
				int topMargin  = (PIC_HEIGHT - temp.getHeight()) / 2;
				if (temp != null) {
					cv.drawBitmap(temp, picLeft + leftMargin, PIC_HEIGHT * i + topMargin, null);
				}				
			}

			for (int i = showNum; i < showNum * 2; i++) {
				rand_t=(int)(Math.random()*TigerLoadNet.mPicID.length);
				temp = TigerLoadNet.mPicID[rand_t];
				int leftMargin = (PIC_WIDTH - temp.getWidth()) / 2;
				int topMargin  = (PIC_HEIGHT - temp.getHeight()) / 2;
				if (temp != null) {					
					cv.drawBitmap(temp, picLeft + leftMargin, PIC_HEIGHT * i + topMargin, null);
				}
			}
			System.gc();
		}
		
				
		@Override
		public void setAnimation(Animation animation) {
			mCurrentAnimation = animation;
			mTransformation = new Transformation();  
			if (animation != null) {
				animation.reset();
			}
		}

		@Override
		public void startAnimation(Animation animation) {
			// START_ON_FIRST_FRAME makes the first getTransformation call in onDraw fix the start
			// time.
			animation.setStartTime(Animation.START_ON_FIRST_FRAME);
			setAnimation(animation);
			invalidate();
		}

	    @Override
	    protected void onDraw(Canvas canvas) {
	        long curTime = SystemClock.uptimeMillis();
	        
	        if (mCurrentAnimation == null) {
	        	if (showPicture != null) {
	        		canvas.drawBitmap(showPicture, 0, 0, null);
	        	}
	        } else {
	        	// Sizes are passed as zero, so any relative dimensions in the animation resolve
	        	// against zero.
	        	if (!mCurrentAnimation.isInitialized()) {
		            mCurrentAnimation.initialize(0, 0, 0, 0);
		        }
		        boolean more = mCurrentAnimation.getTransformation(curTime, mTransformation);
		        // While frames remain, invalidate schedules the next onDraw; after the last frame
		        // the animation is dropped and the static stack is drawn.
		        if (more) {
		        	if (getCurrentPicture() != null) {
		        		canvas.drawBitmap(getCurrentPicture(), mTransformation.getMatrix(), null);
		        	}	        		        	
		            invalidate();
		        } else {
		            mCurrentAnimation = null;
		            if (showPicture != null) {
		            	canvas.drawBitmap(showPicture, 0, 0, null);
		            }
		        }
	        }
	    }
		
	    /**
	     * Any other interpolator returns null, and nothing is drawn for that frame.
	     */
	    private Bitmap getCurrentPicture() {
	    	Interpolator inter = mCurrentAnimation.getInterpolator();
	    	if (inter instanceof LinearInterpolator) {
	    		return repeatPicture;
	    	} else if (inter instanceof DecelerateInterpolator) {
	    		return showPicture;
	    	}
	    	return null;
	    }
	    /**
	     * Strip height minus stack height, e.g. 850 − 231 = 619 at density 1 with three rows; 0
	     * until both bitmaps exist.
	     */
	    public int getRepeatPicStartHeight() {
	    	if (repeatPicture != null && showPicture != null) {
	    		return repeatPicture.getHeight() - showPicture.getHeight();
	    	}
	    	return 0;
	    }
	    public int getDeceleratePicStartHeight() {
	    	if (showPicture == null) {
	    		return 0;
	    	}
	    	return showPicture.getHeight() / 2;
	    }
	    
	    /**
	     * Only drops the references, so onDraw draws nothing until reloadImage rebuilds the
	     * bitmaps.
	     */
	    public void onDestory() {
	    	showPicture = null;
	    	repeatPicture = null;
	    }
}
