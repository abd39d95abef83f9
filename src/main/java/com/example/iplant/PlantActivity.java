/*
 * Shows a text about the item chosen by the caller and reads it aloud with the Baidu speech
 * synthesizer. onCreate first copies the voice models and license from the app's assets into a
 * folder on external storage. It then points the synthesizer at those copies, so initialEnv must
 * run before initialTts. Next it loads the item's text from assets, shows it in a TextView and
 * starts a background thread that calls speak. Among the listener callbacks only onError does
 * anything, and onDestroy releases the synthesizer.
 */
package com.example.iplant;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import implement.Implement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PlantActivity extends Activity implements SpeechSynthesizerListener{

	/***********************AudioPlayer*Parameter***************************************/   
	private Button start, pause;
	
	/**
	 * Asset names of the model and license files; the English ones sit under an "english/" asset
	 * folder but are copied flat into the same storage folder as the others.
	 */
	private static final String LICENSE_FILE_NAME = "temp_license";  
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";  
    private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";  
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";  
  
    /**
     * Folder created under the external storage root that receives every copied model file.
     */
    private static final String SAMPLE_DIR_NAME = "baiduTTS";  
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";  
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";  
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat"; 
    
    /**
     * Instance from SpeechSynthesizer.getInstance(), configured once in initialTts and released in
     * onDestroy.
     */
    private SpeechSynthesizer mSpeechSynthesizer;  
    /**
     * Null until initialEnv fills it; initialTts builds every model path from it, so it must be
     * set first.
     */
    private String mSampleDirPath;
    
    /**
     * Text of the chosen item, filled in onCreate and read later by speak on the background thread
     * and by synthesize.
     */
    StringBuffer knowledgeStringB;
	/**
	 * Index passed in by the caller, shifted by one to pick the asset file name.
	 */
	int knowledgeItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plant);
		
		// 初始化语音合成的相关参数
		initialEnv();
		// 初始化合成器
        initialTts();
		
		// 接收传递过来的item
		knowledgeItem=getIntent().getIntExtra("knowledgeItem", 0);
		// 返回图片对应的知识介绍文件
		knowledgeItem++;
		// Example: an extra of 0, which is also the default when the extra is absent, becomes 1
		// and selects KnowledgeTXT/1.txt below.
		Log.d("wch",knowledgeItem+"    dfadfa");		
		
		// If open throws, the error is only printed and ipStream is still null when it is handed
		// to the reader.
		InputStream ipStream = null;
		try
		{
			
			System.out.println("PlantActivity,KnowledgeTXT/Integer.toString(item).txt:KnowledgeTXT/"
					+ Integer.toString(knowledgeItem) + ".txt");
			
			ipStream = getResources().getAssets().open("KnowledgeTXT/" 
										+ Integer.toString(knowledgeItem) + ".txt");
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		knowledgeStringB = Implement.ReadKnowledgeTxt(ipStream);
		
		// 将读取到的知识内容，设置到组件中显示出来
		TextView knowledgeView = (TextView)findViewById(R.id.knowledge_title);
		knowledgeView.setText(knowledgeStringB.toString());		
		
		// 开启线程，进行语音的合成、播放
        new Thread(new Runnable() {  
            // Speaking runs off the UI thread, so speak must post any UI work back with
            // runOnUiThread.
            @Override  
            public void run() {  
                speak(); 
            }  
        }).start(); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_plant, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	// 初始化语音合成的相关参数：将资源文件拷贝到SD卡中  
	private void initialEnv() {  
        // The path is worked out only once per instance and reused on later calls.
        if (mSampleDirPath == null) {  
            String sdcardPath = Environment.getExternalStorageDirectory().toString();  
            mSampleDirPath = sdcardPath + "/" + SAMPLE_DIR_NAME;  
        }  
        // The folder has to exist before FileOutputStream can create files inside it.
        makeDir(mSampleDirPath);  	
        // With isCover false, a file already present on storage is kept, so each asset is copied
        // only when its target is missing.
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);  
        copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_MALE_MODEL_NAME);  
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);  
        copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath + "/" + LICENSE_FILE_NAME);  
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME, mSampleDirPath  
                + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME);  
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_MALE_MODEL_NAME, mSampleDirPath  
                + "/" + ENGLISH_SPEECH_MALE_MODEL_NAME);  
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath + "/"  
                + ENGLISH_TEXT_MODEL_NAME);  
    }  
	
	// 目录不存在时创建目录
    private void makeDir(String dirPath) {  
        File file = new File(dirPath);  
        if (!file.exists()) {  
            file.mkdirs();  
        }  
    }
    
    /* 
     * assets的文件拷贝到指定的目录
     */  
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {  
    	File file = new File(dest);  
    	// the copy happens when overwriting is asked for or the target is absent
    	if (isCover || !file.exists()) {  
    		InputStream is = null;  
    		FileOutputStream fos = null;  
    		try {  
    			is = getResources().getAssets().open(source);  
    			fos = new FileOutputStream(dest);  
    			// Copies in 1024-byte chunks until read returns -1 at end of stream; a read of 0
    			// writes nothing and the loop goes on.
    			byte[] buffer = new byte[1024];  
    			int size = 0;  
    			while ((size = is.read(buffer, 0, 1024)) >= 0) {  
    				fos.write(buffer, 0, size);  
    			}  
    		} catch (FileNotFoundException e) {  
    			e.printStackTrace();  
    		} catch (IOException e) {  
    			e.printStackTrace();  
    		} finally {  
    			// Each stream is closed in its own try, so a failing close of one still lets the
    			// other close.
    			if (fos != null) {  
    				try {  
    					fos.close();  
    				} catch (IOException e) {  
    					e.printStackTrace();  
    				}  
    			}  
    			if (is != null) {  
    				try {  
    					is.close();  
    				} catch (IOException e) {  
    					e.printStackTrace();  
    				}  
    			}  
    		}  
    	}  
    }
    
    // 初始化语音合成器  
    private void initialTts() {  
        // 获取语音合成对象实例  
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();  
        // 设置context  
        mSpeechSynthesizer.setContext(this);  
        // 设置语音合成状态监听器  
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);  
        // 设置离线语音合成文本分析模型文件的路径  
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath  
                + "/" + TEXT_MODEL_NAME);  
        // 设置离线语音合成声学模型文件的路径  
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath  
                + "/" + SPEECH_FEMALE_MODEL_NAME);  
        // 设置授权文件的路径  
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, mSampleDirPath  
                + "/" + LICENSE_FILE_NAME);  
        // 请替换为注册应用得到的App ID  
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");  
        // 请替换为注册应用得到的apikey和secretkey  
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");  
        // 发音人  
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");  
        // 设置Mix模式的合成策略  
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,  
                SpeechSynthesizer.MIX_MODE_DEFAULT);  
        // 授权检测接口  
        mSpeechSynthesizer.auth(TtsMode.MIX);  
  
        // 初始化tts  
        mSpeechSynthesizer.initTts(TtsMode.MIX);  
        // 加载离线英文资源  
        mSpeechSynthesizer.loadEnglishModel(mSampleDirPath + "/"  
                + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath  
                + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME);  
    }  
    
    // 释放  
    @Override  
    protected void onDestroy() {  
        // The synthesizer is released before the activity's own teardown.
        mSpeechSynthesizer.release();  
        super.onDestroy();  
    }  
    
    //合成语音
    private void speak() {  
    	// Runs on the background thread started in onCreate, reading the text set before that
    	// thread began.
    	String text = knowledgeStringB.toString();
        if (TextUtils.isEmpty(knowledgeStringB.toString())) {  
            // Used when the loaded text has length zero, so the speaker always gets some text to
            // say.
            text = "欢迎使用百度语音合成SDK,百度语音为你提供支持。";  
        }  
        // A negative return means the request failed at once; failures during playback arrive
        // later through onError.
        int result = mSpeechSynthesizer.speak(text);  
        if (result < 0) {  
            // 在后台线程中调用，提示需切换到UI线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PlantActivity.this, "语音阅读失败", Toast.LENGTH_SHORT).show();
                }
            });
        }  
    }  
  
    //暂停播放  
    private void pause() {  
        // Pauses the synthesizer's current playback; resume continues it and stop halts the
        // engine.
        mSpeechSynthesizer.pause();  
    }  
  
    //继续播放  
    private void resume() {  
        mSpeechSynthesizer.resume();  
    }  
  
    //停止合成引擎  
    private void stop(){  
        mSpeechSynthesizer.stop();  
    }  
  
    //仅合成  
    private void synthesize() {  
    	// Synthesizes without playing; its output is reported only through the synthesis callbacks
    	// below.
    	String text = knowledgeStringB.toString();
    	mSpeechSynthesizer.synthesize(text); 
    	
    }  
  
    /**
     * Queues five short texts in one call, tagged with utterance ids "0" to "4" so that callbacks
     * can tell them apart.
     */
    private void batchSpeak() {  
        List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();  
        bags.add(getSpeechSynthesizeBag("123456", "0"));  
        bags.add(getSpeechSynthesizeBag("你好", "1"));  
        bags.add(getSpeechSynthesizeBag("使用百度语音合成SDK", "2"));  
        bags.add(getSpeechSynthesizeBag("hello", "3"));  
        bags.add(getSpeechSynthesizeBag("这是一个demo工程", "4"));  
        mSpeechSynthesizer.batchSpeak(bags);  
    }  
  
    /**
     * Wraps one text and its utterance id in a bag for batchSpeak.
     */
    private SpeechSynthesizeBag getSpeechSynthesizeBag(String text, String utteranceId) {  
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();  
        speechSynthesizeBag.setText(text);  
        speechSynthesizeBag.setUtteranceId(utteranceId);  
        return speechSynthesizeBag;  
    }  

    // =================== 语音合成监听接口的回调函数 ===================== 
    @Override  
    public void onSynthesizeStart(String utteranceId) {  
        
    }  
    /**
     * These progress callbacks are left empty; of the listener methods only onError reacts.
     */
    @Override  
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int i) {  
        
    }  
    @Override  
    public void onSynthesizeFinish(String utteranceId) {  
        
    }  
    @Override  
    public void onSpeechStart(String utteranceId) {  
        
    }  
    @Override  
    public void onSpeechProgressChanged(String utteranceId, int progress) {  
        
    }  
    @Override  
    public void onSpeechFinish(String utteranceId) {  
        
    }  
	@Override  
    public void onError(String utteranceId, SpeechError speechError) {  
    	// Shows the same message as the failure toast in speak, whatever the utterance id.
    	Toast.makeText(this, "语音阅读失败", Toast.LENGTH_SHORT).show();
    }  

}
