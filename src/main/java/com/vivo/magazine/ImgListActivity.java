/*
 * Shows one category of stored wallpapers as a grid of thumbnails. The request_code extra picks
 * the loader in onCreateLoader, the loader's list is copied into imageUrls, the title is set to a
 * category label plus the count, and the adapter redraws from that shared list. Thumbnails are
 * file paths turned into file URIs and shown through the universal image loader.
 */
package com.vivo.magazine;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ImgListActivity extends Activity {
    static class ViewHolder {
		ImageView image;
	}
	/**
	 * ARGB_4444 takes 2 bytes per pixel against 4 for ARGB_8888, and resetting the view before
	 * loading keeps a recycled cell from showing its previous image while the new one loads.
	 */
	static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.ARGB_4444)
	.resetViewBeforeLoading(true).considerExifParams(true).cacheInMemory(true).cacheOnDisk(true)
	.build();
	/**
	 * Read from the intent in onCreate; 0 selects DownloadedImgLoader, 1 LocalImgLoader, 2
	 * CollectedImgLoader and 3 OnlineImgLoader, and the same value picks the title label.
	 */
	private int requestCode = 0;
	private TextView titleView = null;
	/**
	 * Only changed in place by the loader callbacks, so the adapter keeps reading the current
	 * contents.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private ImgAdapter adapter;
	/**
	 * Uses startActivity, so the code travels only as the request_code extra and no result comes
	 * back.
	 */
	public static void launch(Activity activity,int requestCode) {
		Intent intent = new Intent(activity, ImgListActivity.class);
		intent.putExtra("request_code", requestCode);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b =  getIntent().getExtras();
		requestCode = b.getInt("request_code");
		setContentView(R.layout.wallpaper_list);
		titleView = (TextView) findViewById(R.id.title);
		GridView grid = (GridView) findViewById(R.id.list);
		adapter = new ImgAdapter();
		grid.setAdapter(adapter);
		getLoaderManager().initLoader(0, null, loaderCallbacks);
	}
	public class ImgAdapter extends BaseAdapter{
		private LayoutInflater inflater = LayoutInflater.from(ImgListActivity.this);
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			// A new cell inflates its layout and caches the ImageView in a holder; recycled cells
			// reuse the holder stored in their tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.wallpaper_thumb_view_three_row, null);
				holder.image = (ImageView) view.findViewById(R.id.item_image);
				view.setTag(holder);
			}else {
				holder = (ViewHolder) view.getTag();
			}
			String url = imageUrls.get(position);
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(url);
			ImageLoader.getInstance().displayImage(imageUrl, holder.image, displayOptions);
			return view;
		}

	}

	private LoaderManager.LoaderCallbacks<List<String>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<String>>(){

		@Override
		public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
			onImagesLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<List<String>> loader) {
			imageUrls.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		public void onImagesLoaded(Loader<List<String>> loader,List<String> list){
			// Cleared and refilled instead of reassigned, because the adapter reads this same list
			// object.
			imageUrls.clear();
			imageUrls.addAll(list);
			if (requestCode == 0){
				titleView.setText("锁屏播放壁纸总数：" + imageUrls.size());
			}
			if(1 == requestCode){
				titleView.setText("本地添加壁纸总数：" + imageUrls.size());
			}
			if (2 == requestCode) {
				titleView.setText("已收藏壁纸总数：" + imageUrls.size());
			}
			if (3 == requestCode) {
				titleView.setText("没有收藏的在线图总数：" + imageUrls.size());
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public Loader<List<String>> onCreateLoader(int id, Bundle args) {
			if (requestCode == 0) {
				return new DownloadedImgLoader(ImgListActivity.this);
			}
			if (1 == requestCode) {
				return new LocalImgLoader(ImgListActivity.this);
			}
			if (2 == requestCode) {
				return new CollectedImgLoader(ImgListActivity.this);
			}
			if (3 == requestCode) {
				return new OnlineImgLoader(ImgListActivity.this);
			}
			// Any other code yields no loader.
			return null;
		}

	};

}
