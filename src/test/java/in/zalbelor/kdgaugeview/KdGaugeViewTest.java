/*
 * Inflates the speed screen layout so the Mph gauge is tested with its layout attributes. Each
 * check draws the gauge on a recording canvas after advancing the main looper, whose clock the
 * gauge's animation reads.
 */
package in.zalbelor.kdgaugeview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KdGaugeViewTest {
    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void layoutGaugeDrawsItsUnitAndLimitAndMovesToNewSpeedsOverTheAnimationTime() {
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.melmelor.gpsspeedometernew.R.layout.fragment_speed, null);
        KdGaugeView gauge = layout.findViewById(com.melmelor.gpsspeedometernew.R.id.speedMeterMph);
        // Without a layout pass the view has zero size and nothing would be placed.
        gauge.layout(0, 0, 400, 400);
        ShadowCanvas canvas = draw(gauge);
        // The texts come in draw order: speed, unit, then speed limit.
        assertEquals("0", canvas.getDrawnTextEvent(0).text);
        assertEquals("Mph", canvas.getDrawnTextEvent(1).text);
        assertEquals("70", canvas.getDrawnTextEvent(2).text);

        gauge.setSpeed(60);
        idle(500);
        // Halfway through the move from 0 to 60, the gauge shows 30.
        assertEquals("30", draw(gauge).getDrawnTextEvent(0).text);
        idle(500);
        canvas = draw(gauge);
        assertEquals("60", canvas.getDrawnTextEvent(0).text);
        // 60 is not above the limit of 70, so the speed text keeps its normal colour.
        assertEquals(Color.BLACK, canvas.getDrawnTextEvent(0).paint.getColor());

        gauge.setSpeed(80);
        idle(1000);
        canvas = draw(gauge);
        assertEquals("80", canvas.getDrawnTextEvent(0).text);
        // 80 is above 70, so the speed text turns to the alert colour.
        assertEquals(Color.RED, canvas.getDrawnTextEvent(0).paint.getColor());
    }
}
