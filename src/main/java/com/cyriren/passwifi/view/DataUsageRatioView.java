/*
 * Draws a horizontal stacked bar of up to six colored segments, each as wide as its list entry's
 * percentage of the view width, laid end to end from the left. Callers change the list returned by
 * getRatioList or empty it with clearAll. onDraw stores the canvas and current size in fields and
 * drawView reads them, so drawView only works inside a draw pass.
 */
package com.cyriren.passwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DataUsageRatioView extends View {
    private Canvas canvas;
    private Paint paint;
    /**
     * Entries are read as percentages of the width. Only the first six are drawn, in the order
     * cyan, blue, yellow, green, magenta, gray.
     */
    private ArrayList<Integer> ratio;
    private int width, height;

    public DataUsageRatioView(Context context) {
        super(context);
        setupValue();
    }

    public DataUsageRatioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupValue();
    }

    public DataUsageRatioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupValue();
    }

    private void setupValue() {
        paint = new Paint();
        ratio = new ArrayList<>();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // Width and height are read on every draw, so a later size change is followed.
        width = getWidth();
        height = getHeight();
        drawView();
    }

    public void clearAll() {
        ratio.clear();
        invalidate();
    }

    /**
     * Returns the backing list itself, so additions made through it show up on the next draw; this
     * method does not request a redraw.
     */
    public ArrayList<Integer> getRatioList(){
        return ratio;
    }

    private void drawView() {
        if (ratio.size() == 0) {
            // Multiplying by opaque white keeps every existing pixel, so an empty list leaves the
            // view's background unchanged.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            // Each position holds one segment's pixel width, and each segment starts where the sum
            // of the earlier widths ends. For example, at width 400 the scale is 4, so entries 25
            // and 50 give a cyan band from 0 to 100 and a blue band from 100 to 300.
            int positionX0 = 0, positionX1 = 0, positionX2 = 0, positionX3 = 0, positionX4 = 0, positionX5 = 0;

            // When the list has fewer entries, get throws, the block is skipped and that width
            // stays zero, so later segments still start at the right place.
            try {
                float m = width / 100.0f;
                positionX0 = (int) (ratio.get(0) * m);
                paint.setColor(Color.CYAN);
                canvas.drawRect(0, 0, positionX0, height, this.paint);
            } catch (Exception e) {
            }

            try {
                float m = width / 100.0f;
                positionX1 = (int) (ratio.get(1) * m);
                paint.setColor(Color.BLUE);
                canvas.drawRect(positionX0, 0, positionX0 + positionX1, height, this.paint);
            } catch (Exception e) {
            }

            try {
                float m = width / 100.0f;
                positionX2 = (int) (ratio.get(2) * m);
                paint.setColor(Color.YELLOW);
                canvas.drawRect(positionX0 + positionX1, 0, positionX0 + positionX1 + positionX2, height, this.paint);
            } catch (Exception e) {
            }

            try {
                float m = width / 100.0f;
                positionX3 = (int) (ratio.get(3) * m);
                paint.setColor(Color.GREEN);
                canvas.drawRect(positionX0 + positionX1 + positionX2, 0, positionX0 + positionX1 + positionX2 + positionX3, height, this.paint);
            } catch (Exception e) {
            }

            try {
                float m = width / 100.0f;
                positionX4 = (int) (ratio.get(4) * m);
                paint.setColor(Color.MAGENTA);
                canvas.drawRect(positionX0 + positionX1 + positionX2 + positionX3, 0, positionX0 + positionX1 + positionX2 + positionX3 + positionX4, height, this.paint);
            } catch (Exception e) {
            }

            try {
                float m = width / 100.0f;
                positionX5 = (int) (ratio.get(5) * m);
                paint.setColor(Color.GRAY);
                canvas.drawRect(positionX0 + positionX1 + positionX2 + positionX3 + positionX4, 0, positionX0 + positionX1 + positionX2 + positionX3 + positionX4 + positionX5, height, this.paint);
            } catch (Exception e) {
            }
        }
    }
}
