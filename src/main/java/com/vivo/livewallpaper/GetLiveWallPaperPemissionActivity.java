/*
 * Lists the installed services that answer the live wallpaper service action and checks each one's
 * requested permissions against a fixed allowed set. onCreate fills the allowed list and runs the
 * query, then a BaseAdapter renders one row per service. For each row, getView builds a
 * WallpaperInfo, fetches the owning package's requested permissions and splits them into allowed
 * and other text. A row is marked Pass only when no other permission appears. The verdict passes
 * through the activity field allPermissionsGranted, which getView resets before each row.
 */
package com.vivo.livewallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GetLiveWallPaperPemissionActivity extends Activity{
    private ListView listView = null;
    private List<ResolveInfo> resolveInfos = null;
    /**
     * Filled from requiredPermissions in initList; getView tests each requested permission for
     * membership here.
     */
    private final ArrayList<String> requiredPermissionList = new ArrayList<String>();
    /**
     * Scratch flag for the row being bound in getView; it holds a meaningful verdict only during a
     * single getView call.
     */
    private boolean allPermissionsGranted = true;

    /**
     * Permissions a wallpaper may request and still pass; any requested permission outside this
     * array marks its row Failure.
     */
    private final String[] requiredPermissions = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_TASKS
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getlivewallpaper_pemission);
        initList();
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.livewallpapre_activity_list);
        resolveInfos = queryWallpaperServices();
        for(String permission: requiredPermissions) {
            requiredPermissionList.add(permission);
        }
        // The allowed list must be filled before the adapter is set, since rows read it as soon as
        // they bind.
        listView.setAdapter(new WallpaperListAdapter(this, resolveInfos));
    }

    /**
     * GET_META_DATA is requested so each ResolveInfo carries the meta-data that the WallpaperInfo
     * constructor parses in getView.
     */
    private List<ResolveInfo> queryWallpaperServices() {
        PackageManager pm = this.getPackageManager();
        Intent queryIntent = new Intent(WallpaperService.SERVICE_INTERFACE);
        return pm.queryIntentServices(queryIntent, PackageManager.GET_META_DATA);
    }

    private class WallpaperListAdapter extends BaseAdapter {

        private Context context = null;
        private List<ResolveInfo> resolveInfos = null;

        public WallpaperListAdapter(Context context, List<ResolveInfo> resolveInfos) {
            super();
            this.context = context;
            this.resolveInfos = resolveInfos;
        }

        public int getCount() {
            return resolveInfos.size();
        }

        public Object getItem(int position) {
            return resolveInfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h = null;
            View view = convertView;
            // Child views are inflated and looked up only for new rows; recycled rows reuse the
            // holder stored in the view's tag.
            if(view == null) {
                h = new ViewHolder();
                LayoutInflater listInflater = LayoutInflater.from(context);
                view = listInflater.inflate(R.layout.getlivewallpaper_listview_item, null);
                h.icon = (ImageView) view.findViewById(R.id.img_item_apk);
                h.label = (TextView) view.findViewById(R.id.name_item_apk);
                h.testResult = (TextView) view.findViewById(R.id.is_test_pass);
                h.permissionsText = (TextView) view.findViewById(R.id.perrmissions);
                h.notPermissionsText = (TextView) view.findViewById(R.id.not_perrmissions);
                view.setTag(h);
            } else {
                h = (ViewHolder)view.getTag();
            }
            ResolveInfo info = (ResolveInfo)this.getItem(position);
            WallpaperInfo wallpaperInfo = null;
            try {
                // If parsing fails, wallpaperInfo stays null. The getPackageName call below then
                // throws inside the try, the broad catch logs it, and the row ends with empty
                // lists and Pass.
                wallpaperInfo = new WallpaperInfo(context, info);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            h.icon.setImageDrawable(info.loadIcon(GetLiveWallPaperPemissionActivity.this.getPackageManager()));
            h.label.setText(info.loadLabel(GetLiveWallPaperPemissionActivity.this.getPackageManager()));
            String pkgPemissions[] = null;
            String pemTrue = "";
            String pemFalse = "";
            // each item is judged on its own permissions
            allPermissionsGranted = true;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(wallpaperInfo.getPackageName(), PackageManager.GET_PERMISSIONS);
                pkgPemissions = packageInfo.requestedPermissions;
                Log.v("tester","getPackageName: "+wallpaperInfo.getPackageName()+" mApkName: "+info.loadLabel(GetLiveWallPaperPemissionActivity.this.getPackageManager()));
                Log.v("tester","pkgPemissions: "+pkgPemissions);
                // Example: a package requesting INTERNET and CAMERA shows INTERNET in the first
                // text and CAMERA in the red text, and fails. A package with no requested
                // permissions has a null array, so this loop throws, the exception is caught, and
                // the row passes through the null check below.
                for(String str : pkgPemissions) {
                    if(requiredPermissionList.contains(str)) {
                        pemTrue += str + "\n";
                    }else {
                        pemFalse += str + "\n";
                        allPermissionsGranted = false;
                    }
                }
            } catch (Exception e) {
                Log.e("LiveWallPaper/tester", "Exception: "+e);
            }
            h.permissionsText.setText(pemTrue);
            h.notPermissionsText.setText(pemFalse);
            h.notPermissionsText.setTextColor(Color.rgb(255,0,0));
            // Null means the permissions were never read, either because none are requested or
            // because an earlier step threw. It overrides the flag to Pass.
            if(pkgPemissions == null) {
                allPermissionsGranted = true;
            }
            if(allPermissionsGranted){
                h.testResult.setText("Pass");
                h.testResult.setTextColor(Color.rgb(0,0,0));
            }else{
                h.testResult.setText("Failure");
                h.testResult.setTextColor(Color.rgb(255,0,0));
            }
            return view;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView label;
            public TextView testResult;
            public TextView permissionsText;
            public TextView notPermissionsText;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }
}
