/*
 * Draws a mouse pointer image at the current cursor position and, after a click, a shrinking
 * circle around it. setInitCursor must run before the first draw, because it loads the pointer
 * drawable and builds the circle paint that onDraw uses. onDrawCursor moves the pointer and
 * requests a redraw. onDrawClick only arms the animation, which starts on the next draw.
 */
package com.selrilin.rdp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selrilin.rdp.common.R;

public class MousePanel extends View {
	private int mX = 0;
	private int mY = 0;
	
	private int displayWidth = 0;
	private int displayHeight = 0;
	/**
	 * Starting radius of the click circle, reset to this value at the start of each pass.
	 */
	private float mRadius = 51.0F;
	
	private boolean isClick = false;
	/**
	 * Counts finished shrink passes; the animation ends after the third.
	 */
	private int drawCount = 0;
	
	private Paint mCirclePaint;
	private Drawable mouseDrawable;
	
	public MousePanel(Context context) {
		super(context);
	}
	
	public void setInitCursor(int x, int y){
		this.mX = x;
		this.mY = y;
		
		this.mouseDrawable = getResources().getDrawable(R.drawable.pointer_orange);
		this.setFocusable(true);
		
		initPaint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The image's top-left corner sits 7 px left of and 5 px above the cursor point.
		mouseDrawable.setBounds(mX -7, mY -5, mX+mouseDrawable.getIntrinsicWidth(), mY+mouseDrawable.getIntrinsicHeight());
		mouseDrawable.draw(canvas);
		if(isClick){
			// shrinking circle animation, repeated three times
			canvas.drawCircle(mX, mY, mRadius, mCirclePaint);
			// The radius goes 51, 47, … 3 over 13 frames, then -1 resets it to 51 and counts one
			// pass. After passes 1, 2 and 3, drawCount reaches 3 and the click state clears.
			mRadius -= 4;
			if (mRadius < 0) {
				mRadius = 51.0F;
				drawCount++;
				if(drawCount > 2){
					isClick = false;
					drawCount = 0;
				}
			}
			try {
				// Each frame waits 40 ms, so one pass lasts about 13 × 40 = 520 ms. invalidate
				// then asks for the next frame.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			invalidate();
		}
	}
	
	public void onDrawCursor(int x, int y){
		mX = x;
		mY = y;
		invalidate();
	}
	
	public void onDrawClick(){
		isClick = true;
		mRadius = 51.0F;
	}
	
	private void initPaint(){
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mCirclePaint.setDither(true);
		mCirclePaint.setColor(0xCCCCCCCC);
		mCirclePaint.setStrokeWidth(2);
		// The paint uses stroke style, so the click shows as a 2 px ring rather than a filled
		// disc.
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
		mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	
}
