package com.vivo.clock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.vivotest.R;
import com.vivo.banner.ThemeItem;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with its argument.
     */
    private ArrayList<ThemeItem> themeItems = new ArrayList<>();

    class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView preview;
        public TextView title;

        public ThemeViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.item_preview);
            title = view.findViewById(R.id.item_title);
        }
    }

    public ThemeAdapter(Context context, ArrayList<ThemeItem> themeItems) {
        this.context = context;
        this.themeItems = themeItems;
    }

    private OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        void onItemClick(ThemeItem themeItem);
    }
    /**
     * Must be set before any item is tapped, because the click handler calls it without a null
     * check.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the inflater does not apply the root layout
        // params from item_clock.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_clock, null);
        ThemeViewHolder holder = new ThemeViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
        ThemeViewHolder holder = (ThemeViewHolder) h;

        final ThemeItem item = themeItems.get(position);

        holder.title.setText(item.getName());

        // Disk caching is off and memory caching stays on; with a null placeholder the view shows
        // nothing until the image loads.
        Glide.with(context)
            .load(item.getThumbnail())
            .dontAnimate()
            .placeholder((Drawable) null)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .into(holder.preview);

        // A new listener is set on each bind, so the captured item always matches the bound
        // position.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("test", "onClick");
                itemClickListener.onItemClick(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return themeItems.size();
    }
}
