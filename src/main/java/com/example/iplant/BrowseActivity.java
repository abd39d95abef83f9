/*
 * Runs leaf recognition on one picture at a time. onCreate wires the buttons, reads the picture
 * path from its intent and calls showPicture. showPicture decodes the picture, shows the original
 * and a thresholded copy, computes a gradient feature and picks the nearest trained row. A gallery
 * pick comes back through onActivityResult, which replaces picturePath and runs showPicture again.
 * plantID is the state shared with the click on the processed picture, so that click opens the
 * plant last recognised. The camera and upload buttons hand their work to DealImageByUri and
 * Implements_2 and leave the shown pictures as they are.
 */
package com.example.iplant;

import Implements.Implements_2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import implement.Implement;
import implement.PlantClass;

import java.io.File;
import java.util.Arrays;

/**
 * Shows a picked leaf picture and its black-and-white version, and recognises the leaf against
 * the reference features in res/raw. The matched plant's name becomes the title, and a tap on the
 * processed picture opens that plant's pictures.
 */
public class BrowseActivity extends Activity {
	/** Side of the plant pictures in assets/: the picture is scaled to it before processing. */
	private static final int SIZE = 100;
	/** Rows of the reference features, one per plant (the file names say 41 classes). */
	private static final int NUM_PLANTS = 41;
	/**
	 * Pyramid level handed to phog and getNumPBean. Together with BEAN it fixes the feature
	 * length, BEAN * getNumPBean(LEVEL), which must equal the row width of the training file read
	 * in showPicture.
	 */
	private static final int LEVEL = 3;
	/**
	 * Number of bins per cell given to phog. Changing it or LEVEL needs a training file built with
	 * the same values.
	 */
	private static final int BEAN = 8;
	/**
	 * Request code of the gallery pick. It must differ from TAKE_PICTURE so that onActivityResult
	 * can tell the two results apart.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/** Request code of the camera: its photo is taken in onActivityResult. */
	private static int TAKE_PICTURE = 2;

	/**
	 * External storage root. The camera is told to write temp.jpg here and onActivityResult reads
	 * the same name, so both paths come from this one field.
	 */
	private String pathSd = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Path of the picture shown: first from the intent extra, later from a gallery pick.
	 * showPicture and the upload both read it, so it must name a decodable picture before either
	 * runs.
	 */
	public String picturePath;
	/** Zero-based id of the matched plant. */
	int plantID;

