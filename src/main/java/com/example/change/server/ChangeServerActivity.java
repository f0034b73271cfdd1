/*
 * onCreate loads the preference screen, sets the checkbox from the dev property and registers this
 * activity as its listener. Each toggle writes the same value to both properties.
 */
package com.example.change.server;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.R;

/**
 * 切换主题服务器: checked means the test servers. The theme store (discuss/ThemeUrlBuilder) reads
 * vivo.theme.dev and the upgrade check (upgrade/CheckUpgradeTask) reads vivo.theme.test.
 */
public class ChangeServerActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.activity_change_server);
		CheckBoxPreference changeServer = (CheckBoxPreference) findPreference("change_server");
		// Checked only when the property reads exactly "yes"; an absent property gives the ""
		// default and leaves the box unchecked.
		changeServer.setChecked("yes".equals(ReflectionUtils.getSystemProperties("vivo.theme.dev", "")));
		changeServer.setOnPreferenceChangeListener(this);
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the checkbox keep its new state after both properties are written.
		String value = (Boolean) newValue ? "yes" : "no";
		ReflectionUtils.setSystemProperties("vivo.theme.dev", value);
		ReflectionUtils.setSystemProperties("vivo.theme.test", value);
		return true;
	}
}
