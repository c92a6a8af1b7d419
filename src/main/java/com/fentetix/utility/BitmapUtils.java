/*
 * Decodes image files at a reduced sample size, turns bitmaps into rounded-corner or circular
 * copies, merges two or three avatars into one square image, and loads avatars into ImageViews
 * through the activity's image loader. The decode path reads the image bounds first, picks an
 * inSampleSize from them, then decodes the pixels and can round the corners. The composite methods
 * pass each input through toRoundBitmap and toSmallRoundBitmap, or toSmallRoundBitmap alone, and
 * then draw the results onto a canvas sized from the first bitmap. All methods are static and no
 * state is kept between calls.
 */
package com.fentetix.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class BitmapUtils {

	public static Bitmap getBitmap(String url, int bitmapWidth, int bitmapHeight) {
		return getBitmap(url, false, bitmapWidth, bitmapHeight);
	}

	public static Bitmap getBitmap(String url, boolean isCorner,
			int bitmapWidth, int bitmapHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and returns no
		// pixels, so the file is read twice: once for its size and once at the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		// The flag must be cleared after this step, otherwise the second decode would also return
		// no bitmap.
		options.inSampleSize = getSimpleSize(options, bitmapWidth, bitmapHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(url, options);
		if (isCorner) {
			bitmap = getCornerBitmap(bitmap,12);
		}
		return bitmap;
	}
	private static int getSimpleSize(BitmapFactory.Options options,int bitmapWidth, int bitmapHeight) {
		int size = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		// The axis with the larger integer quotient sets the sample size. For a 4000x3000 file and
		// a 1000x1000 target, the quotients are 4 and 3, so the width wins and size is 4. A
		// quotient of 1 or less keeps size at 1.
		if (width / bitmapWidth > height / bitmapHeight) {
			if (width / bitmapWidth > 1)
				size = BitmapUtils.getCeilValue(width / bitmapWidth);
		} else {
			if (height / bitmapHeight > 1)
				size = BitmapUtils.getCeilValue(height / bitmapHeight);
		}
		return size;
	}

	private static int getCeilValue(double value) {
		return (int) Math.ceil(value);
	}

	public static Bitmap getCornerBitmap(Bitmap bitmap){
		return getCornerBitmap(bitmap, 12);
	}
	public static Bitmap getCornerBitmap(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		// draw into a new mutable bitmap; decoded bitmaps are immutable
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = radius;
		// Clears the new bitmap to fully transparent so that only the rounded shape drawn next
		// holds any opaque pixels.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// With SRC_IN, the bitmap drawn next shows only where the rounded rectangle already put
		// pixels, so its corners are cut off.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;

	}
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 10 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 10, output);
		// Recycling is safe here because compress has already written every byte into the stream.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void recyceImg(ImageView img) {
		if (img != null) {
			if (img.getDrawable() != null) {
				BitmapDrawable d = (BitmapDrawable) img.getDrawable();
				Bitmap bitmap = d.getBitmap();
				// Only a bitmap that is still live is recycled, so calling this twice on the same
				// view does nothing the second time.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
	public static Bitmap toRoundBitmap(Bitmap bitmap, boolean showEdge) { 
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int radius = 0; 
        //判断那个值小  
        radius = width < height ? width : height;
        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888); 
        Canvas canvas = new Canvas(output); 
        final Paint paint = new Paint(); 
        paint.setAntiAlias(true); //设置抗锯齿  
        final Rect rect = new Rect(0, 0, radius, radius); 
        final RectF rectF = new RectF(rect); 
        // A corner radius of half the side turns the rounded square into a circle. With side 200
        // the radius is 100. The drawBitmap below uses the same rect for source and destination,
        // so it takes the top-left 200x200 of the source without scaling.
        final float roundPx = radius/2; 
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
        //将图像绘制上去  
        canvas.drawBitmap(bitmap, rect, rect, paint);   
		if (showEdge) {
			paint.setColor(Color.WHITE);
			// The stroke is centred on the circle's edge, so about half of its 10 pixels falls
			// outside the bitmap and is clipped.
			paint.setStrokeWidth(10);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
		}
        return output;      
		
    } 
	public static Bitmap toSmallRoundBitmap(Bitmap bitmap, int radius) {
		// Scales to a radius by radius square with filtering, without cropping, so a non-square
		// input is stretched.
		return Bitmap.createScaledBitmap(bitmap, radius, radius, true);  
	}  

	public static Bitmap multiBitmap(List<Bitmap> list) {       
		// Only lists of exactly two or three bitmaps give a result. Any other size, or a null
		// list, gives null.
		if (list == null||list.size()==0||list.size()<2||list.size()>3) {
			return null;
		} else {
			
			int width = list.get(0).getWidth();
			int height = list.get(0).getHeight();
			int radius = 0;
			radius = width < height ? width : height;       
			Paint miniPaint = new Paint();       
			miniPaint.setAntiAlias(true);       
			Bitmap dbBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);       
			Canvas miniCanvas = new Canvas(dbBitmap);       
			// Each small circle is two thirds of the canvas side. With a 300x300 first bitmap the
			// canvas is 300 and each circle is 200.
			int miniRadius=radius*2/3;       
			Bitmap bitmap;       
			if (list.size()==2) {           
				 bitmap=toRoundBitmap(list.get(0), true);           
				 bitmap=toSmallRoundBitmap(bitmap, miniRadius);           
				 Bitmap bitmap1=toRoundBitmap(list.get(1), true);           
				 bitmap1=toSmallRoundBitmap(bitmap1, miniRadius);           
				 // With two images, both are vertically centred at y = 50, one at x = 0 and one at
				 // x = 100, so they overlap by 100 pixels and the second covers the first.
				 miniCanvas.drawBitmap(bitmap, 0, (radius-bitmap.getHeight())/2, miniPaint);           
				miniCanvas.drawBitmap(bitmap1, radius-bitmap1.getWidth(), (radius-bitmap1.getHeight())/2, miniPaint);       
			} else if (list.size()==3) {           
				 bitmap = toRoundBitmap(list.get(0), true);           
				Bitmap bitmap1=toRoundBitmap(list.get(1), true);           
				Bitmap bitmap2=toRoundBitmap(list.get(2), true);           
				bitmap=toSmallRoundBitmap(bitmap, miniRadius);           
				bitmap1=toSmallRoundBitmap(bitmap1, miniRadius);           
				bitmap2=toSmallRoundBitmap(bitmap2, miniRadius);           
				// With three images, one is centred at the top (x = 50, y = 0) and two sit at the
				// bottom corners (0,100) and (100,100). Later draws cover earlier ones where they
				// overlap.
				miniCanvas.drawBitmap(bitmap, (radius-bitmap.getWidth())/2, 0, miniPaint);           
				miniCanvas.drawBitmap(bitmap1, 0, radius-bitmap1.getHeight(), miniPaint);           
				miniCanvas.drawBitmap(bitmap2, radius-bitmap2.getWidth(), radius-bitmap2.getHeight(), miniPaint);       
			}           
			return dbBitmap;       
		}   
	}
	public static Bitmap multiCircleBitmap(List<Bitmap> list) {
		if (list == null || list.size() == 0 || list.size() < 2 || list.size() > 3) {
			return null;
		} else {
			int width = list.get(0).getWidth();
			int height = list.get(0).getHeight();
			int radius = 0;
			radius = width < height ? width : height;
			Paint miniPaint = new Paint();
			miniPaint.setAntiAlias(true);
			Bitmap dbBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
			Canvas miniCanvas = new Canvas(dbBitmap);

			int miniRadius = radius * 2 / 3;

			Bitmap bitmap;
			if (list.size() == 2) {
				// Same layout as multiBitmap, but the inputs are only scaled, not cut into
				// circles, so each tile stays square.
				bitmap = toSmallRoundBitmap(list.get(0), miniRadius);
				Bitmap bitmap1 = toSmallRoundBitmap(list.get(1), miniRadius);
				miniCanvas.drawBitmap(bitmap, 0, (radius - bitmap.getHeight()) / 2, miniPaint);
				miniCanvas.drawBitmap(bitmap1, radius - bitmap1.getWidth(), (radius - bitmap1.getHeight()) / 2, miniPaint);
			} else if (list.size() == 3) {
				bitmap = toSmallRoundBitmap(list.get(0), miniRadius);
				Bitmap bitmap1 = toSmallRoundBitmap(list.get(1), miniRadius);
				Bitmap bitmap2 = toSmallRoundBitmap(list.get(2), miniRadius);
				miniCanvas.drawBitmap(bitmap, (radius - bitmap.getWidth()) / 2, 0, miniPaint);
				miniCanvas.drawBitmap(bitmap1, 0, radius - bitmap1.getHeight(), miniPaint);
				miniCanvas.drawBitmap(bitmap2, radius - bitmap2.getWidth(), radius - bitmap2.getHeight(), miniPaint);
			}
			return dbBitmap;
		}
	}

	/**
	 * Load Large Avatar
	 * 
	 * **/
	public static void loadImg(BaseActivity activity, String fileName, ImageView img) {
		// An empty or null name loads nothing and leaves the view as it is.
		if (!TextUtils.isEmpty(fileName)) {
			DisplayImageOptions options = activity.getImageOptions(ImageOptionsManager.ImageOptionsStyle.AVATAR_LARGE);
			activity.getImageLolder().displayImage(UrlTool.transformUrl(fileName, ""), img, options);
		}
	}

	/**
	 * 加载圆形头像
	 * 
	 * **/
	public static void loadCicleImg(BaseActivity activity, String fileName, ImageView img, boolean male) {
		// The background is set before the empty-name check, so the view gets it even when no
		// image is loaded.
		img.setBackgroundResource(R.drawable.cicle_avatar_bg);
		if (!TextUtils.isEmpty(fileName)) {
			// The female options are the default and are replaced only when male is true.
			DisplayImageOptions options = activity.getImageOptions(ImageOptionsManager.ImageOptionsStyle.CIRCLE_AVATAR_FEMALE);
			if (male) {
				options = activity.getImageOptions(ImageOptionsManager.ImageOptionsStyle.CIRCLE_AVATAR_MALE);
			}
			activity.getImageLolder().displayImage(UrlTool.transformUrl(fileName, FenteTix.avatarGalleryType), img, options);
		}
	}
}
