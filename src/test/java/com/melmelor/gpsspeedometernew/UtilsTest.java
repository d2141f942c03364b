/*
 * Checks that Utils.getSpannableString writes a rounded speed followed by its unit and shrinks
 * only the unit, to 0.4 of the text size.
 */
package com.melmelor.gpsspeedometernew;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void spannableSpeedShrinksItsUnitToFortyPercent() {
        SpannableString kmh = Utils.getSpannableString(42, true);
        assertEquals("42Km/h", kmh.toString());
        RelativeSizeSpan span = kmh.getSpans(0, kmh.length(), RelativeSizeSpan.class)[0];
        // The span starts after the two digits and ends at the end of the string, so it covers
        // only Km/h.
        assertEquals(2, kmh.getSpanStart(span));
        assertEquals(6, kmh.getSpanEnd(span));
        assertEquals(0.4f, span.getSizeChange(), 0);

        // 41.6 rounds to 42, and false selects Mph.
        SpannableString mph = Utils.getSpannableString(41.6, false);
        assertEquals("42Mph", mph.toString());
        assertEquals(2, mph.getSpanStart(mph.getSpans(0, mph.length(), RelativeSizeSpan.class)[0]));
    }
}
