/*
 * Draws a scrolling chart of queued MultiGraphPoint values. invalid() adds a point and asks for a
 * redraw, and onDraw paints the frame, the axis labels and then the queued points as red, green
 * and blue lines for their x(), y() and z() values. The draw helpers share the
 * Left/Top/Right/Bottom rectangle, and each one draws into an edge of it and then shrinks it, so
 * onDraw must call them in its fixed order. Each frame moves every kept point 10 px left, drops
 * points once they pass the left side, and raises maxRange when a value falls outside ±maxRange,
 * which rescales both the labels and the plot.
 */
package com.torlebex.sensormanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.Queue;

/**
 * This class provides the functionality of drawing Graphs for mulitple points in a canvas with range Y axis
 * 
 */

public class Graphs extends View {
	private Paint paint;
	private DecimalFormat df;
	/**
	 * Working rectangle that the draw steps shrink in turn; after drawReferenceHorizontalLines it
	 * is the plot area. MiddlePoint is the distance from Top to the zero line, and UnitSize is the
	 * pixel gap between two reference lines.
	 */
	private float Left = 0, Top = 0, Right = 0, Bottom = 0, MiddlePoint = 1,
			UnitSize = 1;
	/**
	 * Points still to draw, read from the head; after each plotting pass it holds only the points
	 * in TempList.
	 */
	private Queue<MultiGraphPoint> graphPoints = new LinkedList<MultiGraphPoint>();
	/**
	 * Scratch queue that collects the points kept during one plotting pass.
	 */
	private Queue<MultiGraphPoint> TempList = new LinkedList<MultiGraphPoint>();
	/**
	 * Half the span of the y axis: labels run from -maxRange to maxRange. The plotting passes only
	 * ever raise it.
	 */
	private float maxRange = 2;
	private DisplayMetrics dm;
	private float scaledFontSize;
	/**
	 * True once plotLinePoints has an earlier end point to join in this frame; every setBounds
	 * call resets it to false.
	 */
	private boolean previousSetForLineGraph = false;

	public Graphs(Context context) {
		super(context);
		init();
	}

