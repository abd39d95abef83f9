/*
 * Shows the pictures of one plant from the app's assets. onCreate turns the "Item" extra into a
 * folder number, lists that folder into imgsPath and shows its first image large. A gallery below
 * shows every image of the folder through ImageAdapter, and tapping a gallery cell replaces the
 * large image. Tapping the large image opens the text page of the same plant. The fields item,
 * imgsPath and assetManager are set once in onCreate and then read by the adapter and both
 * listeners, so they must be set before the gallery is given its adapter.
 */
package com.example.iplant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class ShowDetailActivity extends Activity
{
	/**
	 * One more than the "Item" extra: with Item 4 it is 5, which names the asset folder "5" and is
	 * turned back into 4 for the text page.
	 */
	private int item;
	private ImageView show_ImageView;
	private Gallery myGallery;
	private String pathSd=Environment.getExternalStorageDirectory().getPath();
	private AssetManager assetManager;
	/**
	 * File names inside the item folder, in the order assetManager.list returns them; gallery
	 * positions index into this array.
	 */
	String[] imgsPath;
	private String pathImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("\u03f8\ufffd\ufffd\u0579\u02be");
		setContentView(R.layout.activity_show_detail);//open xml layout
		
		Intent intent = getIntent();//get intent
		// A missing extra gives 0, so item becomes 1.
		item = intent.getIntExtra("Item", 0) + 1;//get item value
		assetManager = getAssets();
		// the images of a plant are in the assets folder named by its item number
		try {
			imgsPath = assetManager.list(Integer.toString(item));
			System.out.println("imgsPath[0]:"+imgsPath[0]);
		}catch(IOException e){
			e.printStackTrace();
		}
	    InputStream ipStream = null;
	    Bitmap bitmap = null;
		try {
			// Paths are relative to the assets root, such as "5/" followed by the first file name.
			ipStream = assetManager.open(Integer.toString(item)+"/"+imgsPath[0]);
			System.out.println("ShowDetailActivity,(Integer.toString(item)+/+imgsPath[0]):"+Integer.toString(item)+"/"+imgsPath[0]);
			//Transform a assets-inputstream into a bitmap object
			bitmap = BitmapFactory.decodeStream(ipStream);
			ipStream.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		show_ImageView = (ImageView)findViewById(R.id.showdetail_imageview_id);//set imageview on xml layout
		show_ImageView.setImageBitmap(bitmap);
		show_ImageView.setOnClickListener(new imageListener()); //set onclick-listener
		
		myGallery = (Gallery)findViewById(R.id.showdetail_gallery_id);//set gallery on xml layout
		myGallery.setAdapter(new ImageAdapter(this));//set adapter
		myGallery.setSpacing(8);//space between images in gallery
		myGallery.setOnItemClickListener(new itemListener());//set on itemclick-listener
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_show_detail, menu);
		return true;
	}
	
	public class ImageAdapter extends BaseAdapter{
		int galleryItemBackground;
		private Context context;
		
		public ImageAdapter(Context c){
			context = c;
		}
		@Override
		public int getCount(){
			// There is one gallery cell for each file in the item folder.
			return imgsPath.length;
		}
		@Override
		public Object getItem(int position){
			return position;
		}
		@Override
		public long getItemId(int position){
			return position;
		}
		@Override
		public View getView(int position,View convertView,ViewGroup parent){
			
			// A new view is decoded from the asset on every call, and convertView is not reused.
			ImageView myImageView = new ImageView(context);//set Imageview
			InputStream ipStream = null; //bytes-input-stream
			try {
				ipStream = assetManager.open(Integer.toString(item)+"/"+imgsPath[position]);
				myImageView.setImageBitmap(BitmapFactory.decodeStream(ipStream));
				ipStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each cell is 150 by 200 pixels, and FIT_XY stretches the image to fill it.
			myImageView.setLayoutParams(new Gallery.LayoutParams(150, 200));
			
			return myImageView;
		}
}
	class imageListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();//the intent of put information
			// Subtracting 1 restores the index this page was started with.
			intent.putExtra("Item", item-1);//put the item choose by clicking
			intent.setClass(ShowDetailActivity.this, ShowTextDetailActivity.class);
			startActivity(intent);
		}		
	}
	
	class itemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd" + (position+1) + "\ufffd\ufffd\u037c\u01ac", Toast.LENGTH_SHORT).show();//setting information to view
			InputStream ipStream = null; //bytes-input-stream
			try {
				// The tapped position is the adapter position, so it picks the same file that cell
				// shows.
				ipStream = assetManager.open(Integer.toString(item)+"/"+imgsPath[position]);
				show_ImageView.setImageBitmap(BitmapFactory.decodeStream(ipStream));
				ipStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
