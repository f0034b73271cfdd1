/*
 * Lists third-party apps whose launcher icon is 202 by 202 with a fully opaque corner pixel, or a
 * grid of icon files from the system assets folder 3party, and exports those images to external
 * storage. A mode flag picks which view is shown. The refresh and toggle buttons refill the
 * matching shared list in place, then tell its adapter to redraw. A list row exports both the
 * asset for its package and the app's own icon, while a grid cell exports only the asset file.
 */
package com.vivo.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivotest.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IconRedrawActivity extends Activity {
   /**
    * Both lists are created once and handed to the adapters in onCreate, so loaders must clear and
    * refill them in place rather than assign new lists, or the adapters would keep showing the old
    * contents.
    */
   public ArrayList<AppItem> installedApps = new ArrayList<AppItem>();
   public ArrayList<AppItem> assetApps = new ArrayList<AppItem>();
   /**
    * 1 shows the installed-app list with its header, 0 the asset grid; starting at 1 means
    * onCreate loads only installed apps, and the grid stays empty until the first toggle.
    */
   private int currentMode = 1;
   private Button refreshButton;
   private Button selectionButton;
   private GridView gridView;
   private LinearLayout headLayout;
   private ListView listView;
   private ListAdapter2 listAdapter;
   private GridAdapter gridAdapter;
   /**
    * Relative folder appended to storageRoot for every exported file; copyAssetIcon creates it on
    * demand.
    */
   private String exportPath = "/VivoThemeHelper/PackageScan/3party/";
   /**
    * Static, so every instance shares the external storage root assigned in onCreate.
    */
   private static String storageRoot = "";

/**
 * Views and listeners are wired before loadApps runs so updateSelectionText can find the button;
 * the current mode's list is filled before the adapters are built around it.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 storageRoot = Environment.getExternalStorageDirectory().getPath();
  
    setContentView(R.layout.icon_redraw_main_layout);
    listView = (ListView) findViewById(R.id.list_view);
    gridView = (GridView) findViewById(R.id.grid_view);
    headLayout = (LinearLayout) findViewById(R.id.head);
    refreshButton = (Button) findViewById(R.id.refresh);
    selectionButton = (Button) findViewById(R.id.selection);
    refreshButton.setText("刷新");
    refreshButton.setOnClickListener(refreshListener);
    selectionButton.setOnClickListener(toggleListener);
    updateSelectionText();
    loadApps(currentMode); //加载已安装应用图标或已重绘图标到列表中
    listAdapter=new ListAdapter2(this,installedApps);
    listView.setAdapter(listAdapter);
    gridAdapter = new GridAdapter(this, assetApps);
    gridView.setAdapter(gridAdapter);
}

public void loadApps(int type){
	PackageManager manager = getPackageManager();
	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	// Apps are sorted by display label, so rows appear in name order.
	List<ApplicationInfo> packages = manager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(manager));
  // Mode 0 rebuilds the asset grid list; any other value rebuilds the installed list.
  if (type == 0) {
	if (assetApps != null) {
		assetApps.clear();
	}
	loadAssetApps();
  }else {
    if (installedApps != null) {  //说明是通过刷新的方式加载已安装应用列表
	installedApps.clear();
   }
  
// 列出安装在手机上的所有应用程序
  for (ApplicationInfo appInfo : packages) {
	//1. 跳过系统应用
	if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM)>0 && (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
		// System apps are skipped unless they are also flagged as installed on external storage.
		continue;
	}
	AppItem item = new AppItem();
	String string_name = appInfo.loadLabel(manager).toString();
	item.setName(string_name);
	String packageName = appInfo.packageName;
	item.setPackageName(packageName);
	int iconResId = appInfo.icon;
	// icon is the raw resource looked up by its ID, while vivoIcon below comes from loadIcon; the
	// row shows the two side by side.
	Drawable icon = manager.getDrawable(packageName, iconResId, null);
	item.setIcon(icon);
	//2. 设置vivo图标
	Drawable vivoIcon = appInfo.loadIcon(manager);
	item.setVivoIcon(vivoIcon);
	//3. 判断是否需要加载到设置已重绘列表中
	Bitmap source = toBitmap(appInfo.loadIcon(manager)); // Drawable转换成Bitmap
	int w = source.getWidth();
	int h = source.getHeight();
	int[] pixels = new int[w * h];
	source.getPixels(pixels, 0, w, 0, 0, w, h);
	// ARGB_8888 pixels pack alpha in the top byte: 0xFF336699 gives alpha 255.
	int alpha = (pixels[0] >> 24) & 0xff;  // 取透明度
	Log.v("IconRedraw","packageName: "+packageName+"--width:"+w+",height:"+h+",alpha:"+alpha);
	// Kept only when the icon is exactly 202 by 202 and its corner pixel is fully opaque; a 202 by
	// 202 icon with a transparent rounded corner (alpha 0) is dropped, as is any 192 by 192 icon.
	if(w==202 && h==202 && alpha==255){
		installedApps.add(item);
	  }
  }
 }
}

/** 将Drawable转换成Bitmap */
private Bitmap toBitmap(Drawable drawable) {
	// Renders the drawable at its intrinsic size onto a fresh ARGB bitmap; setBounds is needed
	// because a drawable draws only inside its bounds.
	Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);
	drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	drawable.draw(canvas);
	return bitmap;
}

