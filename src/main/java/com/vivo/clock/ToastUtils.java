/*
 * Shows short toasts through one shared Toast instance, picking messages from apply results or
 * string resources. Every entry point funnels into showToastWithExtra, which compares the text and
 * extra tag with the last pair shown. A repeat is suppressed until half the toast's hide timeout
 * has passed, while new text replaces the current text at once. The hide timeout is read from
 * Toast internals by reflection, with a 3000 ms default. The static fields form state shared by
 * all callers, with no locking.
 */
package com.vivo.clock;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.vivotest.R;
import com.example.vivotest.ThemeHelper;

import java.lang.reflect.Field;

public class ToastUtils {
    private static final String TAG = "o";
    private static Toast toast;
    private static long lastShowTime;
    private static String lastMessage;
    private static String lastExtra = "";

    /**
     * Any other result value shows nothing.
     */
    public static void showResultToast(ResApplyManager.Result result) {
        if (result == ResApplyManager.Result.SUCCESS) {
            showApplySuccessToast();
        } else if (result == ResApplyManager.Result.FAILED) {
            showApplyFailToast();
        } else if (result == ResApplyManager.Result.NO_FILE) {
            showFileNotFoundToast();
        }
    }

    public static void showApplyFailToast() {
        Context ctx = ThemeHelper.getInstance();
        showToastRes(ctx, R.string.toast_apply_fail);
    }

    public static void showApplySuccessToast() {
        Context ctx = ThemeHelper.getInstance();
        showToastRes(ctx, R.string.toast_apply_success);
    }

    public static void showFileNotFoundToast() {
        Context ctx = ThemeHelper.getInstance();
        showToastRes(ctx, R.string.install_file_not_find);
    }

    public static void showToastRes(Context context, final int stringRes) {
        showToast(context, context.getString(stringRes));
    }

    public static void showToast(Context context, String toastString) {
        showToastWithExtra(context, toastString, "");
    }

    /**
     * Any exception, such as one from a null context, is swallowed and no toast appears. A
     * different extra counts as a new message even when the text is equal.
     */
    public static void showToastWithExtra(Context context, String toastString, String extra) {
        try {
            long currentTime = System.currentTimeMillis();
            if (toast == null) {
                // The application context keeps the static toast from holding an activity.
                toast = Toast.makeText(context.getApplicationContext(), toastString, Toast.LENGTH_SHORT);
                refreshToast();
                lastShowTime = currentTime;
                lastMessage = toastString;
                lastExtra = extra;
            } else if (TextUtils.equals(toastString,lastMessage) && TextUtils.equals(extra, lastExtra)) {
                // For example, with a 3000 ms timeout, "Done" shown at 0 ms and requested again at
                // 1000 ms is skipped, since 1000 is not above 1500. At 2000 ms it is shown again
                // and the timer restarts.
                if (currentTime - lastShowTime > getToastDuration(toast) / 2) {
                    toast.setText(toastString);
                    refreshToast();
                    lastShowTime = currentTime;
                }
            } else {
                // lastMessage and lastExtra are updated together so the next comparison sees the
                // pair just shown.
                lastMessage = toastString;
                toast.setText(toastString);
                refreshToast();
                lastShowTime = currentTime;
                lastExtra = extra;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads Toast.mTN.mParams.hideTimeoutMilliseconds through reflection; any missing field or
     * access failure returns the 3000 ms default.
     */
    public static long getToastDuration(Toast toast) {
        long shortTime = 3000;
        try {
            Field tNField = Toast.class.getDeclaredField("mTN");
            tNField.setAccessible(true);
            Object tn = tNField.get(toast);
            Field tnParamsField = tn.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            Object mParams = tnParamsField.get(tn);
            Class params = mParams.getClass();
            Field hideTimeoutMilliseconds = params.getDeclaredField("hideTimeoutMilliseconds");
            hideTimeoutMilliseconds.setAccessible(true);
            shortTime = hideTimeoutMilliseconds.getLong(mParams);
            Log.d(TAG, "shortTime === " + shortTime);
            return shortTime;
        } catch (Exception e) {
            Log.d(TAG, "e === " + e.toString());
            return 3000;
        }
    }

    private static void refreshToast() {
        if (toast != null) {
            // On SDK 28 and later, a visible toast is cancelled first so that show() displays it
            // again. A text toast has no view from SDK 30 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && toast.getView() != null && toast.getView().isShown()) {
                toast.cancel();
            }
            toast.show();
        }
    }
}
