/*
 * Hosts an IbizhiFragment in the id_content container, reusing one the fragment manager already
 * holds, such as after recreation, and otherwise adding a new one. A new WallpaperPresenter is
 * built around the fragment on every onCreate; because commit is asynchronous, a newly added
 * fragment is not yet attached when it is passed in.
 */
package com.vivo.savewallpaper;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.example.vivotest.R;

/**
 * Activity for Mvp UI
 */
public class WallpaperCategoryActivity extends Activity {

    IbizhiFragment fragment;
    CategoryContract.CategoryViewCallback presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibizhi);

        fragment = (IbizhiFragment) getFragmentManager().findFragmentById(R.id.id_content); //获取已有的fragment
        if (fragment == null) {
            fragment = new IbizhiFragment();

            FragmentManager framgentManager = getFragmentManager();
            FragmentTransaction fragTransaction = framgentManager.beginTransaction();//获得transaction
            fragTransaction.add(R.id.id_content, fragment); //动态将fragment添加到layout中
            fragTransaction.commit();
        }

        presenter = new WallpaperPresenter(fragment);

    }

}