public void loadAssetApps(){
	try {
		// Reads the system framework's assets, not this app's, so the 3party folder must exist in
		// the platform resources for anything to load.
		Resources res = Resources.getSystem();
		AssetManager am = res.getAssets();
		String[] fileNames = am.list("3party");
		// Each file name, extension included, becomes the item's package name; an exception stops
		// the loop but keeps the items already added.
		for(int i=0;i<fileNames.length;i++) {
			Drawable d = Drawable.createFromStream(am.open("3party/" + fileNames[i]), fileNames[i]);  
		    AppItem item = new AppItem();
	        item.setVivoIcon(d);
		    item.setPackageName(fileNames[i]);
            assetApps.add(item);
		}
	}catch(Exception e) {
		e.printStackTrace();
	}
}

/**
 * Adapter for the installed-app list; it holds the activity's installedApps by reference, so
 * refills appear after notifyDataSetChanged.
 */
private class ListAdapter2 extends BaseAdapter{
	   private LayoutInflater layoutInflater;
	   private ArrayList<AppItem> apps;
       ListAdapter2(Context context,ArrayList<AppItem> allApps){
    	   layoutInflater=LayoutInflater.from(context);
    	   this.apps = allApps;
       }
	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the AppItem; code needing the item must index the list.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled, so every field and the export listener are reset below for each
		// position.
		if (convertView == null) {
            convertView=layoutInflater.inflate(R.layout.icon_redraw_listview_install,null);           
        }	
		if(position < apps.size()){
	    TextView name = (TextView)convertView.findViewById(R.id.nameID);
	    TextView packagename = (TextView)convertView.findViewById(R.id.packageName);
	    ImageView sourceImage = (ImageView)convertView.findViewById(R.id.icoImage);
	    ImageView resultImage = (ImageView)convertView.findViewById(R.id.icoImage_vivo);
	    Button exportBtn = (Button)convertView.findViewById(R.id.btn_export); 
	    
	    final String name_str = apps.get(position).getName();
	    final String packageName = apps.get(position).getPackageName();
	    final Drawable icon = apps.get(position).getIcon();
	    Drawable vivo_icon = apps.get(position).getVivoIcon();
		name.setText(name_str);
		packagename.setText(packageName);
		sourceImage.setBackground(icon);
		resultImage.setBackground(vivo_icon);
	    // copyAssetIcon runs first because it creates the export folder that saveIconPng writes
	    // into; the asset it looks up is the package name plus .png, e.g. com.example.app.png.
	    exportBtn.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
	     copyAssetIcon(packageName+".png");
	     saveIconPng(icon,packageName);
	     // The toast names the folder even if an export failed, since both methods only print
	     // their exceptions.
	     Toast.makeText(getApplication(), "图片已导出到"+storageRoot+exportPath, Toast.LENGTH_SHORT).show();
	     }
	   });
		 }
		return convertView;
	}   
   }

/**
 * Grid adapter over assetApps; here the package name is already the asset file name, so the export
 * passes it unchanged.
 */
private class GridAdapter extends BaseAdapter {
	   private LayoutInflater layoutInflater;
	   private ArrayList<AppItem> apps;
	   
	   GridAdapter(Context context, ArrayList<AppItem> all) {
		   layoutInflater=LayoutInflater.from(context);
	       this.apps = all;
       }
	
	@Override
	public int getCount() {
		return apps.size();
	}
	
	@Override
	public Object getItem(int index) {
		return index;
	}
	  
