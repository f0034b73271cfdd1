/*
 * Lists the image files in a fixed folder on external storage through a loader, shows them as
 * thumbnails in a Gallery, and paints the selected one, centre-cropped, as the chooser's
 * background. Only the embedded mode, decided from isInLayout and kept across recreation, inflates
 * a view; the loader result then fills the adapter and shows a tip when nothing is found. Each
 * selection cancels any unfinished thumbnail task and starts a new one, which hands its bitmap to
 * the shared backgroundDrawable. Clicking an item opens Preview with the path list and index, and
 * dismissing the dialog finishes the host activity.
 */
package com.vivo.paper;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.example.vivotest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperChooserDialogFragment extends DialogFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * True when the fragment lives inside the activity layout; only then is a view inflated.
     */
    private boolean embedded;

    public static final String VIVO_WALLPAPER_ROOT = "/vivo壁纸";
    public static final String VIVO_WALLPAPER_LOCK = "/vivo壁纸/锁机";

    public static final String LOCK_SHOTCUT_PNG = "lock_shotcut_bg.png";
    public static final String LOCK_SHOTCUT_JPEG = "lock_shotcut_bg.jpg";

    public static final String WALL_SHOTCUT_PNG = "wall_shotcut_bg.png";
    public static final String WALL_SHOTCUT_JPEG = "wall_shotcut_bg.jpg";

    private static final String EMBEDDED_KEY = "com.vivo.paperWallpaperChooserDialogFragment.EMBEDDED_KEY";
    /**
     * Built in onCreate and shared by gallery thumbnails and background loads: default_thumb for
     * an empty URI or failed load, memory caching, EXIF rotation and ARGB_8888 decoding.
     */
    private DisplayImageOptions displayOptions;


    private TextView tipView = null;
    /**
     * Background load of the selected image; set to null once a bitmap is delivered or when
     * cancelThumbTask cancels it.
     */
    private ThumbnailLoadTask thumbTask;
    private WallpaperAdapter adapter = null;
    /**
     * Shared by the inflated layout, which draws it as its background, and ThumbnailLoadTask,
     * which swaps its bitmap.
     */
    private CenteredBitmapDrawable backgroundDrawable = new CenteredBitmapDrawable();
    private boolean statusColorChanged = false;

    public static WallpaperChooserDialogFragment newInstance() {
        WallpaperChooserDialogFragment fragment = new WallpaperChooserDialogFragment();
        fragment.setCancelable(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved value wins over isInLayout, so a recreated fragment keeps the mode it started
        // in.
        if (savedInstanceState != null && savedInstanceState.containsKey(EMBEDDED_KEY)) {
            embedded = savedInstanceState.getBoolean(EMBEDDED_KEY);
        } else {
            embedded = isInLayout();
        }
        //创建默认的展示图片配置
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_thumb)
                .showImageOnFail(R.drawable.default_thumb)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        out.putBoolean(EMBEDDED_KEY, embedded);
    }

    /**
     * 停止加载略缩图的异步任务
     */
    private void cancelThumbTask() {
        // Finished tasks are left alone; cancel(true) may interrupt the worker thread.
        if (thumbTask != null && thumbTask.getStatus() != AsyncTask.Status.FINISHED) {
            thumbTask.cancel(true);
            thumbTask = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelThumbTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelThumbTask();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        if (activity != null) {
            // Closing the chooser dialog ends the whole screen.
            activity.finish();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts loader 0 and supplies no dialog of its own.
        getLoaderManager().initLoader(0, null, loaderCallbacks);
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.v("WallpaperChooserDialogFragment","onCreateView");
        if (embedded) {
            Log.v("WallpaperChooserDialogFragment","inflate the view");
            final View layout = inflater.inflate(R.layout.wallpaper_chooser, container, false);
            layout.setBackground(backgroundDrawable);
            tipView = (TextView) layout.findViewById(R.id.tipView);
            tipView.setText("壁纸文件放在手机U盘/vivo壁纸/锁机 或者 手机U盘/vivo壁纸/锁机\n"
                    + "锁机前景图需命名lock_shotcut_bg并存放在手机U盘/vivo壁纸 否则使用内置默认图\n"
                    + "待机前景图需命名wall_shotcut_bg并存放在手机U盘/vivo壁纸 否则使用内置默认图");
            final Gallery gallery = (Gallery) layout.findViewById(R.id.gallery);
            // With fling callbacks off, onItemSelected fires once the gallery settles rather than
            // for each item passing by, so one background load starts per stop.
            gallery.setCallbackDuringFling(false);
            gallery.setOnItemSelectedListener(this);
            gallery.setOnItemClickListener(this);
            adapter = new WallpaperAdapter(getActivity());
            gallery.setAdapter(adapter);

            // initLoader reuses loader 0 if it already exists and re-delivers its last result, so
            // a recreated view is refilled without waiting for a new scan.
            getLoaderManager().initLoader(0, null, loaderCallbacks);
            return layout;
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        // Guards against a position beyond the list after it was replaced.
        if (position >= adapter.getCount()) {
            return;
        }
        final Intent intent = new Intent(getActivity(), Preview.class);
        // Preview reads these two extras as its page list and start page.
        intent.putStringArrayListExtra("wallpaper-list", adapter.getItems());
        intent.putExtra("pos", position);
        getActivity().startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the latest selection's image should reach the background, so an earlier unfinished
        // load is cancelled first.
        if (thumbTask != null && thumbTask.getStatus() != AsyncTask.Status.FINISHED) {
            thumbTask.cancelTask();
        }
        String path = (String) adapter.getItem(position);
        // The String[] is passed as the varargs array itself, so doInBackground can cast args back
        // to String[]; execute returns the task so it can be kept.
        thumbTask = (ThumbnailLoadTask) new ThumbnailLoadTask().execute(new String[]{path});
        //改变状态栏颜色
        Activity activity = getActivity();
        if (activity != null) {
            Log.d("WallpaperChooserDialogFragment","change status color ");
            // When the flag is set, the bar is turned white once and the flag cleared; otherwise
            // it is made transparent.
            if (statusColorChanged) {
                Log.d("WallpaperChooserDialogFragment","change status color ");
                activity.getWindow().setStatusBarColor(Color.WHITE);
                statusColorChanged = false;
            } else {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private class WallpaperAdapter extends BaseAdapter implements ListAdapter, SpinnerAdapter {
        /**
         * getItems returns this same instance rather than a copy.
         */
        private ArrayList<String> items = new ArrayList<String>();
        private final LayoutInflater inflater;

        WallpaperAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("WallpaperChooserDialogFragment","getview at "+position);
            // Reuses a recycled row when the gallery supplies one, inflating only otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wallpaper_item, parent, false);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.wallpaper_image);
            // The plain path is wrapped as a file URI for the image loader, which loads it
            // asynchronously into the row's ImageView.
            final String uri = ImageDownloader.Scheme.FILE.wrap(items.get(position));
            ImageLoader.getInstance().displayImage(uri, iv, displayOptions);
            return convertView;
        }
        /**
         * 变更数据源
         */
        public void setItems(List<String> items) {
            Log.v("WallpaperChooserDialogFragment","change data src");
            this.items.clear();
            // Copies into the owned list; null just empties it, as onLoaderReset relies on.
            if (items != null) this.items.addAll(items);
            notifyDataSetChanged();
        }
        public ArrayList<String> getItems() {
            return items;
        }
    }


    static class WallpaperListLoader extends AsyncTaskLoader<List<String>> {
        public WallpaperListLoader(Context context) {
            super(context);
        }

        @Override
        protected void onReset() {
            super.onReset();
            cancelLoad();
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // No result is cached, so every start rescans the folder.
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            super.onStopLoading();
            // Stopping or resetting abandons any scan in flight.
            cancelLoad();
        }

        @Override
        public List<String> loadInBackground() {
            return loadWallpaperPaths();
        }
        /**
         * 加载用户壁纸集合
         */
        public List<String> loadWallpaperPaths() {
            // Returns an empty list when the storage root cannot be listed. The lock folder is
            // scanned first, and the standby folder only when the lock folder is missing,
            // unreadable or empty. Only names ending in .jpg, .png, .JPG or .PNG are kept, so
            // "a.Jpg" is skipped, and the order follows listFiles, which is unspecified.
            List<String> wallpaperPaths = new ArrayList<String>();
            File vivoDir = Environment.getExternalStorageDirectory();
            if (vivoDir.listFiles() == null) {
                Log.v("WallpaperChooserDialogFragment","Failed to list files");
                return wallpaperPaths;
            }
            File[] files = null;
            File lockDir = new File(vivoDir, VIVO_WALLPAPER_LOCK);
            if (lockDir != null && lockDir.isDirectory()) {
                files = lockDir.listFiles();
            }
            if (files == null || files.length < 1) {
                File wallDir = new File(vivoDir, "/vivo壁纸/待机");
                if (wallDir != null && wallDir.isDirectory()) {
                    files = wallDir.listFiles();
                }
            }
            if (files == null || files.length < 1) {
                //用户手机壁纸文件不存在
                Log.v("WallpaperChooserDialogFragment","no files");
            } else {
                for (File file : files) {
                    final String src = file.getAbsolutePath();
                    if (src.endsWith(".jpg") || src.endsWith(".png") 
                            || src.endsWith(".JPG") || src.endsWith(".PNG")) {
                        Log.v("WallpaperChooserDialogFragment","add a image to list :" + src);
                        wallpaperPaths.add(file.getAbsolutePath());
                    }
                }
            }
            return wallpaperPaths;
        }
    }

    private LoaderManager.LoaderCallbacks<List<String>> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<String>>() {
                @Override
                public Loader<List<String>> onCreateLoader(int id, Bundle args) {
                    Log.v("WallpaperChooserDialogFragment","onCreateLoader");
                    return new WallpaperListLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
                    Log.v("WallpaperChooserDialogFragment","onLoadFinished");
                    // Without an inflated view the adapter is null and the result is dropped.
                    if (adapter != null) {
                        adapter.setItems(data);
                        // An empty folder shows the tip explaining where wallpapers belong.
                        if (data.isEmpty()) {
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<List<String>> loader) {
                    Log.v("WallpaperChooserDialogFragment","onLoaderReset");
                    if (adapter != null) adapter.setItems(null);
                }
            };

    static class CenteredBitmapDrawable extends Drawable {
        Bitmap bitmap;

        /**
         * Caches the size and drops the matrix so the next draw recomputes it; a null bitmap keeps
         * the old fields and only stops drawing.
         */
        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (bitmap == null) {
                return;
            }
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            matrix = null;
        }

        Matrix matrix;
        int bitmapWidth;
        int bitmapHeight;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            // The matrix is computed once per bitmap from the canvas size at first draw and then
            // reused, even if the canvas size later changes.
            if (matrix == null) {
                final int cw = canvas.getWidth();
                final int ch = canvas.getHeight();
                final float bw = bitmapWidth;
                final float bh = bitmapHeight;
                float s = 1f;
                // Scales up only: if the bitmap falls short in either dimension it is scaled by
                // the larger ratio to cover the canvas, else drawn at its own size. For example,
                // 2000x1000 on a 1080x1920 canvas gives sx 0.54 and sy 1.92, so s is 1.92 and the
                // bitmap becomes 3840x1920.
                if (bw < cw || bh < ch) {
                    float sx = (float) cw / bw;
                    float sy = (float) ch / bh;
                    s = Math.max(sx, sy);
                }
                // Centres the scaled image, adding .5 before the int cast; in the example above dx
                // is (1080-3840)/2+.5 = -1379.5, cast to -1379, cropping equally on both sides.
                float dx = (cw - bw * s) * .5f + .5f;
                float dy = (ch - bh * s) * .5f + .5f;
                matrix = new Matrix();
                matrix.setScale(s, s);
                matrix.postTranslate((int) dx, (int) dy);
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // Alpha and colour filter requests are ignored, and the drawable reports itself
            // opaque.
            return PixelFormat.OPAQUE;
        }

    }

    /**
     * 展示略缩图
     */
    class ThumbnailLoadTask extends AsyncTask<Object, String, Object> {
        @Override
        protected Object doInBackground(Object... args) {
            return loadBitmap((String[]) args);
        }
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, where touching the view and drawable is allowed.
            showBitmap((Bitmap) result);
        }

        /**
         * 加载略缩图
         */
        protected Bitmap loadBitmap(String... args) {
            if (isCancelled()) {
                return null;
            }
            final String path = ImageDownloader.Scheme.FILE.wrap(args[0]);
            // Blocks this worker thread until the loader has decoded the file, using the shared
            // options so memory-cached images are reused.
            return ImageLoader.getInstance().loadImageSync(path, displayOptions);
        }

        /**
         * 将略缩图设为背景
         */
        protected void showBitmap(Bitmap result) {
            // A null result leaves the current background untouched.
            if (result == null) {
                return;
            }
            if (!isCancelled()) {
                View view = getView();
                if (view != null) {
                    // postInvalidate makes the layout redraw with the new bitmap; with no view,
                    // the drawable is emptied instead.
                    backgroundDrawable.setBitmap(result);
                    view.postInvalidate();
                } else {
                    backgroundDrawable.setBitmap(null);
                }
                // null the reference
                thumbTask = null;
            } else {
                result.recycle();
            }
        }
        void cancelTask() {
            super.cancel(true);
        }
    }

}
