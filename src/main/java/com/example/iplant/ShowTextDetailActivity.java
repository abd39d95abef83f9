/*
 * Fills the text page of one plant. The "Item" extra plus one names an asset file under TXT, and
 * Implement.ReadTxtDetails turns its stream into an array of strings. Entries 0 to 7 go into eight
 * text views in a fixed order. In entries 3 to 6, the label up to and including the first ':' is
 * drawn at 30 pixels and bold.
 */
package com.example.iplant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.widget.TextView;

import implement.Implement;

import java.io.IOException;
import java.io.InputStream;

public class ShowTextDetailActivity extends Activity {

	String[] imgsPath = null;
	int item;
    
	TextView plantName;
	TextView plantName2;
	TextView plantDescriptor;
	TextView plantHabitat;
	TextView plantGrowthHabit;
	TextView plantBloomTime;
	TextView plantPresence;
	
	TextView extra;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_show_text_detail);
		Intent intent = getIntent();
		
		// This uses the same offset as the picture page: Item 4 reads "TXT/5.txt".
		item = intent.getIntExtra("Item",0) + 1;
		InputStream ipStream = null; //bytes-input-stream
		try {
			System.out.println("ShowTextDetails,TXT/Integer.toString(item).txt:TXT/"+Integer.toString(item)+".txt");
			AssetManager assets = getResources().getAssets();
			ipStream = assets.open("TXT/"+Integer.toString(item)+".txt");

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The array must hold at least eight entries, since indices 0 to 7 are read below.
		String[] plantDetails = Implement.ReadTxtDetails(ipStream);  //get texts
		
		plantName = (TextView)findViewById(R.id.plantName);
		plantName2 = (TextView)findViewById(R.id.plantName2);
		plantDescriptor = (TextView)findViewById(R.id.plantDescriptor);
		plantHabitat = (TextView)findViewById(R.id.plantHabitat);
		plantGrowthHabit = (TextView)findViewById(R.id.plantGrowthHabit);
		plantBloomTime = (TextView)findViewById(R.id.plantBloomTime);
		plantPresence = (TextView)findViewById(R.id.plantPresence);
		
		extra = (TextView)findViewById(R.id.extra);

		plantName.setText(plantDetails[0]);
		plantName2.setText(plantDetails[1]);
		plantDescriptor.setText(plantDetails[2]);
		
		
		// the label up to and including ':' is shown large and bold
		String w = plantDetails[3];
		int start = 0;
        // Adding one makes the span end just after the colon. For "Habitat: wet meadows" the colon
        // is at index 7, so end is 8 and "Habitat:" is styled. With no colon, end is 0 and the
        // span covers no characters.
        int end = w.indexOf(':')+1;
        Spannable word = new SpannableString(w);
        // AbsoluteSizeSpan with a single argument takes its size in pixels.
        word.setSpan(new AbsoluteSizeSpan(30), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);    //start ... end
        word.setSpan(new StyleSpan(Typeface.BOLD), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		plantHabitat.setText(word);
		
		
		w = plantDetails[4];
        // start stays 0 from the first entry; only end is found again for each entry.
        end = w.indexOf(':')+1;
        Spannable word2 = new SpannableString(w);
        word2.setSpan(new AbsoluteSizeSpan(30), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);    //start ... end
        word2.setSpan(new StyleSpan(Typeface.BOLD), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		plantGrowthHabit.setText(word2);
		
		w = plantDetails[5];
        end = w.indexOf(':')+1;
        Spannable word3 = new SpannableString(w);
        word3.setSpan(new AbsoluteSizeSpan(30), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);    //start ... end
        word3.setSpan(new StyleSpan(Typeface.BOLD), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		plantBloomTime.setText(word3);
		
		w = plantDetails[6];
        end = w.indexOf(':')+1;
        Spannable word4 = new SpannableString(w);
        word4.setSpan(new AbsoluteSizeSpan(30), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);    //start ... end
        word4.setSpan(new StyleSpan(Typeface.BOLD), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		plantPresence.setText(word4);
		
		
		// Entry 7 is shown as read, with no styling.
		extra.setText(plantDetails[7]);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_show_text_detail, menu);
		return true;
	}


	
}
