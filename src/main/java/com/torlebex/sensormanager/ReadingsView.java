/*
 * Draws a card: a translucent grey background, a white inner area, an orange title bar with the
 * topic, a grey separator, then label rows on the left and value rows on the right.
 * Left/Top/Right/Bottom act as a cursor. onDraw resets them to the full size, and each helper
 * narrows them for the next one, so the helpers must run in onDraw's order. setDetails swaps in
 * new contents and asks for layout and a redraw. The height grows once from 130 px to fit the
 * rows.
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

public class ReadingsView extends View {

    private Paint paint;
    private DisplayMetrics dm;

    private float  Left = 0, Top = 0, Right = 0, Bottom = 0;
    private int defaultHeight = 130;

    /**
     * Set once the height has grown, so later draws and later setDetails calls never add height
     * again.
     */
    private boolean finishFlag = false;


    private String topic = "INFO";
    private List<String> lStrings;
    private List<String> rStrings;

    private float scaledFontSize = 0;
    private int screenDensity = 0;

    public ReadingsView(Context context) {
        super(context);
        init();
    }

    public ReadingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReadingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ReadingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        this.paint = new Paint();
        dm = getResources().getDisplayMetrics();
        // Text size follows screen density: at 420 dpi it is 42 px.
        scaledFontSize = dm.densityDpi / 10f;
        screenDensity = dm.densityDpi;
        // Until setDetails is called, three placeholder rows X, Y and Z are shown with -- as
        // values.
        lStrings = new ArrayList<String>();
        rStrings = new ArrayList<String>();
        lStrings.add("X :");
        lStrings.add("Y :");
        lStrings.add("Z :");
        rStrings.add("--");
        rStrings.add("--");
        rStrings.add("--");
    }

    public void setDetails(String topic,List<String> lStrings, List<String> rStrings){
        this.topic = topic;
        this.lStrings.clear();
        this.rStrings.clear();
        // The caller's lists are kept as given, so the view draws whatever they hold at draw time.
        this.rStrings = rStrings;
        this.lStrings = lStrings;
        requestLayout();
        invalidate();
    }

    @Override
    public void onDraw(Canvas c){

        // Reset first, because the previous pass left the bounds narrowed by the helpers.
        setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        //background
        drawBackground(c);
        //bounds
        drawBounds(c);
        //Title rect
        drawTitleRect(c);
        //Title
        drawTitle(c);
        //horLineBelowTitle
        drawHorizontalLineBelowTitle(c);
        //LeftSideStrings
        drawLeftSideStrings(c);

        drawRightSideStrings(c);

    }

    public void onMeasure(int wMeasureSpec, int hMeasureSpec){
        setMeasuredDimension(wMeasureSpec,defaultHeight);
        setBounds(0,0,getMeasuredWidth(),getMeasuredHeight());
    }

    private void setBounds(float mLeft , float mTop ,float mRight,  float mBottom){

        Left = mLeft;
        Top = mTop;
        Right = mRight;
        Bottom = mBottom;

    }

    private void drawBackground(Canvas c){
        paint.setARGB(50, 155, 155, 155);
        c.drawRect(new RectF(Left, Top, Right, Bottom), paint);
    }

    private void drawBounds(Canvas c){
        paint.setARGB(255,255,255,255);
        c.drawRect(new RectF(Left + 5, Top + 5, Right - 5, Bottom - 5), paint);
        setBounds(Left + 5, Top + 5, Right - 5, Bottom - 5);
    }

    private void drawTitleRect(Canvas c){
        paint.setARGB(255, 255, 151, 25);
        c.drawRect(new RectF(Left,Top,Right,Top+80), paint);
        // The title bar is 80 px tall, and Top then moves to its lower edge.
        setBounds(Left,Top+80,Right,Bottom);
    }

    private void drawTitle(Canvas c){
        paint.setARGB(255,255,255,255);
        paint.setTextSize(scaledFontSize);
        // Top is already below the bar, so the baseline sits 20 px above the bar's bottom edge.
        c.drawText(this.topic, Left+30,Top-20, paint);
    }

    private void drawHorizontalLineBelowTitle(Canvas c){
        paint.setARGB(255, 125, 125, 125);
        c.drawLine(Left + 20, Top + 20, Right - 20, Top + 20, paint);
        setBounds(Left,Top+20,Right,Bottom);
    }

    private void drawLeftSideStrings(Canvas c){

        if(lStrings.size()>0){
            paint.setARGB(255, 125 ,125 ,125);
            paint.setTextSize(scaledFontSize);
            paint.setTextScaleX(1.0f);
            int noOfStrings = lStrings.size();

            for(int i = 0;i<noOfStrings;i++){
                // Rows are 100 px apart, starting from a baseline 60 px below the separator: the
                // third row (i = 2) sits at Top + 260.
                c.drawText(lStrings.get(i), Left + 50, Top + 60 + (i * 100), paint);
            }

            // grow the view once to fit the rows
            if(!finishFlag){
                // Adds 90 px per row, so three rows take the height from 130 to 400. requestLayout
                // makes onMeasure apply the new height.
                defaultHeight += noOfStrings*90;
                requestLayout();
                invalidate();
                finishFlag = true;
            }
        }
        else{
            // An empty list also sets the flag, so a later non-empty list will not grow the view.
            finishFlag = true;
        }

    }

    private void drawRightSideStrings(Canvas c){

        if(rStrings.size()>0){

            paint.setARGB(255, 125,125,125);
            paint.setElegantTextHeight(true);
            paint.setTextScaleX(1.0f);


            int noOfStrings = rStrings.size();

            for(int i = 0 ; i< noOfStrings; i++){
                // Values start screenDensity pixels left of the right edge, which is 420 px at 420
                // dpi. They reuse the text size the earlier helpers set.
                c.drawText(rStrings.get(i), Right - screenDensity, Top + 60 + (i * 100), paint);
            }
        }

    }

}
