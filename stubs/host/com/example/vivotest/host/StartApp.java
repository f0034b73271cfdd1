/*
 * The start: runs the app in its host (Robolectric) as a user would. It starts the manifest's
 * launcher activity, prints the texts it shows, then taps, in order, the texts named in the
 * system property "taps" (separated by '|'): a title in a list, a button, a checkbox, a menu item
 * or a dialog button; "[i]" taps item i of a list or gallery; "hint=text" types text into the
 * field showing that hint ("=text" into the first field); "back" leaves the current screen.
 * After each tap it prints the texts of the screen it reaches, with any dialog and toast.
 *
 *   mvn -q test -Dtest=StartApp -Dtaps='应用主题包'
 */
package com.example.vivotest.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FontHost.ShadowActivityManagerNative.class)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Application app;
    private String lastToast;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.install(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        for (String tap : System.getProperty("taps", "").split("\\|")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            System.out.println("\n>>> tap: " + tap.trim());
            if (!tap(tap.trim())) {
                System.out.println("(nothing to tap named \"" + tap.trim() + "\" on this screen)");
            }
            settle();
            if (!follow()) {
                print();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        allowPermissions();
        print();
    }

    /** Answers a permission request as a user who allows it. */
    private void allowPermissions() {
        Intent asked = shadowOf(current()).peekNextStartedActivity();
        if (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            shadowOf(current()).getNextStartedActivity();
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app).grantPermissions(names);
            System.out.println("(permissions allowed: " + String.join(", ", names) + ")");
        }
    }

    private Activity current() {
        return screens.peek().get();
    }

    /** Opens the screen the last tap started (true), or goes back when the current one finished. */
    private boolean follow() throws ClassNotFoundException {
        allowPermissions();
        Intent next = shadowOf(current()).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && app.getPackageManager().resolveActivity(next, 0) != null) {
            open(next);
            return true;
        } else if (next != null) {
            android.content.pm.ResolveInfo taker = app.getPackageManager().resolveActivity(next, 0);
            System.out.println("(started outside the app: " + next.toUri(0) + " -> "
                    + (taker == null ? "no app takes it" : taker.activityInfo.packageName + "/" + taker.activityInfo.name) + ")");
        }
        while (screens.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> done = screens.pop();
            Intent result = shadowOf(done.get()).getResultIntent();
            int code = shadowOf(done.get()).getResultCode();
            done.pause().stop().destroy();
            shadowOf(current()).receiveResult(done.get().getIntent(), code, result);
            settle();
        }
        return false;
    }

    private boolean tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if ("back".equals(text)) {
            // A dialog that shows takes the back key before its screen, as on a device.
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                current().onBackPressed();
            }
            return true;
        }
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null
                && tapIn(dialog.getWindow().getDecorView(), text)) {
            return true;
        }
        if (tapIn(current().getWindow().getDecorView(), text)) {
            return true;
        }
        // The options menu as the window makes it: shown only if create and prepare say so,
        // items selected through the activity.
        Activity activity = current();
        PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
        popup.setOnMenuItemClickListener(item -> activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
        Menu menu = popup.getMenu();
        if (activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
                && activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && item.isEnabled() && text.equals(String.valueOf(item.getTitle()))) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean tapIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, list);
                if (text.equals("[" + i + "]") || texts(item).contains(text)) {
                    if (!list.isEnabled() || adapter instanceof ListAdapter && !((ListAdapter) adapter).isEnabled(i)) {
                        return false;
                    }
                    if (list instanceof AbsSpinner) {
                        list.setSelection(i);
                    }
                    // A gallery's item, as a touch does, is selected and clicked.
                    if ((!(list instanceof AbsSpinner) || list instanceof Gallery)
                            && !list.performItemClick(item, i, adapter.getItemId(i))) {
                        clickAround(item, text);
                    }
                    return true;
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapIn(group.getChildAt(i), text)) {
                    return true;
                }
            }
            return false;
        }
        int eq = text.indexOf('=');
        if (view instanceof EditText && view.isEnabled() && eq >= 0 && (eq == 0 || text.substring(0, eq)
                .equals(String.valueOf(((EditText) view).getHint())))) {
            ((EditText) view).setText(text.substring(eq + 1));
            return true;
        }
        if (view instanceof TextView && !(view instanceof EditText)
                && text.equals(((TextView) view).getText().toString())) {
            // As a touch does, a text that takes no clicks passes the tap to the view around it.
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target = target.isClickable() ? target : view;
            // A disabled target (a button the app turns off while it works) takes no tap.
            if (!target.isEnabled()) {
                return false;
            }
            target.performClick();
            return true;
        }
        return false;
    }

    /** Clicks the nearest view that listens for clicks around the text in a list item. */
    private static boolean clickAround(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickAround(group.getChildAt(i), text)) {
                    return true;
                }
            }
            return false;
        }
        if (!(view instanceof TextView) || !text.equals(((TextView) view).getText().toString())) {
            return false;
        }
        for (View around = view; around != null; around = around.getParent() instanceof View ? (View) around.getParent() : null) {
            if (around.hasOnClickListeners()) {
                // A disabled view takes the touch and does nothing.
                return around.isEnabled() && around.performClick();
            }
        }
        return false;
    }

    private void print() {
        Activity activity = current();
        System.out.println("=== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("  --- dialog");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  --- toast: " + toast);
            lastToast = toast;
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                String selected = list instanceof AbsSpinner && i == list.getSelectedItemPosition() ? "*" : "";
                out.add("[" + i + selected + "] " + String.join(" / ", texts(adapter.getView(i, null, list))));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (view instanceof CompoundButton) {
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            } else if (view instanceof EditText) {
                text = "<" + text + (textView.getHint() != null ? " | " + textView.getHint() : "") + ">";
            }
            if (!text.trim().isEmpty()) {
                out.add(text);
            }
        }
    }

    /** Lets the main thread and the app's background work run until the screen is quiet. */
    private static void settle() {
        // The main thread answers the background work's messages as they come, as a device's does.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }
}