	ImageView originalImageView;
	ImageView postImageView;
	ImageButton home_Button;
	ImageButton browse_Button;
	ImageButton option_Button;
	ImageButton snap_Button;
	ImageButton collection_Button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);
		originalImageView = (ImageView) findViewById(R.id.originalImageView);
		postImageView = (ImageView) findViewById(R.id.postImageView);
		home_Button = (ImageButton) findViewById(R.id.home_Button);
		browse_Button = (ImageButton) findViewById(R.id.browse_Button);
		option_Button = (ImageButton) findViewById(R.id.option_Button);
		snap_Button = (ImageButton) findViewById(R.id.snap_Button);
		collection_Button = (ImageButton) findViewById(R.id.collection_Button);

		home_Button.setOnClickListener(new home_ButtonListener());
		browse_Button.setOnClickListener(new browseListener());
		option_Button.setOnClickListener(new optionListener());
		snap_Button.setOnClickListener(new snap_ButtonListener());
		collection_Button.setOnClickListener(new collectionListener());
		postImageView.setOnClickListener(new postImageListener());

		// showPicture runs on this path before onCreate returns, so plantID and the title are set
		// before any click can arrive.
		picturePath = getIntent().getStringExtra("picturePath");
		showPicture();
	}

	/**
	 * Shows picturePath and its black-and-white version, then takes the nearest reference row's
	 * plant as the match.
	 */
	private void showPicture() {
		Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
		originalImageView.setImageBitmap(bitmap);

		int[] pixels = new int[SIZE * SIZE];
		// Scales the picture to SIZE x SIZE and copies the ARGB pixels row after row, 100 * 100 =
		// 10000 ints. This is the layout that RGB2Gray and Gray2BW take together with width and
		// height.
		Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true).getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
		int[] gray = Implement.RGB2Gray(pixels, SIZE, SIZE);
		// Gray2BW writes into its argument, so it gets a copy and gray stays for the features.
		int[] bw = Implement.Gray2BW(SIZE, SIZE, gray.clone());
		postImageView.setImageBitmap(Bitmap.createBitmap(bw, SIZE, SIZE, Bitmap.Config.ARGB_8888));

		// resetPixels turns the flat 10000 values into 100 rows of 100, just as {1..6} with 2, 3
		// gives {{1,2,3},{4,5,6}}. phog then returns BEAN * getNumPBean(LEVEL) values that sum to
		// 1.
		double[] features = Implements_2.phog(Implements_2.resetPixels(gray, SIZE, SIZE), LEVEL, BEAN);
		// Read again on every call: NUM_PLANTS rows, one per plant, each as wide as the feature
		// vector so that getDistance can compare the two.
		int[][] train = Implement.readTxt_Features(getResources(), R.raw.ma_features_l3_class41_train,
				NUM_PLANTS, BEAN * Implements_2.getNumPBean(LEVEL), 0);
		// labels[i] is the zero-based plant id of row i, the index used for PlantClass and passed
		// on to ShowDetailActivity.
		int[] labels = Implement.readTxt_Labels(getResources(),
				R.raw.ma_features_l3_class41_train_labels, NUM_PLANTS);
		double[] distance = new double[NUM_PLANTS];
		for (int i = 0; i < NUM_PLANTS; i++) {
			distance[i] = Implements_2.getDistance(features, train[i]);
		}
		// Sorting a copy keeps distance in row order. sorted[0] is the smallest distance, and
		// getIndex with flag 0 finds the first row holding it, so a tie goes to the lower row:
		// distances {3, 1, 2, 1} give row 1.
		double[] sorted = distance.clone();
		Arrays.sort(sorted);
		// The id is zero-based: the leaf from assets/7 is recognised as 6, and that plant's name
		// becomes the title.
		plantID = labels[Implement.getIndex(distance, sorted[0], 0)];
		setTitle(PlantClass.getPlantClass()[plantID]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_browse, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data keeps the picture shown.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			// The media store's DATA column holds the file path, which showPicture needs in place
			// of the content uri.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
			// A picture with no row or no file path in the answer is not picked.
			if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
				if (cursor != null) cursor.close();
				return;
			}
			// picturePath is replaced before showPicture, so the title, plantID and any later
			// upload all follow the new picture.
			picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();
			showPicture();
		}
		// The camera has written its photo: it goes into the gallery and is decoded.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// dealCameraPhoto inserts the file into the gallery and decodes it at half size.
			// picturePath, the pictures and the title stay as they were.
			new DealImageByUri().dealCameraPhoto(getApplication(), pathSd + "/temp.jpg");
		}
	}

	/**
	 * Hands the recognised zero-based plantID over as Item. ShowDetailActivity shows the pictures
	 * of the one-based assets folder, so Item 15 shows assets/16.
	 */
	class postImageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("Item", plantID);
			intent.setClass(BrowseActivity.this, ShowDetailActivity.class);
			startActivity(intent);
		}
	}

	class home_ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(BrowseActivity.this, IPlant_MainActivity.class);
			startActivity(intent);
			// Finishing this screen means back from the home screen does not return to it.
			finish();
		}
	}

	class collectionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(BrowseActivity.this, CollectionActivity.class);
			startActivity(intent);
		}
	}

	class browseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Lets the user pick from external images. The answer arrives in onActivityResult
			// under RESULT_LOAD_IMAGE.
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
		}
	}

	/** Uploads the picture shown off the UI thread, then opens the server's page. */
	class optionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The upload is network work and runs on its own thread. The page opens only after
			// uploadFile has returned.
			new Thread(new Runnable() {
				public void run() {
					Implements_2.uploadFile(picturePath);
					// The server base comes from the system property iplant.server, with a
					// built-in default, and /IplantWebset is appended to it.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
							System.getProperty("iplant.server", "http://203.0.113.10:8080") + "/IplantWebset"));
					startActivity(intent);
				}
			}).start();
		}
	}

	class snap_ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = new File(pathSd + "/temp.jpg");
			// EXTRA_OUTPUT makes the camera write its full photo to pathSd/temp.jpg. That is the
			// file onActivityResult passes on when the result is RESULT_OK.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			// As on the search screen: onActivityResult inserts and decodes the photo taken.
			startActivityForResult(intent, TAKE_PICTURE);
		}
	}
}
