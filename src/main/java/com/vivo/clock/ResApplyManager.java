/*
 * Applies a clock item (category 7) to the lock or screen-off display and shows a modal progress
 * dialog while it does. applyItem stores the item and, through showApplyMenu and applyClock, picks
 * a display mode. Each mode either finishes at once for inner resources or starts a step machine
 * on the handler. The handler's ADD_ANIM message advances the bar and calls runInstallStep, which
 * walks currentStep from 1 to 3: apply the resource, copy files on a pool thread, then dismiss the
 * dialog and finish. finishApply updates AOD and screen-off settings, sends a local broadcast and
 * schedules the hosting activity to close.
 */
package com.vivo.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.R;
import com.example.vivotest.ThemeHelper;
import com.vivo.banner.ThemeItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ResApplyManager {
    /**
     * Window type for the progress dialog, shared by all instances; 0 means not yet resolved, and
     * applyWindowType fills it once and reuses it.
     */
    public static int windowType;
    private ApplyThemeHelper clockApplier = ApplyThemeHelper.getInstance();
    private Context context = null;
    private ThemeItem item = null;
    private boolean isAutoApply = false;
    private boolean keepActivity = false;
    private boolean showProgress = true;
    private int  appliedResource = 0;
    private String statusText = "";
    private String titleText = "";
    /**
     * The default of 14 is replaced by 2 in every applyDisplayMode method before
     * showProgressDialog reads it into the bar's max.
     */
    private int maxProgress = 14;  // 总进度
    /**
     * Animation ticks never push progress past this value, and scheduleStep(true, ...) jumps
     * progress to it; with maxProgress at 2, the maxProgress clamp in advanceProgress is the one
     * that bites.
     */
    private int progressStep = 9;  // 进度动画的上限
    private int progress = 0;  // 进度
    /**
     * Incremented by scheduleStep before each ADD_ANIM message and reset to 0 by
     * showProgressDialog; runInstallStep switches on it.
     */
    private int currentStep = 0;   // 当前阶段

    private AlertDialog progressDialog = null;
    private ProgressBar progressBar = null;

    private final static int MSG_INSTALLCLOCK_PROGRESS_ADD_ANIM = 1000;
    private final static int MSG_INSTALLCLOCK_PROGRESS_ANIM = 1001;
    private final static int MSG_INSTALLCLOCK_FINISH_VIEW = 1004;  // 用于完成显示
    private final static int MSG_INSTALLCLOCK_CANCEL_VIEW = 1005;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * manager; construction on a thread without one throws, and its messages touch the dialog and
     * activity.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == MSG_INSTALLCLOCK_PROGRESS_ADD_ANIM){
                advanceProgress(msg.what);
                // Only clock items drive the step machine; for any other category the bar moves
                // one unit but no step runs and nothing further is queued.
                if (7 == item.getCategory()) {
                    runInstallStep();
                }
            } else if (msg.what == MSG_INSTALLCLOCK_PROGRESS_ANIM) {
                advanceProgress(msg.what);
                // Re-queues itself every 180 ms, so the bar keeps moving while the worker thread
                // copies files, until scheduleStep(true, ...) or step 3 removes it.
                scheduleProgressTick();
            } else if (msg.what == MSG_INSTALLCLOCK_FINISH_VIEW) {
                // 结束activity
                if (context instanceof Activity) {
                    if (!ApplyThemeHelper.isLockTaskModeActive()) {
                        ((Activity)context).finish();
                    }
                }
            } else if (msg.what == MSG_INSTALLCLOCK_CANCEL_VIEW) {
                // Dismisses the dialog and, unless keepActivity was set in the constructor,
                // reports success by toast; this branch does not finish the activity.
                dismissProgressDialog();
                if(!keepActivity) {
                    ToastUtils.showResultToast(Result.SUCCESS);
                }
            }
        }
    };

    public enum Result{
        SUCCESS,
        FAILED,
        NO_FILE
    }


    /**
     * context must be an Activity for applyClockInternal to do anything; with any other Context it
     * returns FAILED and no dialog is shown.
     */
    public ResApplyManager(Context context, boolean isAutoApply, boolean keepActivity, boolean showProgress) {
        this.context = context;
        this.isAutoApply = isAutoApply;
        this.keepActivity = keepActivity;
        this.showProgress = showProgress;
    }

    /**
     * Any exception from dismiss is swallowed, so this may be called from any step or teardown
     * path even when the window is gone; after a normal dismiss the field is cleared and repeat
     * calls do nothing.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
        }
    }

    public Result applyItem(ThemeItem item) {
        return  applyItem(item, 0);
    }

    /**
     * Only category 7 is handled: it starts the clock apply and returns SUCCESS without waiting
     * for the asynchronous steps; every other category returns FAILED. The item lives in a field
     * read later by the handler and the worker thread, so calling again mid-apply changes what
     * later steps see.
     */
    public Result applyItem(ThemeItem item, int flag) {
        this.item = item;
        Result result = Result.FAILED;
        switch (item.getCategory()) {
            case 7: {
                showApplyMenu(context);
                result = Result.SUCCESS;
            }
            break;
        }
        return result;
    }

    /**
     * Removes every pending step and tick message first, so the FINISH_VIEW posted 150 ms later is
     * the only message left queued.
     */
    public void cancelPendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // 完成
            handler.sendEmptyMessageDelayed(MSG_INSTALLCLOCK_FINISH_VIEW, 150);
        }
    }

    private Result applyClock() {
        Log.v("ResApplyManager", "applyClock start.");
        if (!DeviceUtils.isBaseVersion(context)) {
            // 在线AOD
            boolean isAodRes = item.getOffestY() == 1;
            // When an AOD resource meets AOD switch 0 on, infinity mode and no background, nothing
            // is installed here: the choice list is built and SUCCESS is returned.
            if (isAodRes && PrefsUtils.isAodSwitchOn(0) && PrefsUtils.isUseAodInfinity() && !PrefsUtils.hasBkg()) {
                prepareChoiceList();
                return Result.SUCCESS;
            } else {
                return  applyClockDefault();
            }
        } else {
            return  applyClockDefault();
        }
    }

    private Result applyClockDefault() {
        return  applyClockInternal(0);   //应用默认屏的锁屏
    }

    /**
     * flag picks the target: 0 main display (display id 0), 1 second display (4096), 2 small and
     * large screens (2); any other value does nothing and still returns SUCCESS. applyClockDefault
     * always passes 0.
     */
    private Result applyClockInternal(int flag) {
        Log.v("ResApplyManager", "applyClockInternal start.");
        Result result = Result.SUCCESS;
        if(!(context instanceof Activity)){
            return Result.FAILED;
        }
        switch (flag) {
            case 0:
                applyDisplayMode0();      // 应用主屏锁屏
                break;
            case 1:
                applyDisplayMode4096();   // 应用第二屏锁屏
                break;
            case 2:
                applyDisplayModeSmallLarge(); // 大小屏
                break;
        }
        return result;
    }

    private void applyDisplayMode0() {
        // Inner resources skip copying and go straight to finishApply with no dialog; otherwise
        // the bar gets two units, the display id is stored for runInstallStep, and step 1 is
        // queued.
        if(!item.getIsInnerRes()) {  // 锁屏是否执行文件复制
            maxProgress = 2;
            showProgressDialog();
            item.setDisplayId(0);
            // showProgressDialog has just reset currentStep to 0, so this call raises it to 1 and
            // the ADD_ANIM arriving 300 ms later runs step 1.
            scheduleStep(false, 300);
        } else {
            finishApply();
        }
    }

    private void forceUpdateStatus() {
        try {
            // Writes through the application-wide ThemeHelper context rather than the activity;
            // any failure is logged and ignored.
            SettingsUtils.putSystemInt(ThemeHelper.getInstance(), "force_update_status", 1);
        } catch (Exception e){
            Log.v("ResApplyManager", "forceUpdateStatus all e = " + e.toString());
        }
    }

    private void applyDisplayMode4096() {
        if(!item.getIsInnerRes()) {  // 锁屏是否执行文件复制
            maxProgress = 2;
            showProgressDialog();
            // Same flow as applyDisplayMode0, with display id 4096 handed on to the apply calls in
            // runInstallStep.
            item.setDisplayId(4096);
            scheduleStep(false, 300);
        } else {
            finishApply();
        }
    }

    private void applyDisplayModeSmallLarge() {
        if(!item.getIsInnerRes()) {  // 锁屏是否执行文件复制
            maxProgress = 2;
            showProgressDialog();
            try {
                // Unlike the single-display modes, this one writes force_update_status before
                // copying starts; a failure is only logged and the install continues.
                SettingsUtils.putSystemInt(ThemeHelper.getInstance(), "force_update_status", 1);
            } catch (Exception e){
                Log.v("ResApplyManager", "installSmallAndLargeClock e = " + e.toString());
            }
            item.setDisplayId(2);
            scheduleStep(false, 300);
        } else {
            finishApply();
        }
    }

    private void prepareChoiceList() {
        ArrayList<String> itemTitles = new ArrayList<String>(2);
        itemTitles.add(context.getString(R.string.continue_label));
        itemTitles.add(context.getString(R.string.cancel));
    }

    /**
     * Must run before scheduleStep, since it resets currentStep to 0, and after maxProgress is
     * set, since it sizes the bar from it. Any earlier dialog is dismissed first, so
     * progressDialog holds at most one.
     */
    private void showProgressDialog() {
        // The stack trace of a new Throwable records which caller opened the dialog.
        Log.v("ResApplyManager", "initProgressDialog start." + Log.getStackTraceString(new Throwable()));
        dismissProgressDialog();  // 先关闭
        currentStep = 0;
        int category = item.getCategory();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View alertlayout = View.inflate(context, R.layout.dialog_view, null);
        progressBar = (ProgressBar)alertlayout.findViewById(R.id.progress);
        progressBar.setMax(maxProgress);
        // The bar is hidden for category 4; clock items (7) show it.
        progressBar.setVisibility(4 == category ? View.GONE : View.VISIBLE);

        TextView textView = (TextView) alertlayout.findViewById(R.id.message_text);
        textView.setText(R.string.install);
        textView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_normal_light));
        builder.setView(alertlayout);  // 设置布局视图
        // Not cancelable, so back presses and outside taps cannot close the dialog mid-install;
        // only dismissProgressDialog closes it.
        builder.setCancelable(false);
        progressDialog = builder.create();
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_apply);
            window.setGravity(Gravity.CENTER);
        }

        // Set after create() and before show(), because a window's type must be set before the
        // window is added.
        applyWindowType(window);

        try {
            // If the window cannot be added, the exception is only printed; the caller still
            // queues the install steps, so the apply goes on without a visible dialog.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android O and later the overlay type is read by reflection only while windowType is still
     * 0, then cached; before O it is always TYPE_SYSTEM_ALERT. If reflection fails, windowType
     * stays 0, the window keeps its default type and no private flag is added.
     */
    public static void applyWindowType(Window window) {
        if (null == window) {
            return;
        }
        if (isOreoOrLater()) {
            if (windowType == 0) {
                try {
                    Field field = WindowManager.LayoutParams.class.getDeclaredField("TYPE_APPLICATION_OVERLAY");
                    field.setAccessible(true);
                    windowType = (Integer) field.get(WindowManager.LayoutParams.class);
                    Log.d("ResApplyManager", "WINDOWN_TYPE type = " + windowType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        if (windowType > 0) {
            window.setType(windowType);
            try {
                // Not in every Android, so read by reflection like the window type above.
                Field flag = WindowManager.LayoutParams.class.getDeclaredField("PRIVATE_FLAG_HOMEKEY_DISPATCHED");
                // A missing field makes getDeclaredField throw before this lookup; the catch below
                // logs it and the window type set above stays in place.
                Method method = ReflectionUtils.maybeGetMethod(window.getClass(), "addPrivateFlags", int.class);
                ReflectionUtils.invoke(method, window, flag.getInt(null));
            } catch (Exception e) {
                Log.v("ResApplyManager", "PRIVATE_FLAG_HOMEKEY_DISPATCHED e = " + e.toString());
            }
        }
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Adds one unit, clamps tick messages to progressStep and every message to maxProgress, then
     * updates the bar. With maxProgress 2: the step-1 and step-2 messages take progress from 0 to
     * 1 to 2, and a tick makes 3, clamped to 2. After scheduleStep(true, ...) sets 9, the step-3
     * message makes 10, clamped to 2.
     */
    private void advanceProgress(int msgWhat) {
        progress++;
        if (msgWhat == MSG_INSTALLCLOCK_PROGRESS_ANIM && progress > progressStep) {
            progress = progressStep;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (null != progressBar) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * initProgress true jumps progress to progressStep and stops the tick animation once copying
     * is done. Each call advances currentStep and replaces any pending ADD_ANIM, so at most one
     * step message is queued at a time.
     */
    private void scheduleStep(boolean initProgress, long	delaytime) {
        if (null == handler) {
            return;
        }
        if (initProgress) {
            progress = progressStep;
            handler.removeMessages(MSG_INSTALLCLOCK_PROGRESS_ANIM);
        }
        currentStep++;
        handler.removeMessages(MSG_INSTALLCLOCK_PROGRESS_ADD_ANIM);
        handler.sendEmptyMessageDelayed(MSG_INSTALLCLOCK_PROGRESS_ADD_ANIM, delaytime);
    }

    private void scheduleProgressTick() {
        if (null != handler) {
            handler.removeMessages(MSG_INSTALLCLOCK_PROGRESS_ANIM);
            handler.sendEmptyMessageDelayed(MSG_INSTALLCLOCK_PROGRESS_ANIM, 180);
        }
    }

    /**
     * Steps run in the order 1, 2, 3, each queued by the previous one through scheduleStep; any
     * other currentStep value does nothing.
     */
    private void runInstallStep() {
        Log.d("ResApplyManager", "startInstallClock mCurStep = " + currentStep);
        switch (currentStep) {
            case 1:
                // Step 1 applies the resource on the main thread, then queues step 2 after 1 ms.
                clockApplier.applyThemeRes(7, item.getDisplayId());
                scheduleStep(false, 1);
                break;
            case 2:
                scheduleProgressTick();
                // File copying runs on a pool thread so the handler can keep animating. Because
                // applyItzTheme errors are caught first, step 3 is always posted back through the
                // handler.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!DeviceUtils.isBaseVersion(context)) {
                            Log.i("ResApplyManager", "getOffestY = " + item.getOffestY());
                            // Records whether the AOD resource has a background, using the same
                            // getOffestY test as applyClock; base-version devices skip it.
                            PrefsUtils.setOnlineAodHasBkg(item.getOffestY() == 1);
                        }
                        try {
                            clockApplier.applyItzTheme(ThemeHelper.getInstance(), item, 7, item.getDisplayId());
                        } catch (Exception e){
                            Log.v("ResApplyManager", "copyUnlockFiles e = " + e.toString());
                        }
                        scheduleStep(true, 100);
                    }
                });
                break;
            case 3:
                dismissProgressDialog();
                if(null != handler) {
                    // Drops the tick animation and any other queued message before finishing, so
                    // no stale ADD_ANIM re-enters runInstallStep.
                    handler.removeCallbacksAndMessages(null);
                }
                finishApply();
                break;
        }
    }

    private Result finishApply() {
        Result result = Result.FAILED;
        final Result r = Result.SUCCESS;
        // The success toast comes before the settings work, so it shows even if a later call
        // throws; the method always returns SUCCESS.
        ToastUtils.showResultToast(r);
        result = Result.SUCCESS;
        // The result of hasSecondaryDisplay is kept as singleScreen: when true only
        // force_update_status is written; when false the try-use AOD cleanup below runs instead.
        boolean singleScreen = DeviceUtils.hasSecondaryDisplay();
        DeviceUtils.setScreenOffRemindStyle(item);  // 息屏样式
        if(!singleScreen && null != item
                && PrefsUtils.isAodSwitchOn(0)) {  // 试用退出时关闭aod开关
            SharedPreferences prefs = ThemeHelper.getInstance().getSharedPreferences("tryuse", Context.MODE_PRIVATE);
            // If the try-use flag is set, AOD switch 0 is turned off; the flag is cleared either
            // way, so one setting of the flag closes the switch at most once.
            if(prefs.getBoolean("needcloseclockaftertryuse", false)) {
                PrefsUtils.setAodSwitch(0, 0);
            }
            prefs.edit().putBoolean("needcloseclockaftertryuse", false).apply();
        }
        if(singleScreen) {
            forceUpdateStatus();
        }
        // Reaches only receivers registered in this process through LocalBroadcastManager.
        sendApplyBroadcast(context);
        // Called last, so the activity finish is queued only after settings and broadcast are
        // done.
        cancelPendingMessages();
        return result;
    }

    public void showApplyMenu(Context context){
        Log.d("test2", "showApplyMenu ++ThemeUtils.isSmallScreenExist()");
        applyClock();
    }

    public void sendApplyBroadcast(Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("com.evmerel.theme.ACTION_RES_APPLY");
        localBroadcastManager.sendBroadcast(intent);
    }
}
