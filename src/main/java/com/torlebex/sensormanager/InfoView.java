/*
 * Draws a card: a framed box with an orange title bar that shows topic, a rule under the bar, and
 * two text columns from lStrings and rStrings, one row per 100 px. setDetails replaces the text
 * and clears finishFlag. The next onDraw then sets defaultHeight from the number of left rows and
 * requests one more layout, and onMeasure uses that height. Each draw helper shrinks the shared
 * Left/Top/Right/Bottom rectangle, so the order of calls in onDraw matters.
 */
package com.torlebex.sensormanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class InfoView extends View {
	
	private Paint paint;
	private float Left=0,Top=0,Right=0,Bottom=0;
	/**
	 * Height that onMeasure reports; it stays at 130 px until a draw with left rows sets it from
	 * their count.
	 */
	private int defaultHeight = 130;
	private List<String> lStrings,rStrings;
	/**
	 * Stays false after setDetails until the height has been updated once, so the relayout
	 * requested in drawLeftSideStrings is not repeated on every draw.
	 */
	private boolean finishFlag = false;
	private String topic = "INFO";
	private DisplayMetrics dm;
	private float scaledFontSize = 0;
    
	
	public InfoView(Context context) {
		super(context);
		init();
	}

	public InfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
	}

	public InfoView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	private void init()
	{
		paint = new Paint();
		dm = getResources().getDisplayMetrics();
		scaledFontSize = dm.densityDpi / 10F;
		lStrings = new ArrayList<String>();
		rStrings = new ArrayList<String>();
	}
	
	public void setDetails(String topic,List<String> lStrings,List<String> rStrings)
	{
		// Both lists are read on every draw, so they must not be null.
		this.topic = topic;
		this.rStrings = rStrings;
		this.lStrings = lStrings;
		finishFlag = false;
		requestLayout();
    	invalidate();
	}

    @Override
	public void onDraw(Canvas canvas) {
		 // Starts from the whole view because the steps below leave the bounds shrunk.
		 setBounds(0,0,getMeasuredWidth(),getMeasuredHeight());
		 drawBackground(canvas);
		 drawBounds(canvas);
		 drawTitleRect(canvas);
		 drawTitle(canvas);
		 drawHorizontalLineBelowTitle(canvas);
		 drawLeftSideStrings(canvas);
		 drawRightSideStrings(canvas);
	}
	
    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The height comes from defaultHeight, not from the parent.
		setMeasuredDimension(widthMeasureSpec, defaultHeight);
		setBounds(0,0,getMeasuredWidth(),getMeasuredHeight());
	}
	
	private void setBounds(float left,float top,float right,float bottom)
	{
		this.Left = left;
		this.Top = top;
		this.Right = right;
		this.Bottom = bottom;
	}
	
	private void drawBackground(Canvas canvas) {
		paint.setARGB(50, 155, 155, 155);
		canvas.drawRect(new RectF(Left, Top, Right, Bottom), paint);
	}
	
	private void drawBounds(Canvas canvas) {
		paint.setARGB(255, 255, 255, 255);
		canvas.drawRect(new RectF(Left + 5, Top + 5, Right - 5, Bottom
				- 5), paint);
		setBounds(Left + 5, Top + 5, Right - 5, Bottom - 5);
	}

	private void drawTitleRect(Canvas canvas) {
		paint.setARGB(255, 255, 151, 25);
		canvas.drawRect(new RectF(Left, Top, Right, Top + 80), paint);
		// Moves Top below the 80 px title bar, so drawTitle's Top - 20 lands inside the bar.
		setBounds(Left, Top + 80, Right, Bottom);
	}

	private void drawTitle(Canvas canvas) {
		paint.setARGB(255, 255, 255, 255);
		paint.setTextSize(scaledFontSize);
		canvas.drawText(topic, Left + 30, Top - 20, paint);
	}

	private void drawHorizontalLineBelowTitle(Canvas canvas) {
		paint.setARGB(255, 125, 125, 125);
		canvas.drawLine(Left + 20, Top + 20, Right - 20, Top + 20, paint);
		setBounds(Left, Top + 20, Right, Bottom);
	}
	
	private void drawLeftSideStrings(Canvas canvas)
	{
		// Only lStrings sets the height; with no left rows, defaultHeight keeps its last value.
		if(lStrings.size()>0) {
			paint.setARGB(255, 125, 125, 125);
			paint.setTextSize(scaledFontSize);
			paint.setTextScaleX(1F);
			int size = lStrings.size();
			for(int i=0;i<size;i++)
				canvas.drawText(lStrings.get(i),Left+50,Top+60+(i*100),paint);
			// Sets 100 px per left row above the 130 px and re-lays out once per setDetails call;
			// for example, 3 rows give 430 px.
			if(!finishFlag) {
				defaultHeight = 130 + (size*100);
                requestLayout();
                invalidate();
                finishFlag = true;
			}
		}
        else
            finishFlag = true;
	}
	
	private void drawRightSideStrings(Canvas canvas)
	{
		if(rStrings.size()>0) {
			paint.setARGB(255, 125, 125, 125);
			paint.setTextSize(scaledFontSize);
			paint.setElegantTextHeight(true);
			paint.setTextScaleX(1F);
			int size = rStrings.size();
			// The right column starts 250 px plus one font size from Left and uses the same
			// baselines as the left rows.
			for(int i=0;i<size;i++)
				canvas.drawText(rStrings.get(i),Left+250+scaledFontSize,Top+60+(i*100),paint);
		}
	}

}
