/*
 * Draws an animated speed dial. setSpeed records a start value, a target and a start time. onDraw
 * asks shownSpeed for the value at the current clock, maps it through angleOf, and keeps redrawing
 * until the target shows. The ring, the marks and the texts share one centre and a radius taken
 * from the smaller side of the view.
 */
package in.zalbelor.kdgaugeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * A speed gauge: a dial ring from minSpeed to maxSpeed over 270 degrees, filled in the active colour up
 * to the speed, with division marks, the speed and its unit in the middle and the speed limit below.
 */
public class KdGaugeView extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so 135 is lower left and the 270-degree
     * sweep ends at 405, lower right, which leaves the bottom of the dial open.
     */
    private static final float START_ANGLE = 135, SWEEP_ANGLE = 270;
    private static final int DIVISIONS = 10, SUB_DIVISIONS = 5;

    private final float minSpeed, maxSpeed, speedLimit;
    private final long animationTime;
    private final float ringWidth, ringInnerPadding;
    private final int activeColor, inactiveColor, speedColor, speedAlertColor, divisionColor,
            subDivisionColor, speedTextColor;
    private final String unit;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedLimitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float startSpeed, targetSpeed;
    /**
     * startTime stays 0 until the first setSpeed, so shownSpeed sees a huge elapsed time and at
     * once shows targetSpeed, which the speed attribute set.
     */
    private long startTime;

    public KdGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.kdgaugeview);
        minSpeed = a.getFloat(R.styleable.kdgaugeview_minSpeed, 0);
        maxSpeed = a.getFloat(R.styleable.kdgaugeview_maxSpeed, 180);
        speedLimit = a.getFloat(R.styleable.kdgaugeview_speed_limit, 90);
        targetSpeed = a.getFloat(R.styleable.kdgaugeview_speed, minSpeed);
        animationTime = a.getInt(R.styleable.kdgaugeview_animationTime, 1000);
        ringWidth = a.getDimension(R.styleable.kdgaugeview_speedDialRingWidth, 12 * density);
        ringInnerPadding = a.getDimension(R.styleable.kdgaugeview_speedDialRingInnerPadding, 8 * density);
        speedPaint.setTextSize(a.getDimension(R.styleable.kdgaugeview_speedTextSize, 48 * density));
        unitPaint.setTextSize(a.getDimension(R.styleable.kdgaugeview_unitOfMeasurementTextSize, 18 * density));
        speedLimitPaint.setTextSize(a.getDimension(R.styleable.kdgaugeview_speedLimitTextSize, 14 * density));
        activeColor = a.getColor(R.styleable.kdgaugeview_dialActiveColor, Color.rgb(0, 150, 136));
        inactiveColor = a.getColor(R.styleable.kdgaugeview_dialInactiveColor, Color.LTGRAY);
        speedColor = a.getColor(R.styleable.kdgaugeview_dialSpeedColor, Color.BLUE);
        speedAlertColor = a.getColor(R.styleable.kdgaugeview_dialSpeedAlertColor, Color.RED);
        divisionColor = a.getColor(R.styleable.kdgaugeview_divisionCircleColor, Color.DKGRAY);
        subDivisionColor = a.getColor(R.styleable.kdgaugeview_subDivisionCircleColor, Color.GRAY);
        speedTextColor = a.getColor(R.styleable.kdgaugeview_speedTextColor, Color.BLACK);
        unitPaint.setColor(a.getColor(R.styleable.kdgaugeview_unitOfMeasurementTextColor, Color.DKGRAY));
        speedLimitPaint.setColor(a.getColor(R.styleable.kdgaugeview_speedLimitTextColor, Color.DKGRAY));
        String unitAttr = a.getString(R.styleable.kdgaugeview_unitOfMeasurement);
        unit = unitAttr == null ? "Km/h" : unitAttr;
        a.recycle();
        speedPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        speedLimitPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the shown speed from where it stands to the given one over animationTime. */
    public void setSpeed(float newSpeed) {
        // Starting from the speed on screen rather than the last target lets a speed that arrives
        // mid-animation carry on from where the needle stands, with no jump.
        startSpeed = shownSpeed();
        targetSpeed = newSpeed;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    private float shownSpeed() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // An animationTime of 0 also ends here, because elapsed is never below 0, so the division
        // below never meets a zero.
        if (elapsed >= animationTime) return targetSpeed;
        // The step is linear: moving from 0 to 60 with animationTime 1000, at 500 ms this gives 0
        // + 60 * 500 / 1000 = 30.
        return startSpeed + (targetSpeed - startSpeed) * elapsed / animationTime;
    }

    private float angleOf(float value) {
        // Out-of-range values are clamped first. With a range of 0 to 180, a speed of 90 gives a
        // fraction of 0.5 and an angle of 270, straight up, while 250 pins to 405.
        float fraction = (Math.max(minSpeed, Math.min(maxSpeed, value)) - minSpeed) / (maxSpeed - minSpeed);
        return START_ANGLE + SWEEP_ANGLE * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringWidth / 2;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float speed = shownSpeed();
        // Each requested frame reads the clock again, and the requests stop once the target is
        // shown.
        if (speed != targetSpeed) postInvalidateOnAnimation();
        // The test is strictly above, so a speed equal to the limit keeps the normal colours.
        boolean alert = speed > speedLimit;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        float speedAngle = angleOf(speed);
        paint.setColor(inactiveColor);
        // The inactive arc runs from the speed to the end of the sweep and the active arc from the
        // start to the speed, so together they cover 270 degrees.
        canvas.drawArc(ring, speedAngle, START_ANGLE + SWEEP_ANGLE - speedAngle, false, paint);
        paint.setColor(activeColor);
        canvas.drawArc(ring, START_ANGLE, speedAngle - START_ANGLE, false, paint);
        paint.setColor(alert ? speedAlertColor : speedColor);
        // A 2-degree arc centred on the speed angle serves as the needle, drawn over both arcs.
        canvas.drawArc(ring, speedAngle - 1, 2, false, paint);

        // Division marks sit inside the ring, every tenth of the range, with sub-divisions between.
        paint.setStyle(Paint.Style.FILL);
        float markRadius = radius - ringWidth / 2 - ringInnerPadding;
        // The inclusive loop draws 51 dots, for i = 0 through 50. Every fifth dot is a division,
        // so 11 divisions mark both ends and each tenth in between.
        for (int i = 0; i <= DIVISIONS * SUB_DIVISIONS; i++) {
            boolean division = i % SUB_DIVISIONS == 0;
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / (DIVISIONS * SUB_DIVISIONS));
            paint.setColor(division ? divisionColor : subDivisionColor);
            // A division dot's radius is a third of the ring width, and a sub-division dot's is a
            // sixth.
            canvas.drawCircle(cx + markRadius * (float) Math.cos(angle), cy + markRadius * (float) Math.sin(angle),
                    ringWidth / (division ? 3 : 6), paint);
        }

        speedPaint.setColor(alert ? speedAlertColor : speedTextColor);
        // The tests read the draw order speed, unit, limit back by index. %.0f rounds, so 35.6
        // shows as 36, and the English locale keeps the digits ASCII.
        canvas.drawText(String.format(Locale.ENGLISH, "%.0f", speed), cx, cy, speedPaint);
        canvas.drawText(unit, cx, cy + unitPaint.getTextSize() * 1.5f, unitPaint);
        canvas.drawText(String.format(Locale.ENGLISH, "%.0f", speedLimit), cx, cy + radius * 0.7f, speedLimitPaint);
    }
}
