package app.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class BitmapScaler {
	public static final String TAG = "f";

	/**
	 * This is the fit-inside factor, so the whole source stays visible. For example, 400x200 into
	 * 100x100 gives min(0.25, 0.5) = 0.25.
	 */
	public static float computeScale(int srcW, int srcH, int dstW, int dstH) {
		return Math.min(dstW / (float)srcW, dstH / (float)srcH);
	}

	public static RectF computeFitRect(int srcW, int srcH, int dstW, int dstH) {
		// Never enlarges the source. A source that already fits is drawn at its own size and
		// centred. For example, 50x50 in 100x100 gives the rect (25,25,75,75).
		boolean needDownExact = srcW > dstW || srcH > dstH;
		
		float scale = !needDownExact ? 1.0F: computeScale(srcW, srcH, dstW, dstH);
		return centerRect(srcW, srcH, dstW, dstH, scale);
	}

	public static void drawScaled(Bitmap src, Canvas canvas, Paint paint, int dstW, int dstH) {
		// Null arguments or a non-positive target draw nothing and raise no error.
		if(src == null || canvas == null || dstW <= 0 || dstH <= 0) {
			return;
		}
		
		int srcW = src.getWidth(), srcH = src.getHeight();
		canvas.drawBitmap(src, new Rect(0, 0, srcW, srcH), computeFitRect(srcW, srcH, dstW, dstH), paint);
	}

	public static RectF centerRect(int srcW, int srcH, int dstW, int dstH, float scale) {
		float scaledW = srcW * scale, scaledH = srcH * scale;
		
		// Centres the scaled image in the target. For example, 400x200 at scale 0.25 into 100x100
		// gives 100x50 with top = 25.
		float left = (dstW - scaledW) / 2.0F, top = (dstH - scaledH) / 2.0F;
		return new RectF(left, top, left + scaledW, top + scaledH);
	}

	public static Bitmap createScaledBitmap(Bitmap srcBitmap, int maxWidth, int maxHeight) {
		if(srcBitmap == null) {
			return null;
		}
		
		float srcRatio = (float)srcBitmap.getWidth() / srcBitmap.getHeight();
		float dstRatio = (float)maxWidth / maxHeight;
		if (srcRatio > dstRatio) {
			// Shrinks one side of the box so the output bitmap has the source's aspect ratio and
			// no empty margin once scaled down.
			maxHeight = Math.round(maxWidth / srcRatio);
		}
		else {
			maxWidth = Math.round(maxHeight * srcRatio);
		}

		float scale = computeScale(srcBitmap.getWidth(), srcBitmap.getHeight(), maxWidth, maxHeight);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		SolleToLog.logDebug(TAG, "createScaledBitmap scale: " + scale);
		
		// Large reductions are done in halving passes so filtering averages neighbouring pixels
		// instead of skipping them. The caller keeps ownership of srcBitmap; it is never recycled
		// here.
		if (scale < 0.5f) {
			return scaleDownStepwise(srcBitmap, paint, maxWidth, maxHeight);
		} else {
			Bitmap out = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			drawScaled(srcBitmap, canvas, paint, maxWidth, maxHeight);
			return out;
		}
	}

	public static Bitmap scaleDownStepwise(Bitmap src, Paint p, int dstW, int dstH) {
		Bitmap cur = src;
		int curW = src.getWidth(), curH = src.getHeight();
		
		// Halves until within 1.5x of the target, never going below it. For example, 1000 to 100
		// goes 500, 250, 125, then a final draw to 100.
		while(curW > dstW * 1.5f || curH > dstH * 1.5f) {
			int nextW = Math.max((int)(curW * 0.5f), dstW);
			int nextH = Math.max((int)(curH * 0.5f), dstH);
			Bitmap out = Bitmap.createBitmap(nextW, nextH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			drawScaled(cur, canvas, p, nextW, nextH);
			// Only intermediate bitmaps are recycled. The caller's source is left intact.
			if (cur != src) {
				cur.recycle();
			}
			cur = out;
			curW = nextW;
			curH = nextH;
		}
		Bitmap dst = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		drawScaled(cur, canvas, p, dstW, dstH);
		if (cur != src) {
			cur.recycle();
		}
		return dst;
	}
}
