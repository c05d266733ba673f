/*
 * Two toast helpers for Activity contexts. The boolean makeText takes the view of a platform
 * toast, restyles it and adds it straight to the WindowManager as a toast-type window, then
 * removes it on the UI thread after 3.5 or 2 seconds. The static mIsShow flag allows one such
 * toast at a time, and cancel removes it early. The int makeText returns a restyled standard
 * Toast, placed relative to the content view, which the caller must show.
 */
package com.belrevex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.sdk.activity.Util;

import java.util.Timer;
import java.util.TimerTask;

public class BelrevexToast {
    public static final boolean LENGTH_LONG = true;
    public static final boolean LENGTH_SHORT = false;
    /**
     * These static fields are overwritten by each constructor, so cancel and the timer task always
     * act on the most recently built toast.
     */
    private static WindowManager mWdm;
    private static LinearLayout mToastView;
    private WindowManager.LayoutParams mParams;
    private boolean mShowTime;
    private static boolean mIsShow;
    private static Timer mTimer;

    @SuppressLint("ShowToast")
    private BelrevexToast(Context context, String text, boolean showTime) {
        mShowTime = showTime;
        mIsShow = false;
        mWdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mToastView = (LinearLayout) Toast.makeText(context, text, Toast.LENGTH_SHORT).getView();
        // Callers must pass an Activity: the context is cast to Activity here and in show, and
        // other Context types fail with ClassCastException.
        mToastView.setBackgroundResource(Util.getResID((Activity) context, "hl_toast_shape_corner_rectangle", "drawable"));
        TextView textView = (TextView) mToastView.getChildAt(0);
        textView.setTextColor(context.getResources().getColor(android.R.color.black));
        mTimer = new Timer();
        setParams(context);
    }


    private void setParams(Context context) {
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = Util.getResID((Activity) context, "hl_anim_view", "style");
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.CENTER_HORIZONTAL;
    }

    public static void makeText(Context context, String text, boolean showTime) {
        // While a toast is showing, new boolean requests are dropped rather than queued.
        if (!mIsShow) {
            new BelrevexToast(context, text, showTime).show((Activity) context);
        }
    }

    public void show(final Activity context) {
        if (!mIsShow) {
            mIsShow = true;
            mWdm.addView(mToastView, mParams);
            // The task keeps this toast's own Timer and cancels it after its single run, which
            // ends the timer thread. The removal is posted to the UI thread because the task runs
            // on the timer thread.
            final Timer timer = mTimer;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mIsShow = false;
                                mWdm.removeView(mToastView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }, mShowTime ? 3500 : 2000);
        }
    }

    public static void cancel() {
        // Exceptions are caught because the view may already have been removed or never added.
        try {
            mWdm.removeView(mToastView);
            if (mTimer != null) {
                mTimer.cancel();
            }
            mIsShow = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Toast makeText(Context context, String text, int duration) {
        ViewGroup frameLayout = ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // This is the height of the content view's first child. With 600 px the y offset is -300 +
        // 80 = -220, so the toast sits 220 px above centre.
        int statusBarHeight = frameLayout.getChildAt(0).getHeight();
        Toast toast = Toast.makeText(context, text, duration);

        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
                -(statusBarHeight / 2) + 80);

        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(Util.getResID((Activity) context, "hl_toast_shape_corner_rectangle", "drawable"));

        TextView textView = (TextView) toastView.getChildAt(0);
        textView.setTextColor(context.getResources().getColor(android.R.color.black));
        // Clears the platform text shadow, so the black text on the rounded background has none.
        textView.setShadowLayer(0, 0, 0, 0);
        return toast;
    }
}
