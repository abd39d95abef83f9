/*
 * Home screen of the leaf-image app. It shows a random background picture every four seconds with
 * a fade in and a fade out, and its buttons open other screens, the image picker or the camera.
 * Picks and photos come back through onActivityResult. There, loadPicture_flag (set by the button
 * that started the pick) decides between opening the browse screen with the file path and
 * uploading the file as a multipart POST before opening the server's web page. The options menu
 * starts the map SDK and opens the map screen with x and y.
 */
package com.example.iplant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.search.MKSearch;
import com.example.map.Map_Activity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class IPlant_MainActivity extends Activity {
	/**
	 * Request code shared by the browse and option picks; onActivityResult tells them apart only
	 * through loadPicture_flag.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/** Request code of the camera: its photo is taken in onActivityResult. */
	private static int TAKE_PICTURE = 2;
	ImageButton browse_Button;
	ImageButton collection_Button;
	ImageButton home_Button;
	ImageButton option_Button;
	ImageButton snap_Button;
	private BMapManager mapManager;
	private MKSearch mMKSearch;
	/**
	 * Passed unchanged to the map screen as the extras "x" and "y"; nothing in this class changes
	 * x or y.
	 */
	public int x = 31800000;
	public int y = 117300000;
	ImageView home_ImageView;
	
	private String pathSd = Environment.getExternalStorageDirectory().getPath();
	private String srcPath = pathSd + "/10009.jpg";
	/**
	 * Starts as srcPath and is replaced by the file path of each successful pick; the upload
	 * thread reads it.
	 */
	public String picturePath = srcPath;
	int flag = 0;
	/**
	 * 0 when the pick came from the browse button and 1 when it came from the option button;
	 * onActivityResult branches on it.
	 */
	int loadPicture_flag = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("Android叶片图像处理");
		setContentView(R.layout.activity_iplant__main);
		// Disk reads, disk writes and network use on this thread are only logged, not punished.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		// A leaked SQLite object or closeable is logged and then the process is killed, so any
		// Cursor or stream left unclosed ends the app.
		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build();
		StrictMode.setVmPolicy(vmpolicy);
		home_ImageView = (ImageView) this.findViewById(R.id.home_imgView);
		home_Button = (ImageButton) this.findViewById(R.id.home_Button);
		browse_Button = (ImageButton) this.findViewById(R.id.browse_Button);
		option_Button = (ImageButton) this.findViewById(R.id.option_Button);
		snap_Button = (ImageButton) this.findViewById(R.id.snap_Button);
		collection_Button = (ImageButton) this
				.findViewById(R.id.collection_Button);
		// 添加按键监听
		home_Button.setOnClickListener(new home_ButtonListener());
		browse_Button.setOnClickListener(new browseListener());
		collection_Button.setOnClickListener(new collectionListener());
		snap_Button.setOnClickListener(new snap_ButtonListener());
 		option_Button.setOnClickListener(new optionListener());
		home_ImageView.setOnClickListener(new home_ImageViewListener());
		
		//设置首页自动变换背景
		homeHandler.post(updateRunnable);
	}
	
	/**
	 * Created while the activity is built on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	Handler homeHandler = new Handler();
	/**
	 * Each run shows one random picture, fades it in over 2 s, has a helper thread start the
	 * fade-out after 2 s, and reposts itself 4 s later; each picture therefore gets 2 s in and 2 s
	 * out.
	 */
	Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			//变换flag标志各幅图片
			Random random = new Random();
			System.out.println("flag.nextInt(24):"+random.nextInt(24));
			// 24 consecutive drawables from home on
			home_ImageView.setImageResource(R.drawable.home+random.nextInt(24));
			
			/**以下是动画效果实现（这种方式是创建预定义透明度的透明渐变动画对象 fadeIn和fadeOut，
			 *	然后，通过setAnimation() 命令将其应用到图形元素home_ImageView中） 
			 */
	        //航向1：动画以指定时长从完全透明到完全不透明变化（"渐显"或淡入"）
	        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);  
	        fadeIn.setDuration(2000);  //持续时间,单位ms  
	        
	        //航向2：动画以指定时长从完全不透明变化到完全透明（"渐隐"或淡出"）
	        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);  
	        fadeOut.setDuration(2000);  //持续时间,单位ms 
	       
	        //执行动画
	        home_ImageView.setAnimation(fadeIn);  
	  
	        fadeIn.startNow();
	      //开启新线程
	        new Thread(new Runnable() {  
	           public void run() {  
	              try {  
	                 // The sleep matches fadeIn's 2000 ms, so the fade-out begins as the fade-in
	                 // ends.
	                 Thread.sleep(2000);  
	                 // the view is only changed on the UI thread
	                 runOnUiThread(new Runnable() {
	                    public void run() {
	                       home_ImageView.setAnimation(fadeOut);
	                       fadeOut.startNow();
	                    }
	                 });
	                
	              } catch (InterruptedException e) {  
	                 e.printStackTrace();  
	              }  
	           }  
	        }).start(); 
	        
	        // Reposting keeps the loop running until onDestroy removes it; 4000 ms is the 2000 ms
	        // fade-in plus the 2000 ms fade-out.
	        homeHandler.postDelayed(updateRunnable, 4000);
		}
	};

	@Override
	protected void onDestroy() {
		// the picture loop ends with the screen
		homeHandler.removeCallbacks(updateRunnable);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the id that onOptionsItemSelected handles in case 0.
		menu.add(0, 0, 1, "\ufffd\ufffd\ufffd\ufffd");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// 显示
			mapManager = new BMapManager(getApplication());
			mapManager.init(new MyGeneralListener());
			Intent intent_map = new Intent();
			intent_map.setClass(getApplication(), Map_Activity.class);
			intent_map.putExtra("x", x);
			intent_map.putExtra("y", y);
			this.startActivity(intent_map);
		}

		return false;
	}

	/**
	 * Only writes log lines: one for network state code 2 and one for code 3, and one for a
	 * permission state of zero and another for any other value.
	 */
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Log.i("thsgzzy", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			} else if (iError == 3) {
				Log.i("thsgzzy", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				Log.i("thsgzzy", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd\ufffd\u0228Key,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			} else {
				Log.i("thsgzzy", "key\ufffd\ufffd\u05a4\ufffd\u0279\ufffd");
			}
		}
	}

	class browseListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Swaps the two button images so browse shows as the selected tab.
			home_Button.setImageResource(R.drawable.home_button_d);
			browse_Button.setImageResource(R.drawable.browse_button_b);
			// Marks the pick as a browse, so its result opens BrowseActivity instead of uploading.
			loadPicture_flag = 0;
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.putExtra("ActivityFlag", "browse");
			startActivityForResult(i, RESULT_LOAD_IMAGE);
		}
	}

	class collectionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IPlant_MainActivity.this, CollectionActivity.class);
			IPlant_MainActivity.this.startActivity(intent);
			// Finishing removes the home screen, and onDestroy then stops the picture loop.
			IPlant_MainActivity.this.finish();
		}
	}

	class home_ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			home_Button.setImageResource(R.drawable.home_button_b);
			browse_Button.setImageResource(R.drawable.browse_button_d);
			// The random loop keeps running, so this image is replaced within 4 s.
			home_ImageView.setImageResource(R.drawable.home);
		}
	}
	
	class home_ImageViewListener implements View.OnClickListener{
		@Override	
		public void onClick(View v){ 
			Intent intent = new Intent();
			intent.setClass(IPlant_MainActivity.this, KnowledgeActivity.class);
			IPlant_MainActivity.this.startActivity(intent);
			IPlant_MainActivity.this.finish();
		}
		
	}

	public class snap_ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The camera writes its photo to temp.jpg; onActivityResult then inserts and decodes it.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 下面这句指定调用相机拍照后的照片存储的路径
			File f = new File(pathSd + "/temp.jpg");

			// With EXTRA_OUTPUT the camera writes to this fixed file, and onActivityResult reads
			// the same path instead of the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			startActivityForResult(intent, TAKE_PICTURE);
		}
	}
	
	class optionListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Marks the pick for upload; onActivityResult then sends the file to the server.
			loadPicture_flag = 1;
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			IPlant_MainActivity.this.startActivityForResult(i, RESULT_LOAD_IMAGE);
		}
	}

	public void dealImageByUri(Context context, Uri uri) {
		// Each call uses a new DealImageByUri.
		new DealImageByUri().dealImageByUri(context, uri);
	}

	/**
	 * Sends one multipart part named "file", always with the filename "test.jpg" whatever srcPic
	 * is. Only the first reply line is shown. Any error's message becomes the activity title.
	 * It runs off the UI thread and shows both on it.
	 */
	private void uploadFile(String srcPic) {
		HttpURLConnection httpURLConnection = null;
		try {
			// The server base comes from the system property "iplant.server" with a fixed
			// fallback; the web page opened after the upload uses the same base.
			String uploadUrl = System.getProperty("iplant.server", "http://192.168.1.100:8080") + "/upload_file_service/UploadServlet";
			String end = "\r\n";
			String twoHyphens = "--";
			// The body opens with "--******", then the part header, a blank line, the file bytes
			// and CRLF, and it closes with "--******--". The boundary in the Content-Type header
			// must match these markers.
			String boundary = "******";
			URL url = new URL(uploadUrl);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"test.jpg\""
					+ end);
			dos.writeBytes(end);
			// Streams the file in chunks of up to 8192 bytes; the file stream is closed even if
			// reading or writing fails.
			try (FileInputStream fis = new FileInputStream(srcPic)) {
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			}
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			// Reading the response makes the call wait for the server; an error status or a
			// network failure throws and lands in the catch below.
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Reads one line only, so any later lines of the reply are dropped.
			final String result = br.readLine();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(IPlant_MainActivity.this, result, Toast.LENGTH_LONG).show();
				}
			});
			dos.close();
			is.close();
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					// The title shows whatever message the exception carries.
					setTitle(e.getMessage());
				}
			});
		} finally {
			// the connection and its streams end here, also when the upload fails midway
			if (httpURLConnection != null) httpURLConnection.disconnect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and picks without data are ignored.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A picture with no row or no file path in the answer is not picked.
			if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
				if (cursor != null) cursor.close();
				return;
			}
			// Already checked to be non-negative above.
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

			// 将获取的地址赋予公共变量
			picturePath = cursor.getString(columnIndex);
			// Closed before the path is used, since the VM policy kills the process for leaked
			// cursors.
			cursor.close();
			final Intent intent = new Intent();
			intent.putExtra("picturePath", picturePath);
			// 0 means a browse pick and 1 means an option (upload) pick.
			if (loadPicture_flag == 0) {
				//智能手机浏览，进入浏览叶片图像界面BrowseActivity
				intent.setClass(this, BrowseActivity.class);
				this.startActivity(intent);
				System.out.println("homepage,picturePath:"+picturePath);
				this.finish();
			} else {
				//调用上传单张图片到服务器上的函数，打开相应的Http网址
				System.out.println("homepage,picturePath2:"+picturePath);
				// The upload waits for the server off the UI thread.
				new Thread(new Runnable() {
					public void run() {
						uploadFile(picturePath);
						// The same intent is reused. It keeps the picturePath extra but gets
						// ACTION_VIEW and the server URL, so it opens the web page instead of a
						// class. It runs after uploadFile returns, whether or not the upload
						// succeeded, because uploadFile catches every exception.
						intent.setAction(Intent.ACTION_VIEW); 
						Uri content_url = Uri.parse(System.getProperty("iplant.server", "http://192.168.1.100:8080") + "/IplantWebset");
						intent.setData(content_url); 
						startActivity(intent); 	
					}
				}).start();
			}
		}
		// The camera has written its photo: it goes into the gallery and is decoded.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// Same path the snap button handed to the camera.
			new DealImageByUri().dealCameraPhoto(getApplication(), pathSd + "/temp.jpg");
		}
	}

	
}
