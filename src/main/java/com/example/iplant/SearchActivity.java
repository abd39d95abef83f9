package com.example.iplant;

import Implements.PlantForSearch;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search results screen. It lists plants matching the query, opens a plant's details on tap, and
 * its bottom buttons pick a photo, take one, or start a new search.
 */
public class SearchActivity extends ListActivity
{

	private String pathSd=Environment.getExternalStorageDirectory().getPath();
	private String srcPath = pathSd + "/10009.jpg" ;   //默认路径
	/**
	 * Request code for both the browse and the option picks. onActivityResult tells them apart by
	 * loadPicture_flag, not by this code.
	 */
	private static int RESULT_LOAD_IMAGE=1;//管理图库返回的标记
	/** Request code of the camera: its photo is taken in onActivityResult. */
	private static int TAKE_PICTURE=2;
	
	public String picturePath = srcPath;
	
	ImageButton home_Button;
	ImageButton browse_Button;
	ImageButton option_Button;

	ImageButton snap_Button;
	ImageButton collection_Button;

	public DealImageByUri dealimagebyuri;
	List<PlantForSearch.Plant> plantList;
	
	TextView textField;
	
	/**
	 * Must be set before startActivityForResult, because onActivityResult reads it only when the
	 * picker returns.
	 */
	int loadPicture_flag = 0;  //pick new picture flag(flag=0 indicate "browse",flag=1 indicate "options")
	
	/** Called with the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The thread policy only logs. The VM policy below has penaltyDeath, so a leaked cursor or
		// unclosed stream ends the process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads()
		.detectDiskWrites()
		.detectNetwork()   // or .detectAll() for all detectable problems
		.penaltyLog()
		.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()
		.detectLeakedClosableObjects()
		.penaltyLog()
		.penaltyDeath()
		.build());
		//button
		home_Button = (ImageButton)findViewById(R.id.home_Button);
		browse_Button = (ImageButton)findViewById(R.id.browse_Button);
		option_Button = (ImageButton)findViewById(R.id.option_Button);
		snap_Button = (ImageButton)findViewById(R.id.snap_Button);
		collection_Button = (ImageButton)findViewById(R.id.collection_Button);
		
		home_Button.setOnClickListener(new home_ButtonListener());
		browse_Button.setOnClickListener(new browseListener());
		snap_Button.setOnClickListener(new snap_ButtonListener());
		option_Button.setOnClickListener(new optionListener());
		
		textField = (TextView)findViewById(R.id.textField);

		Intent intent=getIntent();
		// A missing extra reads as false, so a plain launch opens the search dialog at once.
		// collectionListener relaunches with false on purpose.
		Boolean flag=intent.getBooleanExtra("flag", false);//得到flag，判断是否创建搜索框
		if(flag==false){
			onSearchRequested();
		}
		// Verify the intent and look for query parameters, if it is a search
		handleIntent(intent);
		PlantForSearch.getInstance().ensureLoad(getResources());
		
		collection_Button.setOnClickListener(new collectionListener());
			
	}


	@Override
	public void onNewIntent(Intent intent){
		System.out.println("SearchActivity,onNewIntent,\u05b4\ufffd\ufffd");
		// Replaces the stored intent so later getIntent calls see this search, not the one the
		// activity was created with.
		setIntent(intent);
		handleIntent(intent);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		System.out.println("SearchActivity,onListItemClick,\u05b4\ufffd\ufffd");
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent();
	    // position indexes plantList, which the latest doSearch replaced. The adapter rows were
	    // built from that same list in the same order.
	    intent.putExtra("Item", plantList.get(position).plantID);//put the item choose by clicking
	    intent.setClass(SearchActivity.this, ShowDetailActivity.class);
	    startActivity(intent);
	
	}
	
	private void handleIntent(Intent intent) {
		System.out.println("SearchActivity,handleIntent,\u05b4\ufffd\ufffd");
		// Suggestion clicks are only logged here; the list and header stay unchanged.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // Handle a suggestions click (because the suggestions all use ACTION_VIEW)  
			System.out.println("SearchActivity,handleIntent,if,\u05b4\ufffd\ufffd");
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {  
            // Handle a search query  
        	System.out.println("SearchActivity,handleIntent,else if,\u05b4\ufffd\ufffd");
            // Matching gets the lowercased query, so "Rose" and "rose" give the same results.
            String query = intent.getStringExtra(SearchManager.QUERY).toLowerCase();//get the query name and turn to lowercase 
            doSearch(query);
        }  
		
	}
	
	/**
	 * Replaces both the header text and the whole list with results for this query. An empty match
	 * list shows an empty list.
	 */
	private void doSearch(final String query) {
		System.out.println("SearchActivity,doSearch,\u05b4\ufffd\ufffd,query="+query);
		
		System.out.println("SearchActivity,doSearch,\u05b4\ufffd\ufffd,getString(R.string.search_results,query):"+getString(R.string.search_results, query));
		textField.setText(getString(R.string.search_results, query));
		plantList = PlantForSearch.getInstance().getMatches(query);  //return a List "results" .
		
	    SimpleAdapter plantAdapter =new SimpleAdapter(this,getData(plantList),  //content    
	    		R.layout.plant_item,                      //resource   
	            new String[]{"title","info","img"},     //from          
	            new int[]  { R.id.title, R.id.info, R.id.img}); //to       
	    setListAdapter(plantAdapter);

	}
	

