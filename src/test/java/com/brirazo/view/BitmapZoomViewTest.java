/*
 * Unit tests for BitmapZoomView and its inner scroll view, driven by hand-made measure, layout and
 * MotionEvents instead of an activity. Each test starts from a fresh 200x100 view holding a grey
 * 400x400 bitmap. It then checks scale and scroll right after zooms, double taps, drags, flings
 * and overlay changes. Touch events go straight to the inner view, with event times chosen to fall
 * inside or outside the double-tap window.
 */
package com.brirazo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * A 200x100 zoom view showing a 400x400 image: the fitted scale is 0.25 and the largest 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapZoomViewTest {

    private BitmapZoomView zoom;
    private BitmapZoomView.InnerScrollView inner;

    private static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Before
    public void layOut() {
        // The view has no parent, so it is measured and laid out by hand; the bitmap is set only
        // after layout, once the view size the fit depends on is known.
        zoom = new BitmapZoomView(RuntimeEnvironment.getApplication());
        zoom.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        zoom.layout(0, 0, 200, 100);
        inner = (BitmapZoomView.InnerScrollView) zoom.getChildAt(0);
        zoom.setBitmap(solid(400, Color.GRAY));
    }

    private void assertView(float scale, int scrollX, int scrollY) {
        assertEquals(scale, inner.getScale(), 0.0001f);
        assertEquals(scrollX, inner.getScrollX());
        assertEquals(scrollY, inner.getScrollY());
    }

    private boolean touch(int action, float x, float y, long time) {
        return inner.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void fitsCentresAndZoomsAroundTheCentre() {
        // The fit is min(200/400, 100/400) = 0.25, which makes the image 100x100. Centring it
        // gives scrollX (100 - 200) / 2 = -50 and scrollY 0, so view centre (100, 50) shows image
        // centre (200, 200).
        assertView(0.25f, -50, 0);
        assertEquals(new PointF(200, 200), zoom.convertTouchPointToImagePoint(100, 50));

        inner.zoomIn();
        // At scale 1, centred on (200, 200): scrollX is 200 - 100 = 100 and scrollY is 200 - 50 =
        // 150, so view point (10, 20) is image point (110, 170). A second zoomIn stays at the
        // largest scale.
        assertView(1f, 100, 150);
        assertEquals(new PointF(110, 170), zoom.convertTouchPointToImagePoint(10, 20));
        inner.zoomIn();
        assertView(1f, 100, 150);

        inner.zoomOut();
        assertView(0.25f, -50, 0);

        zoom.setMaxZoomPercent(125);
        // A new setBitmap follows the 125% maximum before zooming, and zoomIn then reaches 1.25.
        zoom.setBitmap(solid(400, Color.GRAY));
        inner.zoomIn();
        assertEquals(1.25f, inner.getScale(), 0.0001f);
    }

    @Test
    public void doubleTapTogglesFullZoomAndSmallImagesZoomToTwice() {
        // The zoom happens on the second down, before its up. The tap hits image point (400, 200);
        // centring it would give scroll (300, 150), but x is held to the limit 400 - 200 = 200.
        touch(MotionEvent.ACTION_DOWN, 150, 50, 0);
        touch(MotionEvent.ACTION_UP, 150, 50, 50);
        touch(MotionEvent.ACTION_DOWN, 150, 50, 150);
        assertView(1f, 200, 150);
        touch(MotionEvent.ACTION_UP, 150, 50, 200);

        // The same gesture at full zoom, long after the first one, returns to the fitted 0.25.
        touch(MotionEvent.ACTION_DOWN, 150, 50, 1000);
        touch(MotionEvent.ACTION_UP, 150, 50, 1050);
        touch(MotionEvent.ACTION_DOWN, 150, 50, 1150);
        assertView(0.25f, -50, 0);
        touch(MotionEvent.ACTION_UP, 150, 50, 1200);

        zoom.setBitmap(solid(50, Color.GRAY));
        // The 50x50 image is not enlarged to fit: it stays at scale 1 and is centred with scroll
        // (50 - 200) / 2 = -75 and (50 - 100) / 2 = -25; a double tap then zooms it to 2.
        assertView(1f, -75, -25);
        touch(MotionEvent.ACTION_DOWN, 100, 50, 2000);
        touch(MotionEvent.ACTION_UP, 100, 50, 2050);
        touch(MotionEvent.ACTION_DOWN, 100, 50, 2150);
        assertEquals(2f, inner.getScale(), 0.0001f);
        inner.zoomOut();
        assertEquals(1f, inner.getScale(), 0.0001f);

        // A larger image afterwards goes back to the caller's largest scale.
        zoom.setBitmap(solid(400, Color.GRAY));
        inner.zoomIn();
        assertEquals(1f, inner.getScale(), 0.0001f);
    }

    @Test
    public void zoomInWithNoBitmapOrAZeroAnimationTime() {
        // With no bitmap, zoomIn must not throw and the scale reads 1.
        zoom.setBitmap(null);
        inner.zoomIn();
        assertEquals(1f, inner.getScale(), 0.0001f);

        zoom.setBitmap(solid(400, Color.GRAY));
        // With animation switched on but a zero duration, zoomIn ends at the same scale and scroll
        // as a direct zoom.
        zoom.setZoomAnimationTime(0);
        zoom.setZoomInAnimation(true);
        inner.zoomIn();
        assertView(1f, 100, 150);
    }

    @Test
    public void dragMovesTheImageAndAFlingStopsAtItsEdge() {
        inner.zoomIn();
        // Starting from scroll (100, 150), a drag 20 px left and 10 px up scrolls by (20, 10) to
        // (120, 160).
        touch(MotionEvent.ACTION_DOWN, 190, 90, 0);
        touch(MotionEvent.ACTION_MOVE, 170, 80, 10);
        assertView(1f, 120, 160);
        touch(MotionEvent.ACTION_MOVE, 150, 70, 20);
        touch(MotionEvent.ACTION_UP, 150, 70, 30);

        // After the fling from the last move, five seconds of looper time and one computeScroll
        // leave x at its limit of 200, while y need only lie past 170 and within 400 - 100 = 300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        inner.computeScroll();
        assertEquals(200, inner.getScrollX());
        assertTrue(inner.getScrollY() > 170 && inner.getScrollY() <= 300);
    }

    @Test
    public void overlayIsDrawnOnItsImagePointAndCentredAtFullZoom() {
        // Passing true zooms to scale 1 centred on (300, 300), giving scroll (200, 250). The
        // overlay's top-left corner sits on image point (300, 300), so view (105, 55), which is
        // image (305, 305), is red and view (95, 45), which is image (295, 295), is grey.
        zoom.setOverlayBitmap(solid(10, Color.RED), 300, 300, true);
        assertView(1f, 200, 250);
        Bitmap shot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        zoom.draw(new Canvas(shot));
        assertEquals(Color.RED, shot.getPixel(105, 55));
        assertEquals(Color.GRAY, shot.getPixel(95, 45));

        zoom.clearOverlayBitmap();
        zoom.draw(new Canvas(shot));
        // Drawing again into the same bitmap now shows the grey image at the pixel the overlay
        // covered.
        assertEquals(Color.GRAY, shot.getPixel(105, 55));
    }
}
