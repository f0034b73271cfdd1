package com.example.vivotest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the topics MagazineTestActivity hands over in the "vivo_server" extra: the image urls the
 * magazine server returned. Without the extra the list is empty.
 */
public class HaokanTopicList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_haokan_test);
		ArrayList<String> topics = getIntent().getStringArrayListExtra("vivo_server");
		if (topics == null) {
			topics = new ArrayList<String>();
		}
		ListView list = (ListView) findViewById(R.id.list_haokan);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, topics));
	}
}
