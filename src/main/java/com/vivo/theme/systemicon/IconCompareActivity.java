/*
 * Builds a list screen that pairs two icons for each installed package named in the
 * system_icon_list resource, with the app's label and package name. onCreate wires an adapter over
 * a list it shares with the activity, then loadIcons fills that list and notifies the adapter.
 * Each row shows the drawable read directly from the app's icon resource beside the one returned
 * by ApplicationInfo.loadIcon.
 */
package com.vivo.theme.systemicon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.vivo.icon.AppItem;

import java.util.ArrayList;
import java.util.List;

public class IconCompareActivity extends Activity {

    private ListView listView;
    private ArrayList<AppItem> icons;
    private IconAdapter adapter;

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_compare_main_layout);
        listView = (ListView)findViewById(R.id.list_view);
        icons = new ArrayList<>();
        // The adapter holds this same list object, so items added later in loadIcons appear once
        // notifyDataSetChanged is called.
        adapter = new IconAdapter(icons, this);
        listView.setAdapter(adapter);

       // Must run after the adapter is created, since loadIcons ends by notifying it.
       loadIcons();
    }

    // Lists the installed apps named in system_icon_list, in that list's order.
    private void loadIcons(){
        PackageManager pkManager = getPackageManager();
        // GET_UNINSTALLED_PACKAGES also includes packages that were removed but whose data was
        // kept.
        List<ApplicationInfo> installedApps = pkManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        String[] packageNames = getResources().getStringArray(R.array.system_icon_list);
        // The outer loop over the configured names keeps their order; a name with no installed
        // match adds nothing, and a name repeated in the array adds a repeated row.
        for(int i = 0; i < packageNames.length; i++){
            for(ApplicationInfo appInfo: installedApps){

                if(!TextUtils.equals(appInfo.packageName, packageNames[i])){
                    continue;
                }
                AppItem appItem = new AppItem();
                appItem.setName(appInfo.loadLabel(pkManager).toString());
                appItem.setPackageName(appInfo.packageName);
                int resId = appInfo.icon;
                // Loads the raw icon resource from the app's own package; getDrawable returns null
                // if it can't be found, which leaves that ImageView without a background.
                Drawable drawable = pkManager.getDrawable(appInfo.packageName, resId, null);
                appItem.setIcon(drawable);
                appItem.setBadgeIcon(appInfo.loadIcon(pkManager));
                icons.add(appItem);
                // Stops at the first matching package, so each configured name yields at most one
                // row.
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class IconAdapter extends BaseAdapter{

        private ArrayList<AppItem> icons;
        private LayoutInflater inflater;

        public IconAdapter(ArrayList<AppItem> icons, Context context){
            this.icons = icons;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return icons.size();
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
            if(convertView == null)
            {
                // Inflating with a null parent drops the layout parameters of the item layout's
                // root.
                convertView = inflater.inflate(R.layout.icon_compare_item_layout, null);
            }

            // A position past the end of the list returns the view without filling it.
            if(position < icons.size())
            {
                ImageView defaultIconImageView = (ImageView)convertView.findViewById(R.id.icoImageDefault);
                ImageView vivoIconImageView = (ImageView)convertView.findViewById(R.id.icoImage);
                TextView iconName = (TextView)convertView.findViewById(R.id.nameID);
                TextView packageName = (TextView)convertView.findViewById(R.id.packageName);

                defaultIconImageView.setBackground(icons.get(position).getBadgeIcon());
                vivoIconImageView.setBackground(icons.get(position).getIcon());

                iconName.setText(icons.get(position).getName());
                packageName.setText(icons.get(position).getPackageName());
            }
            return convertView;
        }
    }

}
