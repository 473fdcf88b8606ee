/*
 * A RelativeLayout that shows a bitmap in a scrollable, zoomable child view and places
 * ZoomControls at its bottom-right corner. The outer class holds the settings (the scale limits,
 * the largest zoom, the animation flags and time), and the inner view reads them directly. A scale
 * change keeps one image point fixed under an anchor in the view. It is applied either at once,
 * with scrolling clamped to the image, or through an AnimationThread that posts interpolated steps
 * to the main thread. Dragging scrolls the image, lifting the finger flings it with a Scroller,
 * and a double tap toggles between the largest and the fitting scale.
 */
package com.brirazo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.ZoomControls;

public class BitmapZoomView extends RelativeLayout{
	private ZoomControls zoomControls;
	private InnerScrollView view;
	
	/**
	 * Passed to the inner view and used by calculateZoomValues. With 2 steps the step size is the
	 * whole range, so one button press goes from the fitting scale straight to the largest scale.
	 */
	private static final int zoomSteps = 2;
	
	/**
	 * Both flags start off, so setScale jumps to a new scale unless the setter for that direction
	 * turns animation on.
	 */
	private boolean animateZoomIn = false;
	private boolean animateZoomOut = false;
	private long zoomAnimationTime = 250;
	/**
	 * These starting values are placeholders; calculateZoomValues replaces both whenever a bitmap
	 * is set or the size changes.
	 */
	private float minScale = 0.3f;
	private float maxScale = 1f;
	private float maxZoomScale = 1f;
	
	public BitmapZoomView(Context context) {
		this(context, null);
	}
	
