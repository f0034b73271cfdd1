/*
 * Shows a list of sample characters from a text asset, each drawn twice side by side: once in a
 * system reference font and once in the font file passed as the fontPath extra. onCreate reads the
 * system font scale through reflection, picks reference font paths from /system/fonts, loads the
 * typefaces, and then calls loadItems, which fills items from the asset chosen by the mode extra.
 * FontListAdapter reads items, the typefaces and mCurConfig when the list draws rows, so all of
 * them are set before onCreate returns. The mode index is shared with the modeLabels and
 * assetNames arrays of FontCheckListActivity.
 */
package com.vivo.font;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class FontCheckActivity extends Activity {

    String fileName;
    private ListView listView = null;
    private FontListAdapter adapter = null;
    /**
     * Rows of the list: each entry holds characters separated by single spaces, built by loadItems
     * and split again in getView.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private ArrayList<String> extraItems = new ArrayList<String>();
    private ArrayList<String> extraItems2 = new ArrayList<String>();
    private ArrayList<String> extraItems3 = new ArrayList<String>();
    /**
     * Copy of the system configuration; only its fontScale is used, to divide text sizes in
     * getView.
     */
    private final Configuration mCurConfig = new Configuration();
	
	String normalFontPath = "";//普通字体路径
	String fallbackFontPath = "";//fallback字体路径
	String fontPath = "";//字体路径
	Typeface normalTypeface = null;//普通字体
	Typeface fallbackTypeface = null;//fallback字体
	Typeface checkTypeface = null;//字体
	
	int mode = 0;//模式
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_check_list);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new FontListAdapter();
        listView.setAdapter(adapter);
        
		// Path of the font under test, as passed on by FontCheckListActivity.
		fontPath = getIntent().getStringExtra("fontPath");
		// new Configuration() leaves fontScale at 0, so a scale of 1 stands until the system's is read.
		mCurConfig.setToDefaults();
		readConfig:
		try {
			// Read the current system configuration to compensate for the user's font scale
			Object objIActMag;
			// Any exception in this lookup is caught below, and mCurConfig keeps the default scale
			// of 1.
			Class<?> amnClass = ReflectionUtils.maybeForName("android.app.ActivityManagerNative");
			Method mtdActMagNative$getDefault = ReflectionUtils.maybeGetMethod(amnClass, "getDefault");
			objIActMag = ReflectionUtils.invoke(mtdActMagNative$getDefault, null);
			// Each of these breaks leaves only this lookup, so fonts and list items still load.
			if (null == objIActMag)
				break readConfig;

			Class<?> iamClass = objIActMag.getClass();
			Method mtdIActMag$getConfiguration = ReflectionUtils.maybeGetMethod(iamClass, "getConfiguration");
			if (null == mtdIActMag$getConfiguration)
				break readConfig;
			Configuration curConfig = (Configuration) ReflectionUtils.invoke(mtdIActMag$getConfiguration, objIActMag);
			if (null == curConfig)
				break readConfig;
			mCurConfig.updateFrom(curConfig);

            Log.d("FontCheck-FontCheckActivity", "mCurConfig.fontScale =  "
					+ mCurConfig.fontScale);

		} catch (Exception e) {
            Log.w("FontCheck-FontCheckActivity", "Unable to save font size");
		}    
		
		// The reference font is the first of these three files that exists; if none exists,
		// normalFontPath stays empty and no reference typeface is loaded.
		if(new File("/system/fonts/DroidSansFallbackBBK.ttf").exists()){
    		
			normalFontPath = "/system/fonts/DroidSansFallbackBBK.ttf";
		}else if(new File("/system/fonts/Roboto-Regular.ttf").exists()){
			normalFontPath = "/system/fonts/Roboto-Regular.ttf";
		}else if(new File("/system/fonts/DroidSansFallback.ttf").exists()){
			normalFontPath = "/system/fonts/DroidSansFallback.ttf";
		}
		
		// The fallback path tries the same files minus the first one; if neither exists it stays
		// empty.
		if(new File("/system/fonts/Roboto-Regular.ttf").exists()){
    		
			fallbackFontPath = "/system/fonts/Roboto-Regular.ttf";
		}else if(new File("/system/fonts/DroidSansFallback.ttf").exists()){
			fallbackFontPath = "/system/fonts/DroidSansFallback.ttf";
		}
		
		// When the checked path names the first reference file, or contains one of these digit
		// pairs, the reference is chosen again without that file; for example, checking
		// /system/fonts/DroidSansFallbackBBK.ttf compares it against Roboto-Regular.ttf, when that
		// exists, instead of against itself.
		if(fontPath.contains("DroidSansFallbackBBK.ttf") || fontPath.contains("65") || fontPath.contains("55") || fontPath.contains("60") || fontPath.contains("50")){
			if(new File("/system/fonts/Roboto-Regular.ttf").exists()){
        		
    			normalFontPath = "/system/fonts/Roboto-Regular.ttf";
    		}else if(new File("/system/fonts/DroidSansFallback.ttf").exists()){
    			normalFontPath = "/system/fonts/DroidSansFallback.ttf";
    		}
		}
		
		Log.d("FontCheck-FontCheckActivity", "Roboto-Regular = "+new File("/system/fonts/Roboto-Regular.ttf").exists());
		Log.d("FontCheck-FontCheckActivity", "DroidSansFallback.ttf = "+new File("/system/fonts/DroidSansFallback.ttf").exists());
		Log.d("FontCheck-FontCheckActivity", "DroidSansFallbackBBK.ttf = "+new File("/system/fonts/DroidSansFallbackBBK.ttf").exists());
		
		mode = getIntent().getIntExtra("mode",0);
		
		Log.d("FontCheck-FontCheckActivity", "testfont normalFontPaht = "+normalFontPath);
		Log.d("FontCheck-FontCheckActivity", "testfont checkfontPath = "+fontPath);
		Log.d("FontCheck-FontCheckActivity", "testfont mode = "+mode);
		
		// modeLabels and assetNames share their indexes with mode, so mode picks both the title
		// suffix here and the asset read by loadItems.
		String modeLabel =  FontCheckListActivity.modeLabels[mode];       
                        
                        // Typeface.createFromFile throws a RuntimeException for a file it cannot
                        // load; the catch ends the whole block, so any typeface after the failing
                        // one stays null and getView falls back to the reference font or the
                        // default.
                        try{
                        	
                        	if(normalFontPath != null && !normalFontPath.equals("")) normalTypeface = Typeface.createFromFile(normalFontPath);
                        	fallbackTypeface = Typeface.createFromFile(fallbackFontPath);
                            if(fontPath!=null && new File(fontPath).exists()) {
                            	
                            	checkTypeface = Typeface.createFromFile(fontPath);
                            	// For /sdcard/Foo.ttf, fileName is Foo.ttf and the title becomes
                            	// Foo, a space and the mode label.
                            	fileName  = fontPath.substring(fontPath.lastIndexOf("/") + 1, fontPath.length());
                                
                                setTitle(fileName.replace(".ttf", "") + " " + modeLabel); 
                            }
                        }catch(RuntimeException e){
                        	Log.e("FontCheck-FontCheckActivity", "testfont error check = "+e.getMessage());
                        	checkTypeface = null;
                        }	
        // The adapter was attached before items was filled; it reads items only when the list lays
        // out, which happens after onCreate.
        loadItems();        
        Log.d("FontCheck-FontCheckActivity", "testfont check = "+checkTypeface);
	
    }
    
    
    
    /**
     * Reads the asset for the current mode line by line, removes spaces and appends one entry to
     * items per group of four characters. Example: the line "ab cdefghij" becomes abcdefghij,
     * length 10, so itemNum is 2 and extraLen is 2; itemNum then rises to 3 and the text is padded
     * to abcdefghij.., and items gains "a b c d ", "e f g h " and "i j . . ".
     */
    private void loadItems (){
        InputStream inputStream = null;
        try {
        	String f = FontCheckListActivity.assetNames[mode];
        	
            inputStream = getResources().getAssets().open(f);
            BufferedInputStream br = new BufferedInputStream(inputStream);
            InputStreamReader rn = new InputStreamReader(inputStream);
            BufferedReader r = new BufferedReader(rn);
            String line;
            while ((line = r.readLine()) != null) {
            	
            	
            	String newLine = line.replaceAll(" ", "");
            	
            	
            	// Lines that are blank after trimming add no items.
            	if(line.trim().equals(""))
            		continue;
            	
            	// Split each line into items of four characters, padding the last one with dots
            	int itemNum = newLine.length() / 4;
            	
            	int extraLen = newLine.length() % 4;
            	
            	if(extraLen != 0){
            		itemNum++;
            		
            		
            		for(int i=extraLen;i<4;i++){
            			newLine += ".";
            		}
            	}
            	
            	
            	for(int i=0;i<itemNum;i++){
            		
            		// Padding makes the length a multiple of 4 and itemNum is that length / 4, so
            		// start and end step by 4 characters: with length 12 and itemNum 3, i = 1
            		// gives start 4 and end 8.
            		int start = ((newLine.length() * i) / itemNum);
            		int end = ((newLine.length() * (i+1)) / itemNum);
            		
            		if(end > newLine.length())
            			end = newLine.length();
            		String ll = "";
            		// Each character is followed by one space, the separator that getView splits
            		// on.
            		for(int j=start;j<end;j++){
            			ll += newLine.substring(j, j+1) + " ";
            		}
            		
            		if(ll.length() > 8)
            		Log.d("FontCheck-FontCheckActivity","eeeeeeeeeeeeeeeeee  item ="+ll+", start="+start+", end="+end+", index="+items.size());
            		items.add(ll);
            	}
            }
        } catch (IOException e) {
            // A missing or unreadable asset stops reading; items keeps whatever was added so far,
            // possibly nothing.
            Log.d("FontCheck-FontCheckActivity","exception occurs during install sensitive work db file");
        } finally {
            // The readers wrap inputStream, so closing it here releases the asset.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    } 

    /**
     * Builds one row per items entry; each character of the entry becomes a pair of TextViews, the
     * first in the reference font and the second in the checked font.
     */
    class FontListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        public FontListAdapter() {
            inflater = LayoutInflater.from(FontCheckActivity.this);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0l;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.font_check_listitem, null);
            }
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.font_contain);
            LinearLayout ll1 = (LinearLayout) convertView.findViewById(R.id.font_contain1);
            
            // Rows are recycled through convertView, so the old character views must be cleared
            // before new ones are added.
            ll.removeAllViews();
            ll1.removeAllViews();
            // split drops the trailing empty string left by the final space, so "a b c d " yields
            // four characters.
            String[] datas = item.split(" ");
            for (int j = 0; j < datas.length; j++) {
            	String data = datas[j];
            	
            	TextView textView = new TextView(FontCheckActivity.this);
            	// Dividing by the system font scale cancels the scaling Android applies to sp
            	// sizes: with fontScale 1.25 the size is set to 32 sp, which renders like 40 sp at
            	// scale 1.
            	textView.setTextSize(40 / mCurConfig.fontScale);
            	
            	
            	TextView textView2 = new TextView(FontCheckActivity.this);
            	textView2.setTextSize(40 / mCurConfig.fontScale);
            	
            	textView.setText(data);
           
		
				if(normalTypeface !=null)textView.setTypeface(normalTypeface);
            	
	           	   
	           	   
	           	   // Only the second view's text gets these extra spaces: in mode 0 for rows
	           	   // before position 25, and after the character at index 4 in mode 0 or at index
	           	   // 1 in the other modes.
	           	   if(mode == 0 && position < 25){
	  		   			data += " ";
	  		   		}
	           	   
	           	   
	           	   String addInfo = "";
	           	   
	           	   if(mode >= 1 && j==1){
	           		
	           		   addInfo = " ";
	           	   }else   if(mode == 0 && j==4){
		           		
	           		   addInfo = " ";
	           	   }else{
	           		   addInfo = "";
	           	   }
	           	   
	            	textView2.setText(data+addInfo);

					// Without a loaded checked font, the second view uses the reference font, so
					// both columns look the same.
					if(checkTypeface != null){
	
						textView2.setTypeface(checkTypeface);
					}else if(normalTypeface !=null)textView2.setTypeface(normalTypeface);
					
					
					
					// Characters at index 10 or later go to the second container; entries from
					// loadItems hold four characters, so they fill only the first.
					if(j < 10){
						ll.addView(textView);
               		ll.addView(textView2);
            		   }
					else{
						ll1.addView(textView);
               		ll1.addView(textView2);
					}
					
            }
            
          
            TextView index = (TextView) convertView.findViewById(R.id.index);
            index.setText("" + position);
            TextView tv1 = (TextView) convertView.findViewById(R.id.normal_font);
            TextView tv = (TextView) convertView.findViewById(R.id.check_font);
            // The row layout's two single-font text views are hidden; the character pairs added
            // above take their place.
            tv1.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            return convertView;
        }
    }
}