	@Override
	public long getItemId(int index) {
		return index;
	}
	  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
		  convertView=layoutInflater.inflate(R.layout.icon_redraw_gridview_all,null);
		}
			
        if(position < apps.size()){
       	
        final TextView name = (TextView) convertView.findViewById(R.id.packageName);
        ImageView resultImage = (ImageView)convertView.findViewById(R.id.icoImage_vivo);
        final Button exportBtn = (Button)convertView.findViewById(R.id.btn_export);
	    final String packageName = apps.get(position).getPackageName();
	    Drawable vivo_icon = apps.get(position).getVivoIcon();
		name.setText(packageName);
		resultImage.setBackground(vivo_icon);
		exportBtn.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
				// No _src copy is written, as grid items carry no installed icon.
				copyAssetIcon(packageName);
				Toast.makeText(getApplication(), "图片已导出到"+storageRoot+exportPath, Toast.LENGTH_SHORT).show();
		   }
		});
		 }
    return convertView;
	}
}

/**
 * Copies asset 3party/<pckname> into the export folder, overwriting any earlier file; parent
 * folders are made before the asset is opened, so they exist even if the asset is missing.
 */
public void copyAssetIcon(String pckname){
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				String path = storageRoot+exportPath+pckname;
				File file = new File(path);
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				is = Resources.getSystem().getAssets().open("3party/"+pckname);   
				if(!file.exists()){
					file.createNewFile();
				}
				fos=new FileOutputStream(file);   
				// Streams in 1 KB chunks, flushing after each write.
				byte[] buf = new byte[1024];  
				int len = 0;          
                	while((len=is.read(buf))!=-1){    
						fos.write(buf, 0, len); 
						fos.flush();  
					}  
					 fos.close();     
				}catch (Exception e) {    
					e.printStackTrace();      
				}finally { 
					try { 
						is.close();
						fos.close();
						}catch (Exception e) {} 
				}
	}

/**
 * Writes the icon's bitmap as <packageName>_src.png in the export folder without creating folders;
 * only a BitmapDrawable works, and any other type throws inside the try so nothing is written.
 */
public void saveIconPng(Drawable icon, String packageName) {
		FileOutputStream out = null;  
		try {  
			Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
			String path = storageRoot+exportPath+packageName+"_src.png";
			File file = new File(path);
			out = new FileOutputStream(file);  
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);  
		} 
		catch(Exception e){  
		    e.printStackTrace();   
		}    
		finally{  
			try {  
				out.close();  
			} 
			catch (Exception e) {} 
		}
	}


/**
 * Reloads the current mode's list from scratch and shows its view; unlike the toggle, it reloads
 * even when the list already has data.
 */
public OnClickListener refreshListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
		if (currentMode == 1) {
		loadApps(1);  //加载已安装应用图标到列表中
	    listView.setVisibility(View.VISIBLE);
	    headLayout.setVisibility(View.VISIBLE);
	    gridView.setVisibility(View.GONE);
		listAdapter.notifyDataSetChanged();
		}
		else {
       loadApps(0);  //加载已重绘图标到gridview中
	    listView.setVisibility(View.GONE);
	    headLayout.setVisibility(View.GONE);
	    gridView.setVisibility(View.VISIBLE);
       gridAdapter.notifyDataSetChanged();
		}
	}
};

public OnClickListener toggleListener = new OnClickListener() {
	   @Override
	   public void onClick(View v) {
		   // Flips the mode, loading the target list only when it is empty, so switching back
		   // reuses cached entries until refresh is pressed.
		   if(currentMode == 0){
			   currentMode = 1;
			   if (installedApps == null || (installedApps != null && installedApps.size() < 1)) {
					loadApps(currentMode);
				}
			   listView.setVisibility(View.VISIBLE);
			   headLayout.setVisibility(View.VISIBLE);
			   gridView.setVisibility(View.GONE);
			   // 通知listView 切换了数据设配器的更新如有数据变化会重绘  
	           listAdapter.notifyDataSetChanged();  
		   }else {
			   currentMode = 0;
			   if (assetApps == null || (assetApps != null && assetApps.size() < 1)) {
					loadApps(currentMode);
				}
			   listView.setVisibility(View.GONE);
			   headLayout.setVisibility(View.GONE);
			   gridView.setVisibility(View.VISIBLE);
			   gridAdapter.notifyDataSetChanged();
		   }
		// Runs after currentMode changes so the label matches the new mode.
		updateSelectionText();
	   }
};

/**
 * The label names the view a tap switches to: in mode 1 it offers the redrawn-icon grid, in mode 0
 * the installed apps.
 */
public void updateSelectionText(){
    if(currentMode==1){
	   selectionButton.setText("全部重绘图标");
     }else {
	   selectionButton.setText("已安装应用");
    } 
}

}
