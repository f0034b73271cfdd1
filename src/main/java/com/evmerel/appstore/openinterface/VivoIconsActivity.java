/*
 * Binds the search-key and package-name fields and registers itself as the listener of the three
 * buttons. On each click, onClick reads both fields and builds a market URI from the button's id.
 * openAppStore sends that URI as a VIEW intent aimed only at the app store package.
 */
package com.evmerel.appstore.openinterface;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.vivotest.R;

/**
 * Opens the app store's own screens through its intents: its search for the typed key, and the
 * download and the detail page of the typed package. The app store is another app.
 */
public class VivoIconsActivity extends Activity implements View.OnClickListener {
    /**
     * Passed to setPackage, so only activities of this package can answer the intent, not any
     * other app that handles market links.
     */
    private static final String APPSTORE_PACKAGE = "com.evmerel.appstore";

    private EditText searchKeyEdit = null;
    private EditText packageNameEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_download_layout);
        searchKeyEdit = (EditText) findViewById(R.id.input_search_key);
        packageNameEdit = (EditText) findViewById(R.id.input_search_key1);
        ((Button) findViewById(R.id.search)).setOnClickListener(this);
        ((Button) findViewById(R.id.download_app)).setOnClickListener(this);
        ((Button) findViewById(R.id.go_package_detail)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, whichever button was pressed, so "  foo
        // " becomes "foo"; an empty field still sends an empty value.
        String key = searchKeyEdit.getText().toString().trim();
        String packageName = packageNameEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.search:
                // Uri.encode escapes reserved characters, so "a b&c" becomes "a%20b%26c" and stays
                // a single query value instead of splitting into parameters.
                openAppStore("market://search?q=" + Uri.encode(key));
                break;
            case R.id.download_app:
                openAppStore("market://download?id=" + Uri.encode(packageName));
                break;
            case R.id.go_package_detail:
                openAppStore("market://details?id=" + Uri.encode(packageName));
                break;
        }
    }

    private void openAppStore(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(APPSTORE_PACKAGE);
        try {
            // Throws ActivityNotFoundException when no activity in the package handles the intent;
            // a toast is shown instead of a crash.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "App store not installed: " + APPSTORE_PACKAGE, Toast.LENGTH_SHORT).show();
        }
    }
}
