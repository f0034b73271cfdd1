/*
 * Lists locally stored clock items (category 7) found in the clock folder of external storage in a
 * three-column grid, and opens PreViewLocal for a tapped item. The list is scanned once in
 * onCreate. Each onResume rechecks the account and shows either the grid or a login button that
 * starts the account flow. While external storage is shared over USB, the account check is skipped
 * and a toast is shown instead.
 */
package com.vivo.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.vivotest.R;
import com.example.vivotheme.AccountUtils;
import com.vivo.banner.ThemeItem;

import java.util.ArrayList;

public class ScreenOffClockActivity extends Activity implements ThemeAdapter.OnItemClickListener {
    private static final String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * Scan root for clock items: the external storage root plus "/clock/", fixed when the class
     * loads.
     */
    private static final String clockRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/clock/";

    RecyclerView localLockList;
    private ArrayList<ThemeItem> clockItems = new ArrayList<>();
    private ThemeAdapter clockAdapter;

    private ResApplyManager resApplyManager = null;

    private boolean hasAccount = false;
    private boolean isValidAccount = false;
    private String accountName = "";//个人中心的登陆账号
    private String openId = "";
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenoff_clock);
        // Must come before initViews, which sets clockAdapter on the RecyclerView; the other order
        // would attach a null adapter.
        loadClockList();
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MEDIA_SHARED means the storage is exported as USB mass storage; the views keep their
        // current visibility in that case.
        if (Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, "Not available in storage mode.", Toast.LENGTH_SHORT).show();
        } else {
            refreshAccountState();
        }
    }

    private void loadClockList() {
        // Fills clockItems in place with category 7 items found under clockRootDir; the adapter is
        // then handed that same list.
        LocalThemeScanner.getInstance().scanLocalThemes(clockRootDir, 7, clockItems);
        Log.d("ScreenOffClockActivity", "CLOCK_ROOT_DIR = " + clockRootDir);
        clockAdapter = new ThemeAdapter(this, clockItems);
        clockAdapter.setItemClickListener(this);
    }

    private void refreshAccountState() {
        hasAccount = AccountUtils.hasAccount(this);
        accountName = "";
        openId = "";
        if (hasAccount) {
            accountName = AccountUtils.getAccountName(this);
            openId = AccountUtils.getOpenId(this);
        }
        // With no account both strings stay empty and are still passed to checkValidAccount.
        if (AccountUtils.checkValidAccount(this, accountName, openId)) {
            isValidAccount = true;
        }
        Log.d("ScreenOffClockActivity", "mAccountName=" + accountName + " mOpenId=" + openId + " mIsValidAccount=" + isValidAccount);
        // The login button and the grid are shown one at a time: a valid account shows the grid,
        // otherwise only the button.
        loginButton.setVisibility(isValidAccount ? View.GONE : View.VISIBLE);
        localLockList.setVisibility(!isValidAccount ? View.GONE : View.VISIBLE);
    }

    private void initViews() {
        localLockList = (RecyclerView) findViewById(R.id.local_lock_list);
        //未登录时弹出登录界面的登录按钮
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the account sign-in; the new state is read by refreshAccountState when
                // this activity resumes.
                AccountUtils.addAccount2(ScreenOffClockActivity.this);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        localLockList.setLayoutManager(gridLayoutManager);
        localLockList.setAdapter(clockAdapter);
    }

    @Override
    public void onItemClick(ThemeItem item) {
        if (item != null) {
            Intent intent = new Intent(this, PreViewLocal.class);
            // The item travels as a Serializable extra under the key "themeItem".
            intent.putExtra("themeItem", item);
            startActivity(intent);
        }
    }
}
