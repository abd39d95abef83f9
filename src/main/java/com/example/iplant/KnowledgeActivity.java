/*
 * Lists the knowledge questions and opens PlantActivity for the one tapped. The list position
 * travels as the knowledgeItem extra and selects the answer text.
 */
package com.example.iplant;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import implement.KnowledgeItem;

/**
 * Plant knowledge: the questions of KnowledgeItem, one row each. A tapped question opens
 * PlantActivity, which reads its answer.
 */
public class KnowledgeActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge);
		// The rows are KnowledgeItem's strings in order, so a row's position is its index in that
		// array; the home test sees 20 of them.
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, KnowledgeItem.getKnowledgeItem()));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent();
		// PlantActivity adds one to the position to name its KnowledgeTXT file.
		intent.putExtra("knowledgeItem", position);
		intent.setClass(KnowledgeActivity.this, PlantActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_knowledge, menu);
		return true;
	}
}
