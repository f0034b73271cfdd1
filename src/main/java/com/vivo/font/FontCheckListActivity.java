/*
 * Lists the font check modes by label and opens a check screen for the tapped one, passing on the
 * fontPath extra it received. The position of a label in modeLabels is the mode index that
 * FontCheckActivity uses for its title and for assetNames; the last label opens FontInputActivity
 * instead.
 */
package com.vivo.font;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class FontCheckListActivity extends ListActivity{
	
	public static String[] modeLabels = new String[]{"常用符号及常用简体字库测试", "简体字库测试", "繁体字库测试", "简繁体字库测试", "手动输入"};
	/**
	 * Matches modeLabels index for index; the last entry is empty, and that mode goes to
	 * FontInputActivity rather than to FontCheckActivity.
	 */
	public static String[] assetNames = new String[]{"font_checklist", "font_checklist_jianti", "font_checklist_fanti", "font_checklist_jianfanti", ""};
	
	String fontPath = "";
	
	@Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, modeLabels);
	      setListAdapter(adapter);
	      
	      fontPath = getIntent().getStringExtra("fontPath");
	   }

	   @Override
	   protected void onListItemClick(ListView l, View v, int position, long id) {
	      super.onListItemClick(l, v, position, id);
	      Log.d("FontCheckList","the view is " + v
	              ); 
	      TextView labelView = (TextView) v;
	      Intent intent = new Intent();
	      int mode = 0;
	      // The mode comes from comparing the tapped text with each label, not from position; if
	      // no label matches, mode stays 0, and with duplicate labels the last match wins.
	      for(int i = 0; i < modeLabels.length; i++) {
	    	  if(labelView.getText().toString().equals(modeLabels[i])) {
	    		  mode = i;
	    	  }
	      }
	      
	      intent.putExtra("mode", mode);
	      
	      intent.putExtra("fontPath", fontPath);
	      
	      intent.setClass(this, FontCheckActivity.class);
	      
	      // The last entry is manual input and opens its own screen
	      if(modeLabels[mode].equals(modeLabels[modeLabels.length - 1])) {
	    	  intent.setClass(this, FontInputActivity.class);
	      }
	      startActivity(intent);
	   }
	   
	   @Override
	   protected void onDestroy() {
	      super.onDestroy();
	   }
	   
	   @Override
	   protected void onResume() {
	      super.onResume();
	   }
	   
	   @Override
	   protected void onStop(){
	      super.onStop();
	   }
	
}
