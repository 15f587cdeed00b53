/*
 * Turns the parent SeekBar on its side. Size passes reach the parent with width and height
 * swapped, and onDraw rotates the picture to match. Touches map vertical position to progress, so
 * progress grows from bottom to top.
 */
package com.tordalin.ui.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSeekBar extends SeekBar {

	 public VerticalSeekBar(final Context context) {
	        super(context);
	    }

	    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    /**
	     * After the -90 rotation, the translate moves the parent's x = 0 to the bottom edge.
	     */
	    protected void onDraw(Canvas c) {
	    	// 将SeekBar转转90度
	        c.rotate(-90);
	        // 将旋转后的视图移动回可视区域
	        c.translate(-getHeight(), 0);
	        super.onDraw(c);
	    }

	    @Override
	    protected synchronized void onMeasure(int widthMeasureSpec,
	            int heightMeasureSpec) {

	    	// 注意交换宽度跟高度的值
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	    }

	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        super.onSizeChanged(h, w, oldh, oldw);
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent event) {

	        if (!isEnabled()) {
	            return false;
	        }

	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            case MotionEvent.ACTION_MOVE:
	            case MotionEvent.ACTION_UP:
	            	// 根据拖动的位置计算进度值
	                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
	                onSizeChanged(getWidth(), getHeight(), 0, 0);
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                break;
	        }

	        // Consumes every touch while enabled; a disabled view returns false above.
	        return true;
	    }
}