	/**
	 * One row map per plant. The keys must match the "from" array in doSearch. "info" shows the id
	 * plus one, so id 0 appears as 1, the same numbering the detail screens use for asset names.
	 */
	public List<Map<String, Object>> getData(List<PlantForSearch.Plant> plantList){     
			    List<Map<String, Object>> data_item = new ArrayList<Map<String, Object>>();
			    for (int i = 0; i < plantList.size(); i++) {
		        Map<String, Object> map = new HashMap<String, Object>();   
		        map.put("title",plantList.get(i).plantName); 
		        map.put("info", plantList.get(i).plantID+1);
		        // drawable id of the first plant image, offset by the plant id
		        map.put("img", plantList.get(i).plantID+R.drawable.img_001); 
		        data_item.add(map);
			  }
			  return data_item;
	 }
	
	/**
	 * Posts the file as a multipart body with one part named "file". The filename is always
	 * test.jpg, whatever srcPic is called. Any exception is logged and its message becomes the
	 * window title. It runs off the UI thread and shows the reply and the title on it.
	 */
	private void uploadFile(String srcPic) {  
		HttpURLConnection httpURLConnection = null;
		try {   
			String uploadUrl = System.getProperty("iplant.server", "http://192.168.1.100:8080") + "/upload_file_service/UploadServlet";  
			String end = "\r\n";  
			String   twoHyphens   =   "--";  
			String   boundary   =   "******";  
			
			URL url =new URL(uploadUrl);  
			httpURLConnection = (HttpURLConnection) url.openConnection();  
			httpURLConnection.setDoInput(true);  
			httpURLConnection.setDoOutput(true);   
			httpURLConnection.setUseCaches(false);  
			httpURLConnection.setRequestMethod("POST");  
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");  
			httpURLConnection.setRequestProperty("Charset", "UTF-8");  
			httpURLConnection.setRequestProperty("Content-Type",   
					"multipart/form-data;boundary="+boundary);  
			
			DataOutputStream dos = new DataOutputStream( httpURLConnection.getOutputStream()); // upload picture stream  
			// Opening delimiter "--******" then CRLF. The blank line written after the part
			// headers separates them from the file bytes.
			dos.writeBytes(twoHyphens + boundary + end);  
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"test.jpg\"" + end);  
			dos.writeBytes(end);   
			try (FileInputStream fis = new FileInputStream(srcPic)) {  //picture need upload   
			byte[] buffer = new byte[8192];  
			int count = 0;  
			// Writes only the count bytes actually read, so a final short chunk of the 8192-byte
			// buffer adds no stale data.
			while ((count = fis.read(buffer)) != -1)  
			{  
				dos.write(buffer, 0, count);  
			}  
			}  
			// CRLF after the file bytes, then the closing delimiter "--******--" ends the body.
			dos.writeBytes(end);   
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);   
			dos.flush();   
			InputStream is = httpURLConnection.getInputStream();  
			InputStreamReader isr = new InputStreamReader(is, "utf-8");   
			BufferedReader br = new BufferedReader(isr);  
			// Only the first line of the response is shown.
			final String result = br.readLine();  
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SearchActivity.this, result, Toast.LENGTH_LONG).show();  
				}
			});
			dos.close();   
			is.close(); 
		}   
		catch (final Exception e){   
			e.printStackTrace();   
			runOnUiThread(new Runnable() {
				public void run() {
					setTitle(e.getMessage());   
				}
			});
		}  
		finally {
			// the connection and its streams end here, also when the upload fails midway
			if (httpURLConnection != null) httpURLConnection.disconnect();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//get the picture in memory card
		super.onActivityResult(requestCode, resultCode, data);  
		// A cancelled pick or missing data does nothing.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {  
			Uri selectedImage = data.getData();  
			String[] filePathColumn = { MediaStore.Images.Media.DATA };  
			//匹配字段
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			// A picture with no row or no file path in the answer is not picked.
			if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
				if (cursor != null) cursor.close();
				return;
			}
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);  
			picturePath = cursor.getString(columnIndex);
			cursor.close();  
			
			final Intent intent=new Intent();
			intent.putExtra("picturePath", picturePath);
			// Browse (0) hands the path to BrowseActivity. Option (1) uploads, then opens the web
			// page with the same intent, which still carries the picturePath extra.
			if(loadPicture_flag == 0){
				intent.setClass(SearchActivity.this, BrowseActivity.class);
				startActivity(intent);
			System.out.println("homepage,picturePath:"+picturePath);
			// This screen finishes, so Back from BrowseActivity does not return here.
			finish();
			}
			else{
				System.out.println("homepage,picturePath2:"+picturePath);
				// The upload waits for the server off the UI thread; the page opens after it.
				new Thread(new Runnable() {
					public void run() {
						uploadFile(picturePath);
						//調用瀏覽器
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
			dealimagebyuri = new DealImageByUri();
			dealimagebyuri.dealCameraPhoto(getApplication(), pathSd + "/temp.jpg");
		}
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_search, menu);
		return true;
	}
	
	
	
	//button - listener
	class home_ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();//跳转到主界面
			intent.setClass(SearchActivity.this, IPlant_MainActivity.class);//无data,只有class
			startActivity(intent);
			
			finish();//finish this activity
		}
		
	}
	
	class browseListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			home_Button.setImageResource(R.drawable.home_button_d);
			browse_Button.setImageResource(R.drawable.browse_button_b);
			loadPicture_flag = 0;   //"browse" buttom
			Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
			startActivityForResult(i, RESULT_LOAD_IMAGE);
			
			i.putExtra("AcitivityFlag", "browse");
			
		}
		
	}
	
	class snap_ButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = new File(pathSd + "/" +"temp.jpg");//temp.jpg for store temporary picture.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			//然后取得图片路径: onActivityResult inserts and decodes the photo taken
			startActivityForResult(intent, TAKE_PICTURE);
			
		}
		
	}
	
	/**
	 * Relaunches this activity with flag false so the new instance opens the search dialog, then
	 * finishes this one.
	 */
	class collectionListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			System.out.println("SearchActivity,collectionListener,onclick,\u05b4\ufffd\ufffd");
			Intent intent=new Intent();
			intent.putExtra("flag", false);
			intent.setClass(SearchActivity.this, SearchActivity.class);
			onSearchRequested();
			startActivity(intent);

			finish();  //finish this activity
		}
		
	}
	
	class optionListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Marks the option path so the returned image is uploaded instead of browsed.
			loadPicture_flag = 1;
			
			Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
			startActivityForResult(i, RESULT_LOAD_IMAGE);
		}
	}
	
}