	public Graphs(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Graphs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Graphs(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		paint = new Paint();
		df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		dm = getResources().getDisplayMetrics();
		// Title text size follows screen density, e.g. 480 dpi gives 48 px; axis labels use half
		// of that and the legend 10 px less.
		scaledFontSize = dm.densityDpi / 10F;
	}

	/**
	 * This Method provides updating points to graph
	 * 
	 * @param point
	 * @param maxPieceValue
	 */
	public void invalid(MultiGraphPoint point, int maxPieceValue) {
		// The point is drawn, and then shifted left, on each later onDraw until it leaves the
		// plot.
		graphPoints.add(point);
		setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		requestLayout();
		invalidate();
	}

	@Override
	/**
	 * This Method invokes when the view needs to draw the elements
	 */
	public void onDraw(Canvas canvas) {
		// Starts from the whole view each frame because the steps below leave the bounds shrunk.
		// Each step reads the bounds the previous one left, and the plot and legend need
		// MiddlePoint and UnitSize from drawReferenceHorizontalLines.
		setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		drawBackground(canvas);
		drawBounds(canvas);
		drawTitleRect(canvas);
		drawTitle(canvas);
		drawHorizontalLineBelowTitle(canvas);
		drawReferencePointsRect(canvas);
		drawBottomEndLine(canvas);
		drawLeftVerticalLine(canvas);
		drawReferenceHorizontalLines(canvas);
		drawReferencePoints(canvas);
		plotLinePoints(canvas);
		drawSynopsis(canvas);
	}

	@Override
	/**
	 * This Method is a onMeasure to measure the width and height
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	private void setBounds(float left, float top, float right, float bottom) {
		this.Left = left;
		this.Top = top;
		this.Right = right;
		this.Bottom = bottom;
		previousSetForLineGraph = false;
	}

	private void drawBackground(Canvas canvas) {
		paint.setARGB(50, 155, 155, 155);
		canvas.drawRect(new RectF(Left, Top, Right, Bottom), paint);
	}

	private void drawBounds(Canvas canvas) {
		paint.setARGB(255, 255, 255, 255);
		canvas.drawRect(new RectF(Left + 10, Top + 10, Right - 10, Bottom
				- 10), paint);
		// Insets the working area by 10 px on every side.
		setBounds(Left + 10, Top + 10, Right - 10, Bottom - 10);
	}

	private void drawReferencePointsRect(Canvas canvas) {
		paint.setARGB(255, 255, 255, 255);
		canvas.drawRect(new RectF(Left, Top + 10, Left + 100, Bottom), paint);
		// Reserves a 100 px strip on the left; drawReferencePoints writes its labels there at
		// negative offsets from Left.
		setBounds(Left + 100, Top + 10, Right, Bottom);
	}

	private void drawBottomEndLine(Canvas canvas) {
		paint.setARGB(255, 155, 155, 155);
		canvas.drawLine(Left, Bottom - 50, Right, Bottom - 50, paint);
		// Keeps a 50 px margin below the plot.
		setBounds(Left, Top, Right, Bottom - 50);
	}

	private void drawLeftVerticalLine(Canvas canvas) {
		paint.setARGB(255, 155, 155, 155);
		canvas.drawLine(Left + 10, Top + 10, Left + 10, Bottom, paint);
		setBounds(Left + 10, Top + 10, Right, Bottom);
	}

	private void drawTitleRect(Canvas canvas) {
		paint.setARGB(255, 255, 151, 25);
		canvas.drawRect(new RectF(Left, Top, Right, Top + 80), paint);
		// Moves Top below the 80 px title bar.
		setBounds(Left, Top + 80, Right, Bottom);
	}

	private void drawTitle(Canvas canvas) {
		paint.setARGB(255, 255, 255, 255);
		paint.setTextSize(scaledFontSize);
		// Top is already below the bar here, so Top - 20 puts the baseline 20 px above the bar's
		// lower edge.
		canvas.drawText("GRAPH", Left + 30, Top - 20, paint);
	}

	private void drawHorizontalLineBelowTitle(Canvas canvas) {
		paint.setARGB(255, 125, 125, 125);
		canvas.drawLine(Left + 20, Top + 20, Right - 20, Top + 20, paint);
		setBounds(Left, Top + 20, Right, Bottom);
	}

	private void drawReferenceHorizontalLines(Canvas canvas) {
		paint.setARGB(255, 125, 125, 125);
		// Splits the height into 11 steps and draws a line at the end of each step, the last one
		// on Bottom; for example, 550 px gives lines at Top+50 through Top+550.
		float unit = (Bottom - Top) / 11;
		float temp = Top;
		for (int i = 0; i < 11; i++)
			canvas.drawLine(Left - 10, temp += unit, Right, temp, paint);
		// The sixth line is the zero line, which leaves five steps above it and five below.
		setMiddlePoint(6 * unit, canvas);
	}

	private void setMiddlePoint(float unit, Canvas canvas) {
		MiddlePoint = unit;
		// The argument is six steps, so UnitSize is exactly one step.
		UnitSize = MiddlePoint / 6;
		paint.setARGB(255, 0, 0, 0);
		canvas.drawLine(Left - 10, Top + MiddlePoint, Right, Top + MiddlePoint,
				paint);
	}

	private void drawReferencePoints(Canvas canvas) {
		paint.setARGB(255, 0, 0, 0);
		paint.setTextSize(scaledFontSize - (scaledFontSize / 10 * 5));
		// The label step is maxRange/5. With maxRange 2 the step is 0.4: 0 sits on the zero line,
		// -0.4 down to -2 sit on the five lines below it, and 2, 1.6, 1.2, 0.8, 0.4 sit on the
		// five lines above it.
		float referencePoint = maxRange / 5;
		float temp = Top + MiddlePoint;
		canvas.drawText("0", Left - 65, temp, paint);
		float base = referencePoint;
		for (int i = 0; i < 5; ++i) {
			canvas.drawText("-" + df.format(base), Left - 70, temp += UnitSize,
					paint);
			base += referencePoint;
		}
		base = maxRange;
		// The positive labels count down from maxRange, starting at the first line below Top.
		temp = Top;
		for (int i = 0; i < 5; i++) {
			canvas.drawText(df.format(base), Left - 65, temp += UnitSize, paint);
			base -= referencePoint;
		}
	}

	private void drawSynopsis(Canvas canvas) {
		// Legend in the top-right of the plot area. It is drawn last so it sits over the lines,
		// and its swatches use the same colours as the x, y and z lines.
		paint.setARGB(180, 151, 151, 151);
		canvas.drawRoundRect(
				new RectF(Right - 150, Top - 10 , Right - 50,
						Top + 90), 10, 10, paint);
		paint.setARGB(255, 255, 0, 0);
		canvas.drawRect(
				new RectF(Right - 130, Top , Right
						- 110, Top + 20), paint);
		paint.setARGB(255, 0, 255, 0);
		canvas.drawRect(
				new RectF(Right - 130, (Top + 30) , Right
						- 110, (Top + 50)), paint);
		paint.setARGB(255, 0, 0, 255);
		canvas.drawRect(
				new  RectF(Right - 130, (Top + 60) , Right
						- 110, (Top + 80)), paint);
		paint.setARGB(255, 255, 255, 255);
		paint.setTextSize(scaledFontSize - 10);
		canvas.drawText("x", Right - 90, Top + 20, paint);
		canvas.drawText("y", Right - 90, Top + 50, paint);
		canvas.drawText("z", Right - 90, Top + 80, paint);
	}

	private void plotDotPoints(Canvas canvas) {
		// Same pass as plotLinePoints, but it marks each value with a 10 by 5 px box instead of
		// joining points.
		TempList.clear();
		if (!graphPoints.isEmpty()) {
			for (int i = graphPoints.size(); i > 0; i--) {
				MultiGraphPoint tem = graphPoints.peek();
				float startPosition = tem.getStartXposition();
				if(tem.x()>maxRange)
				{
					maxRange = tem.x();
					TempList.add(tem);
					break;
				}
				else if(tem.y()>maxRange)
				{
					maxRange = tem.y();
					TempList.add(tem);
					break;
				}
				else if(tem.z()>maxRange)
				{
					maxRange = tem.z();
					TempList.add(tem);
					break;
				}
				else if(-tem.x()>maxRange)
				{
					maxRange = -tem.x();
					TempList.add(tem);
					break;
				}
				else if(-tem.y()>maxRange)
				{
					maxRange = -tem.y();
					TempList.add(tem);
					break;
				}
				else if(-tem.z()>maxRange)
				{
					maxRange = -tem.z();
					TempList.add(tem);
					break;
				}
				else {
					paint.setARGB(255, 255, 0, 0);
					canvas.drawRect(
							new RectF(Right - startPosition, Top + MiddlePoint
									- (approxPlotingPosition(tem.x()))
									* UnitSize, Right - startPosition - 10, Top
									+ MiddlePoint
									- (approxPlotingPosition(tem.x()))
									* UnitSize + 5), paint);
					paint.setARGB(255, 0, 255, 0);
					canvas.drawRect(
							new RectF(Right - startPosition, Top + MiddlePoint
									- (approxPlotingPosition(tem.y()))
									* UnitSize, Right - startPosition - 10, Top
									+ MiddlePoint
									- (approxPlotingPosition(tem.y())) * UnitSize 
									+ 5), paint);
					paint.setARGB(255, 0, 0, 255);
					canvas.drawRect(
							new RectF(Right - startPosition, Top + MiddlePoint
									- (approxPlotingPosition(tem.z()))
									* UnitSize, Right - startPosition - 10, Top
									+ MiddlePoint
									- (approxPlotingPosition(tem.z()))
									* UnitSize + 5), paint);
					if (startPosition < getMeasuredWidth() - (Left + 20)) {
						tem.setStartXposition(startPosition + 10);
						TempList.add(tem);
					} 
					graphPoints.remove();
				}
			}
		} else {
			Log.e("err", "Empty Graph Points");
		}
		graphPoints.clear();
		graphPoints.addAll(TempList);
	}

	private float approxPlotingPosition(float value) {
		// Converts a value to label steps from the zero line, value*5/maxRange. With maxRange 2, a
		// value of 1 gives 2.5, so it is drawn 2.5 UnitSize above the zero line, halfway between
		// the 1.2 and 0.8 labels.
		float referencePoint = maxRange / 5;
		return (value / referencePoint);
	}

	private void plotLinePoints(Canvas canvas) {
		paint.setStrokeWidth(3);
		// previous end point of each line: x/y1 for x values, x1/y for y values, x2/y2 for z values
		float x = Left, y = Top + MiddlePoint, y1 = Top + MiddlePoint, y2 = Top + MiddlePoint;
		float x1 = x, x2 = x;
		
		// Walks the queue once from the head. Each drawn point is removed, and it is moved to
		// TempList if it stays on screen.
		TempList.clear();
		if (!graphPoints.isEmpty()) {
			int size = graphPoints.size();
			for (int i = size; i > 0; i--) {
				MultiGraphPoint tem = graphPoints.peek();
				float startPosition = tem.getStartXposition();
				// A value outside ±maxRange raises maxRange to its magnitude, keeps this point
				// undrawn and ends the pass. Checks run in the order x, y, z, -x, -y, -z, so only
				// the first hit is taken: with maxRange 2, x() 3 and y() 5, this frame sets 3 and
				// the next sets 5. A value equal to maxRange plots on the outermost line.
				if(tem.x()>maxRange)
				{
					maxRange = tem.x();
					TempList.add(tem);
					break;
				}
				else if(tem.y()>maxRange)
				{
					maxRange = tem.y();
					TempList.add(tem);
					break;
				}
				else if(tem.z()>maxRange)
				{
					maxRange = tem.z();
					TempList.add(tem);
					break;
				}
				else if(-tem.x()>maxRange)
				{
					maxRange = -tem.x();
					TempList.add(tem);
					break;
				}
				else if(-tem.y()>maxRange)
				{
					maxRange = -tem.y();
					TempList.add(tem);
					break;
				}
				else if(-tem.z()>maxRange)
				{
					maxRange = -tem.z();
					TempList.add(tem);
					break;
				}

				else {
					
					// First point drawn this frame: there is nothing to join yet, so a zero-length
					// line marks it and its positions become the start points.
					if(!previousSetForLineGraph) {
						paint.setARGB(255, 255, 0, 0);
						canvas.drawLine(Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.x()))
								* UnitSize, Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.x()))
								* UnitSize, paint);
						
						x = Right - startPosition;
						y1 = Top + MiddlePoint
								- (approxPlotingPosition(tem.x()))
								* UnitSize;
						
						paint.setARGB(255, 0, 255, 0);
						canvas.drawLine(Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.y())) * UnitSize, Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.y())) * UnitSize
								, paint);
						
						x1 = Right - startPosition;
						y = Top + MiddlePoint
								- (approxPlotingPosition(tem.y()))
								* UnitSize;
						
						paint.setARGB(255, 0, 0, 255);
						canvas.drawLine(Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.z()))
								* UnitSize, Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.z()))
								* UnitSize, paint);
						x2 = Right - startPosition;
						y2 = Top + MiddlePoint
								- (approxPlotingPosition(tem.z()))
								* UnitSize;
						
						previousSetForLineGraph = true;
					}
					else {
						
						// Joins each value to the end point of the previous point drawn in this
						// frame.
						paint.setARGB(255, 255, 0, 0);
						canvas.drawLine(Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.x()))
								* UnitSize, x, y1, paint);
						
						x = Right - startPosition;
						y1 = Top + MiddlePoint
								- (approxPlotingPosition(tem.x()))
								* UnitSize;
						
						paint.setARGB(255, 0, 255, 0);
						canvas.drawLine(Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.y())) * UnitSize, x1,
							y,paint);
						x1 = Right - startPosition;
						y = Top + MiddlePoint
								- (approxPlotingPosition(tem.y()))
								* UnitSize;
						
						paint.setARGB(255, 0, 0, 255);
						canvas.drawLine(Right - startPosition,
								Top + MiddlePoint
								- (approxPlotingPosition(tem.z()))
								* UnitSize, x2,
							y2, paint);
						x2 = Right - startPosition;
						y2 = Top + MiddlePoint
								- (approxPlotingPosition(tem.z()))
								* UnitSize;
					}
					// Keeps the point, moved 10 px further left, while startXposition is below the
					// measured width minus Left minus 20. For example, with width 1080 and Left
					// 130, a point at 930 is drawn one last time and then dropped.
					if (startPosition < getMeasuredWidth() - (Left + 20)) {
						tem.setStartXposition(startPosition + 10);
						TempList.add(tem);
					}
					graphPoints.remove();
				}
			}
		} else {
			Log.e("err", "Empty Graph Points");
		}
		// Only the points collected in TempList stay queued for the next frame.
		graphPoints.clear();
		graphPoints.addAll(TempList);
		// Restores the default stroke width so the frame lines of the next draw stay thin.
		paint.setStrokeWidth(1);
	}

}
