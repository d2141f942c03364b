// Small replacement for the compass view library, which no registry here serves: a dial whose needle
// points to north, turned by the heading given to setDegrees.
package com.redinput.compassview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CompassView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float degrees;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDegrees(float degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, r, paint);
        // Heading d means north lies d degrees anticlockwise of the top.
        double north = Math.toRadians(-degrees);
        paint.setColor(Color.RED);
        canvas.drawLine(cx, cy, cx + r * (float) Math.sin(north), cy - r * (float) Math.cos(north), paint);
    }
}
