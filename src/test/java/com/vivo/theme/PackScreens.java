/*
 * Helpers shared by the theme-pack screen tests. open clicks the list row whose text matches and
 * passes the intent that was started to start, which builds, sets up and idles the named activity.
 * delete removes a folder tree that a test has exported.
 */
package com.vivo.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Opens the theme-pack screens the way a user does: by tapping their title in ThemePackTestActivity. */
public final class PackScreens {

    private PackScreens() {
    }

    /**
     * The title must equal an item exactly; with no match nothing is started and start receives
     * null.
     */
    public static ActivityController<? extends Activity> open(String title) throws ClassNotFoundException {
        ThemePackTestActivity list = Robolectric.buildActivity(ThemePackTestActivity.class).setup().get();
        ListView listView = list.getListView();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getItem(i))) {
                View row = adapter.getView(i, null, listView);
                // Each matching row is clicked, but only the first activity started is returned.
                listView.performItemClick(row, i, i);
            }
        }
        return start(shadowOf(list).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so any screen the list launches can be
        // built without naming its type.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // As on a device, a missing or broken image decodes to null (Robolectric makes a blank one).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        // Idling the main looper lets work posted during setup run before the caller inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Deletes depth first; listFiles gives null for a plain or missing file, which skips the loop,
     * and failed deletes are ignored.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