	public BitmapZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The controls are added after the image view, so RelativeLayout draws them on top of the
		// image in this bottom-right corner.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(ALIGN_PARENT_RIGHT);
		
		
		zoomControls = new ZoomControls(context);
		zoomControls.setLayoutParams(params);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field view is assigned only further down, which works because a click can
				// arrive only after the constructor has returned.
				view.zoomIn();
			}
		});
		
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.zoomOut();
			}
		});
		
		view = new InnerScrollView(context, zoomSteps);
		addView(view);
		addView(zoomControls);
		
		
	}
	
	public void setBitmap(Bitmap bitmap) {
		view.setBitmap(bitmap);
	}
	
	public void setMaxZoomPercent(int maxZoomPercent) {
		// For example, 150 gives a scale of 1.5. The largest scale and the zoom step only pick this
		// up on the next setBitmap or size change.
		maxZoomScale = maxZoomPercent / 100f;
	}
	
	public void setOverlayBitmap(Bitmap overlayBitmap, int x, int y) {
		setOverlayBitmap(overlayBitmap, x, y, false);
	}
	
	public void setOverlayBitmap(Bitmap overlayBitmap, int x, int y, boolean centerImage) {
		view.setOverlayBitmap(overlayBitmap, x, y, centerImage);
	}
	
	public void clearOverlayBitmap() {
		view.clearOverlayBitmap();
	}
	
	
	public void showZoomControls(boolean show) {
		if (show) {
			zoomControls.show();
		}
		else {
			zoomControls.hide();
		}
	}
	
	
	class InnerScrollView extends View {
		private Bitmap bitmap;
		private Matrix drawMatrix = new Matrix();
		private Paint drawPaint = new Paint();
		private int zoomSteps;
		private Scroller scroller;
		private VelocityTracker mVelocityTracker;
		private GestureDetector	detector;
		private AnimationThread animationThread;
		
		private Bitmap overlayBitmap;
		private int overlayX;
		private int overlayY;
		
		/**
		 * Starts at 0 and is kept between minScale and maxScale by both setScale overloads;
		 * drawMatrix always mirrors it.
		 */
		private float scale;
		/**
		 * The scale change for one zoom button press, set by calculateZoomValues.
		 */
		private float scaleZoomAmount;
		private float lastY;
		private float lastX;
		/**
		 * Only ACTION_MOVE sets this, and a double tap clears it, so only a real drag leads to a
		 * fling on ACTION_UP.
		 */
		private boolean lastActionWasDrag;
		
		public InnerScrollView(Context context, int zoomSteps) {
			super(context);
			// zoomSteps - 1 is the divisor in calculateZoomValues.
			if (zoomSteps < 1) {
				throw new IllegalArgumentException("You must have at least one zoom step");
			}
			this.zoomSteps = zoomSteps;
			
			scroller = new Scroller(getContext());
			detector = new GestureDetector(new MyGestureDetector());
			setFocusable(true);
		}
		
		/**
		 * x and y are in unscaled image pixels; onDraw scales the overlay together with the
		 * bitmap.
		 */
		public void setOverlayBitmap(Bitmap overlayBitmap, int x, int y, boolean centerImage) {
			this.overlayBitmap = overlayBitmap;
			this.overlayX = x;
			this.overlayY = y;
			
			if (centerImage) {
				// Passes x,y as image coordinates so that point lands at the view centre at
				// maxScale. For example, with scale 1, x 500 and width 400, the anchor is 200 and
				// scrollX becomes -(200-500) = 300, so 500-300 = 200 sits at the centre.
				setScale(maxScale, getWidth()/2, getHeight()/2, x, y, true);
			}
			
			postInvalidate();
		}
		
		public void clearOverlayBitmap() {
			overlayBitmap = null;
			postInvalidate();
		}
		
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			calculateZoomValues();
			
			// Returns to the fitting scale; when the image is smaller than the view on an axis,
			// the clamping in scrollTo centres it.
			setScale(minScale, getWidth()/2, getHeight()/2, false);
		}
		
		
		
		/**
		 * Turns the view anchor into an image point at the current scale. For example, scale 0.5,
		 * scrollX 100 and anchorX 200 give 300 on the scaled image and 600 on the real one, and
		 * the next overload keeps pixel 600 under the anchor.
		 */
		private void setScale(float scale, int zoomAnchorX, int zoomAnchorY, boolean animate) {
			Log.i("Image Width", Integer.toString(view.getBitmapWidth()));
			Log.i("Image Height", Integer.toString(view.getBitmapHeight()));
			Log.i("view Width", Integer.toString(getWidth()));
			Log.i("view Height", Integer.toString(getHeight()));
			
			if (scale < minScale) {
				scale = minScale;
			}
			else if (scale > maxScale) {
				scale = maxScale;
			}
			
			float xOnScaledImage = getScrollX() + zoomAnchorX;
			float yOnScaledImage = getScrollY() + zoomAnchorY;
			
			float xOnActualImage = xOnScaledImage/getScale();
			float yOnActualImage = yOnScaledImage/getScale();
			
			setScale(scale, zoomAnchorX, zoomAnchorY, (int)xOnActualImage, (int)yOnActualImage, animate);
		}
		
		private void setScale(float scale, int zoomAnchorX, int zoomAnchorY, int xOnActualImage, int yOnActualImage, boolean animate) {
			// Stops a pending fling, which computeScroll would otherwise keep applying over the
			// new position.
			scroller.abortAnimation();
			
			if (scale < minScale) {
				scale = minScale;
			}
			else if (scale > maxScale) {
				scale = maxScale;
			}
			
			// The new scroll is this point minus the anchor. In the example, at scale 1 it is
			// 600-200 = 400, so pixel 600 shows at view x 200.
			float newXOnScaledImage = xOnActualImage * scale;
			float newYOnScaledImage = yOnActualImage * scale;

			
			// Animates only with a non-zero animation time and only if animation is enabled for
			// this direction. Animates always when the scale is unchanged, so a pure pan still
			// glides.
			if (animate && zoomAnimationTime > 0 && ((this.scale > scale && BitmapZoomView.this.animateZoomOut) ||
							(this.scale < scale && BitmapZoomView.this.animateZoomIn) ||
							this.scale == scale)) {
				if (animationThread != null) {
					// A running animation stops here; the new one starts from where it left off.
					animationThread.running = false;
				}
				// The target scroll is passed unclamped because the AnimationThread clamps it
				// against the end scale. Requiring zoomAnimationTime > 0 above keeps its
				// per-millisecond rates from dividing by zero.
				animationThread = new AnimationThread(getScrollX(), getScrollY(), -(int)(zoomAnchorX-newXOnScaledImage), -(int)(zoomAnchorY-newYOnScaledImage), this.scale, scale, zoomAnimationTime);
				animationThread.start();
			}
			else {
				this.scale = scale;
				drawMatrix.setScale(scale, scale);
				
				// false clamps the scroll to the image bounds at the new scale.
				scrollTo(-(int)(zoomAnchorX-newXOnScaledImage), -(int)(zoomAnchorY-newYOnScaledImage), false);
				invalidate();
			}
		}
		
		
		public float getScale() {
			return scale;
		}
		
		/**
		 * Only shrinks the image. A 2000x1000 bitmap in an 800x600 view has ratios 2.5 and 1.67,
		 * so width wins and the scale is 800/2000 = 0.4, which gives 800x400. A bitmap that
		 * already fits keeps 1.
		 */
		private float calculateScaleToFitParent() {
			int bWidth = getBitmapWidth();
			int bHeight = getBitmapHeight();
			float scale = 1f;
			
			if (bWidth > getWidth() || bHeight > getHeight()) {
				if ((float)bWidth/getWidth() > (float)bHeight/getHeight()) {
					scale = (float)getWidth() / bWidth;
				}
				else {
					scale = (float)getHeight() / bHeight;
				}
			}
			return scale;
		}
		
		private void calculateZoomValues() {
			minScale = calculateScaleToFitParent();
			// images smaller than the view may be zoomed up to twice their size
			maxScale = maxZoomScale;
			if (view.getBitmapHeight() > 0 && view.getBitmapWidth() > 0 && getWidth() > 0 && getHeight() > 0 && (view.getBitmapWidth() < getWidth()|| view.getBitmapHeight() < getHeight()))
			    maxScale = 2.0f;
			// For example, min 0.4 and max 1 with 2 steps give a step of (1-0.4)/1 = 0.6.
			scaleZoomAmount = (maxScale - minScale)/(zoomSteps - 1);
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			calculateZoomValues();
			setScale(minScale, getWidth()/2, getHeight()/2, false);
		}
		
		/**
		 * Zooms around the view centre; setScale clamps the result to the scale limits.
		 */
		public void zoomOut() {
			zoomOut(getWidth()/2, getHeight()/2);
			postInvalidate();
		}
		
		public void zoomIn() {
			zoomIn(getWidth()/2, getHeight()/2);
			postInvalidate();
		}
		
		private void fullZoomIn(int x, int y) {
			setScale(maxScale, x, y, true);
		}
		
		private void fullZoomOut(int x, int y) {
			setScale(minScale, x, y, true);
		}
		
		private void zoomOut(int x, int y) {
			setScale(getScale() - scaleZoomAmount, x, y, true);
		}
		
		private void zoomIn(int x, int y) {
			setScale(getScale() + scaleZoomAmount, x, y, true);
		}
		
		/**
		 * Returns -1 while no bitmap is set; the scaled variants below truncate to int.
		 */
		private int getBitmapHeight() {
			return bitmap == null ? -1 : bitmap.getHeight();
		}
		
		private int getBitmapWidth() {
			return bitmap == null ? -1 : bitmap.getWidth();
		}
		
		private int getScaledBitmapHeight() {
			return bitmap == null ? -1 : (int)(bitmap.getHeight() * getScale());
		}
		
		private int getScaledBitmapWidth() {
			return bitmap == null ? -1 : (int)(bitmap.getWidth() * getScale());
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, drawMatrix, drawPaint);
			}
			
			if (overlayBitmap != null) {
				Matrix m = new Matrix();
				m.set(drawMatrix);
				// Translating before the scale puts the overlay at overlayX, overlayY in image
				// pixels, so it stays aligned with the bitmap at any zoom.
				m.preTranslate(overlayX, overlayY);
				canvas.drawBitmap(overlayBitmap, m, drawPaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// While an animation runs, every touch is consumed and ignored, so a drag cannot fight
			// the posted animation steps.
			if (animationThread != null && animationThread.isRunning()) {
				return true;
			}
			
			// The gesture detector sees each event first; when it consumes one, such as a double
			// tap, drag handling is skipped.
			if (detector.onTouchEvent(ev)) {
				lastActionWasDrag = false;
				return true;
			}
		
			
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			
            mVelocityTracker.addMovement(ev);
            final int action = ev.getAction();
            final float y = ev.getY();
            final float x = ev.getX();

            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // This is the last position minus the current one, so moving the finger right
                // scrolls left and the content follows the finger.
                final int deltaY = (int) (lastY - y);
                final int deltaX = (int) (lastX - x);
                lastActionWasDrag = true;
                lastY = y;
                lastX = x;
                scrollBy(deltaX, deltaY);
                break;
            case MotionEvent.ACTION_UP:
            	if (lastActionWasDrag) {
            		final VelocityTracker velocityTracker = mVelocityTracker;
            		lastActionWasDrag = false;
            		// Velocity is in pixels per second. It is negated for fling, because scroll
            		// offsets move opposite to the finger.
            		velocityTracker.computeCurrentVelocity(1000);

            		final int initialVelocityY = (int) velocityTracker.getYVelocity();
            		final int initialVelocityX = (int) velocityTracker.getXVelocity();

            		fling(-initialVelocityX, -initialVelocityY);

            		// The tracker is recycled only after a drag; otherwise it keeps collecting
            		// across gestures.
            		if (mVelocityTracker != null) {
            			mVelocityTracker.recycle();
            			mVelocityTracker = null;
            		}
            	}
            	break;
			}
            
			return true;
		}
		
		@Override
		public void computeScroll() {
			if (scroller.computeScrollOffset()) {
				
				final int oldX = getScrollX();
				final int oldY = getScrollY();
				final int x = scroller.getCurrX();
				final int y = scroller.getCurrY();

				if (oldX != x || oldY != y) {
					scrollTo(x, y);
				}
				
				postInvalidate();
			}
		}
		
		/**
		 * The bounds match scrollTo. For example, an 800-wide view with a 600-wide image has an
		 * overhang of 200, so min and max are both -100 and the image stays centred; a 1000-wide
		 * image gives 0 to 200.
		 */
		public void fling(int velocityX, int velocityY) {
			int viewHeight = getHeight();
			int imageHeight = getScaledBitmapHeight();
			
			int viewWidth = getWidth();
			int imageWidth = getScaledBitmapWidth();
			
			int overhangHorizontal = Math.max(0, viewWidth - imageWidth);
			int overhangVertical = Math.max(0, viewHeight - imageHeight);
			
			int scrollXMin = 0 - (overhangHorizontal/2);
			int scrollXMax = imageWidth - viewWidth + (overhangHorizontal/2);
			
			int scrollYMin = 0 - (overhangVertical/2);
			int scrollYMax = imageHeight - viewHeight + (overhangVertical/2);
			

			scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY,  scrollXMin, scrollXMax, scrollYMin, scrollYMax);
			invalidate();
		}
		
		/**
		 * allowOverlap skips the bounds and is used by animation steps whose targets were clamped
		 * already. Returning early when the position is unchanged avoids a redundant scroll.
		 */
		public void scrollTo(int x, int y, boolean allowOverlap) {
			if (x == getScrollX() && y == getScrollY()) {
				return;
			}
			
			if (allowOverlap) {
				super.scrollTo(x, y);
				return;
			}
			
			int scrollX = x;
			int scrollY = y;
			
			int viewHeight = getHeight();
			int imageHeight = getScaledBitmapHeight();
			
			int viewWidth = getWidth();
			int imageWidth = getScaledBitmapWidth();
			
			// an image smaller than the view is kept centred
			int overhangHorizontal = Math.max(0, viewWidth - imageWidth);
			int overhangVertical = Math.max(0, viewHeight - imageHeight);
			
			int scrollXMin = 0 - (overhangHorizontal/2);
			int scrollXMax = imageWidth - viewWidth + (overhangHorizontal/2);
			
			int scrollYMin = 0 - (overhangVertical/2);
			int scrollYMax = imageHeight - viewHeight + (overhangVertical/2);
			
			
			
			if (scrollX < scrollXMin) {
				scrollX = scrollXMin;
			}
			if (scrollX > scrollXMax) {
				scrollX = scrollXMax;
			}
			
			if (scrollY < scrollYMin) {
				scrollY = scrollYMin;
			}
			if (scrollY > scrollYMax) {
				scrollY = scrollYMax;
			}
			
			super.scrollTo(scrollX, scrollY);
		}
		
		// Interpolates scale and scroll position over time, applying each step on the main thread.
		private class AnimationThread extends Thread {
			private volatile boolean running = true;
			private float startScrollX, startScrollY;
			private float endScrollX, endScrollY;
			private float startScale;
			private float endScale;
			
			private float scrollPerMilliX, scrollPerMilliY, zoomPerMilli;
			private int scrollXNow, scrollYNow;
			private float scaleNow;
			private boolean movingXLeftToRight, movingYTopToBottom, zoomingIn;
			private long startTime;
			
			/**
			 * Clamps the end scroll using the image size at endScale. The rates then come from the
			 * clamped values, so the animation lands exactly inside the bounds.
			 */
			public AnimationThread(float startScrollX, float startScrollY, float endScrollX, float endScrollY, float startScale, float endScale, long timeToMoveMillis) {
				int viewHeight = getHeight();
				int imageHeight = (int)(getBitmapHeight() * endScale);
				
				int viewWidth = getWidth();
				int imageWidth = (int)(getBitmapWidth() * endScale);
				
				int overhangHorizontal = Math.max(0, viewWidth - imageWidth);
				int overhangVertical = Math.max(0, viewHeight - imageHeight);
				
				int scrollXMin = 0 - (overhangHorizontal/2);
				int scrollXMax = imageWidth - viewWidth + (overhangHorizontal/2);
				
				int scrollYMin = 0 - (overhangVertical/2);
				int scrollYMax = imageHeight - viewHeight + (overhangVertical/2);
				
				
				
				if (endScrollX < scrollXMin) {
					endScrollX = scrollXMin;
				}
				if (endScrollX > scrollXMax) {
					endScrollX = scrollXMax;
				}
				
				if (endScrollY < scrollYMin) {
					endScrollY = scrollYMin;
				}
				if (endScrollY > scrollYMax) {
					endScrollY = scrollYMax;
				}
				
				
				this.startScale = startScale;
				this.startScrollX = startScrollX;
				this.startScrollY = startScrollY;
				this.endScale = endScale;
				this.endScrollX = endScrollX;
				this.endScrollY = endScrollY;
				
				this.scrollPerMilliX = (endScrollX - startScrollX)/timeToMoveMillis;
				this.scrollPerMilliY = (endScrollY - startScrollY)/timeToMoveMillis;
				this.zoomPerMilli = (endScale - startScale)/timeToMoveMillis;
				// A rate of zero counts as moving backwards, and since the start equals the end,
				// that axis is finished on the first pass.
				this.movingXLeftToRight = this.scrollPerMilliX > 0;
				this.movingYTopToBottom = this.scrollPerMilliY > 0;
				this.zoomingIn = this.zoomPerMilli > 0;
				
				
				this.startTime = System.currentTimeMillis();
			}
			
			
			public boolean isRunning() {
				return running;
			}
			
			@Override
			public void run() {
				boolean finishedXpan, finishedYpan, finishedZoom;
				
				// Each pass works from elapsed wall-clock time, so the animation ends after about
				// timeToMoveMillis however many passes run; setScale may clear running to cut it
				// short.
				while (running) {
					long timeSinceStart = System.currentTimeMillis() - this.startTime;
				
					float tempScaleNow = startScale + (timeSinceStart * zoomPerMilli);
					float tempScrollXNow = startScrollX + (timeSinceStart * scrollPerMilliX);
					float tempScrollYNow = startScrollY + (timeSinceStart * scrollPerMilliY);
					
					finishedXpan = false;
					finishedYpan = false;
					finishedZoom = false;
					
					// An overshoot in the last pass is snapped to the end value. The loop stops
					// only when scale, X and Y have all arrived.
					if ((zoomingIn && (tempScaleNow >= this.endScale)) || (!zoomingIn && (tempScaleNow <= this.endScale))) {
						tempScaleNow = endScale;
						finishedZoom = true;
					}
					
					if ((movingXLeftToRight && tempScrollXNow >= endScrollX) || (!movingXLeftToRight && tempScrollXNow <= endScrollX)) {
						tempScrollXNow = endScrollX;
						finishedXpan = true;
					}
					
					if ((movingYTopToBottom && tempScrollYNow >= endScrollY) || (!movingYTopToBottom && tempScrollYNow <= endScrollY)) {
						tempScrollYNow = endScrollY;
						finishedYpan = true;
					}
					
					if (finishedXpan && finishedYpan && finishedZoom) {
						running = false;
					}
					
					// post only when something changed, and always the final step
					if (!running || scaleNow != tempScaleNow || scrollXNow != (int)tempScrollXNow || scrollYNow != (int)tempScrollYNow) {
						scaleNow = tempScaleNow;
						scrollXNow = (int)tempScrollXNow;
						scrollYNow = (int)tempScrollYNow;
						// The step keeps its own copy, since this thread goes on changing the fields.
						final float stepScale = scaleNow;
						final int stepScrollX = scrollXNow, stepScrollY = scrollYNow;
						
						// The view is changed only on the main thread, so each step is posted to
						// the main looper and applied there in order.
						Runnable r = new Runnable() {
							@Override
							public void run() {
								if (scale != stepScale) {
									drawMatrix.setScale(stepScale, stepScale);
									scale = stepScale;
								}
							
								if (getScrollX() != stepScrollX || getScrollY() != stepScrollY) {
									scrollTo(stepScrollX, stepScrollY, true);
								}
								
								invalidate();
							}
						};
						Handler mainHandler = new Handler(Looper.getMainLooper());
						mainHandler.post(r);
					}
				}
			}
			
		}
		
		private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
			private boolean isZoom = false;
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A tap zooms fully in around the tapped point; at maxScale, a tap zooms back out
				// to fit, centred.
				if(InnerScrollView.this.getScale() != maxScale){
					fullZoomIn((int)e.getX(), (int)e.getY());
				}else{
					fullZoomOut(getWidth()/2,getHeight()/2);
				}
				
				return true;
			}
		}
	}


	/**
	 * Adds the scroll, then divides by the scaled size times the real size, which equals dividing
	 * by the scale. For example, touch 50, scroll 100 and a width of 400 scaled from 1000 give
	 * (150/400)*1000 = 375.
	 */
	public PointF convertTouchPointToImagePoint(float touchX, float touchY) {
		touchX = touchX + view.getScrollX();
		touchY = touchY + view.getScrollY();
		
		float actualXOnImage = (touchX / (float)view.getScaledBitmapWidth()) * (float)view.getBitmapWidth();
		float actualYOnImage = (touchY / (float)view.getScaledBitmapHeight()) * (float)view.getBitmapHeight();
		return new PointF(actualXOnImage, actualYOnImage);
	}

	public void setZoomInAnimation(boolean animate) {
		animateZoomIn = animate;
	}
	
	public void setZoomOutAnimation(boolean animate) {
		animateZoomOut = animate;
	}
	
	/**
	 * A value of 0 or less turns animation off entirely, since setScale then always applies
	 * changes at once.
	 */
	public void setZoomAnimationTime(long timeMillis) {
		zoomAnimationTime = timeMillis;
	}
	
}
