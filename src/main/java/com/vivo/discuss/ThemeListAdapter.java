/*
 * Shows a list of ThemeItem objects as grid cells whose layout and bound fields depend on the view
 * type fixed at construction. getView inflates a layout for that type only when no recycled view
 * is given. It binds the name, plus prices and score for themes and fonts, and tags the image and
 * label with the position so their clicks reach one OnImageClickListener. Thumbnails come from the
 * item's in-memory bitmap when usable, otherwise from Universal Image Loader.
 */
package com.vivo.discuss;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evmerel.theme.common.ThemeListItem;
import com.example.vivotest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ThemeListAdapter extends ArrayAdapter implements View.OnClickListener
{
	/**
	 * Values for the constructor's viewType, which picks both the inflated layout and the fields
	 * bound; other values inflate no layout and bind nothing.
	 */
	private static final int VIEWTYPE_THEME = 1;
	private static final int VIEWTYPE_CARD = 2;
	private static final int VIEWTYPE_TOPIC = 3;
	private static final int VIEWTYPE_FONT = 4;
	private static final int VIEWTYPE_LIVEWP = 5;
	
	private final boolean checkable = true;
	private LayoutInflater inflater;
	private int viewType;
	protected Context context;
	private ArrayList<ThemeItem> items;
	private DisplayImageOptions imageOptions;
	private OnImageClickListener clickListener = null;
	private boolean loaded = true;
	
	public static interface OnImageClickListener{
        public void onImageClick(View view);
    }
	
	public void setOnImageClickListener(OnImageClickListener clickListener){
        this.clickListener = clickListener;
    }
	
	@Override
    public Object getItem(int position){
        return getItemAt(position);
    }
	
	public ThemeListAdapter(Context context, ArrayList<ThemeItem> items,
			int viewType) {
		// Resource id 0 and no backing list are passed, so count and items come from the items
		// list held here, not from ArrayAdapter's own storage.
		super(context, 0);
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.viewType = viewType;
		// Shows no_preview_default while loading, for empty URLs and on failure. Resetting the
		// view first keeps a recycled cell from showing an earlier thumbnail.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_preview_default)
				.showImageForEmptyUri(R.drawable.no_preview_default)
				.showImageOnFail(R.drawable.no_preview_default)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
	
	public int getCount() {
		return items.size();
	}
	
	public ThemeItem getItemAt(int index) {
		return items.get(index);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			switch (viewType) {
			case VIEWTYPE_THEME:
				view = inflater.inflate(R.layout.gridview_theme, null);
				break;
			case VIEWTYPE_FONT:
				view = inflater.inflate(R.layout.gridview_font_online, null);
				break;
			case VIEWTYPE_TOPIC:
			case VIEWTYPE_CARD:
			case VIEWTYPE_LIVEWP:
				view = inflater.inflate(R.layout.gridview_common, null);
				break;
			}
		}
		
		if (view instanceof ThemeListItem) {
			// Out-of-range positions get the view back without binding.
			if (position < 0 || position >= items.size()) {
                return view;
            }
			
			ThemeListItem themeListItem = (ThemeListItem) view;
			
			int price = 0;
			int prePrice = 0;

			String name = items.get(position).getName();
			price = items.get(position).getPrice();
			prePrice = items.get(position).getPrePrice();

			// The position tag lets an OnImageClickListener find the clicked item with getTag.
			themeListItem.getImageView().setTag(position);
			themeListItem.getImageView().setOnClickListener(this);

			if (themeListItem.getLabeLayout() != null) {
				themeListItem.getLabeLayout().setTag(position);
				themeListItem.getLabeLayout().setOnClickListener(this);
			}

			switch (viewType) {
			case VIEWTYPE_TOPIC:
			case VIEWTYPE_CARD:
			case VIEWTYPE_LIVEWP:
				themeListItem.bind(name);
				themeListItem.updateItemSpace(true, position);
				break;
			case VIEWTYPE_THEME:
			case VIEWTYPE_FONT:
				themeListItem.bind(name, price, prePrice,
						Float.parseFloat(items.get(position)
								.getScore()));
				themeListItem.updateItemSpace(viewType == VIEWTYPE_THEME, position);
				break;
			}

			Bitmap bitmap = items.get(position).getBitmap();
			loadThumbnail(items.get(position).getThumbnail(), themeListItem,
					bitmap);
			// Category 3 selects background 3, and category 1 selects 7 for a whole theme style
			// and 9 otherwise. Other categories make no call, leaving whatever background the view
			// already had.
			if(items.get(position).getCategory()==3){
				themeListItem.setThemeUsingImageBgRes(3);
			}else if (items.get(position).getCategory() ==1) {
				if (TextUtils.equals(items.get(position).getThemeStyle(),
						"whole")) {
					themeListItem.setThemeUsingImageBgRes(7);
				} else {
					themeListItem.setThemeUsingImageBgRes(9);
				}
			} 
		}

		return view;
	}
	
	private void loadThumbnail(String thumbUrl,ThemeListItem themeListItem,Bitmap bitmap){
        // Cancelling first stops an earlier load for a recycled cell from finishing into this
        // image view after the new item is bound.
        ImageLoader.getInstance().cancelDisplayTask(themeListItem.getImageView());
        if(bitmap!=null&&!bitmap.isRecycled()){
        	themeListItem.getImageView().setImageBitmap(bitmap);
        	return;
        }
        ImageLoader.getInstance().displayImage(thumbUrl,themeListItem.getImageView(),this.imageOptions);
    }
	
	@Override
    public void onClick(View v){
        if(clickListener!=null){
            clickListener.onImageClick(v);
        }
    }
	
}
