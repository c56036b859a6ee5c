/*
 * Measures, lays out and draws HintButtonView with native graphics, then checks its size and
 * sampled pixel colours. Although given a 1000-pixel exact width and a 1000-pixel height limit,
 * the view must measure 300 by 50.
 */
package com.mivitra.smartphone.HintButton;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HintButtonViewTest {

    @Test
    public void measuresItsFixedSizeAndPaintsTheHint() {
        HintButtonView view = new HintButtonView(RuntimeEnvironment.getApplication());
        // The width spec is EXACTLY 1000, yet 300 is expected, so the view sets its own size
        // regardless of the spec.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(50, view.getMeasuredHeight());
        view.layout(0, 0, 300, 50);
        Bitmap bitmap = Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Points near the top-left and bottom-right corners must show the background colour; (50,
        // 47), near the bottom edge, must be red.
        assertNear(Color.rgb(32, 64, 80), bitmap.getPixel(10, 10));
        assertNear(Color.rgb(32, 64, 80), bitmap.getPixel(290, 45));
        assertNear(Color.RED, bitmap.getPixel(50, 47));
    }

    /**
     * Compares each byte from the low end up (blue, green, red, alpha) within 2, with the actual
     * colour in hex as the message. For example, 0xff204050 against 0xff214050 passes.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 2);
    }
}
