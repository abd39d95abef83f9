/*
 * Handles gallery insertion and half-size decoding for the camera's photo. dealCameraPhoto copies
 * the file into the media store and passes the new uri to dealImageByUri. dealImageByUri opens
 * that uri through the content resolver, decodes it and recycles the bitmap. Neither method
 * returns a result or throws; failures are printed.
 */
package com.example.iplant;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Decodes the picture behind a uri at half size, as the screens do with the camera's photo.
 */
public class DealImageByUri {

	/**
	 * Inserts the photo the camera wrote at path into the gallery and decodes it. A missing file
	 * is printed, not thrown.
	 */
	public void dealCameraPhoto(Context context, String path) {
		try {
			// insertImage returns the new image's uri as a string. It throws FileNotFoundException
			// when no file is at path, the case caught below.
			Uri uriCamera = Uri.parse(MediaStore.Images.Media.insertImage(
					context.getContentResolver(), path, null, null));
			dealImageByUri(context, uriCamera);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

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
			// A bitmap decoded before a later step failed is recycled here and set to null, so the
			// check below does not recycle it a second time.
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
