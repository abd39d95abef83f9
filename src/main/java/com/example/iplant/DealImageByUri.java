package com.example.iplant;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes the picture behind a uri at half size, as the snap buttons do before the camera opens.
 */
public class DealImageByUri {

	/**
	 * Decodes the image only to recycle it; nothing is returned. Any failure is printed, not
	 * thrown.
	 */
	public void dealImageByUri(Context context, Uri uri) {
		Bitmap tempPhoto = null;
		try {
			ContentResolver cr = context.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Halves width and height, e.g. 4000x3000 decodes as 2000x1500, a quarter of the
			// pixels.
			options.inSampleSize = 2;
			InputStream stream = cr.openInputStream(uri);
			tempPhoto = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (Exception ex) {
			if (tempPhoto != null) {
				tempPhoto.recycle();
			}
			tempPhoto = null;
			ex.printStackTrace();
		}

		if (tempPhoto != null) {
			tempPhoto.recycle();
		}
	}
}
