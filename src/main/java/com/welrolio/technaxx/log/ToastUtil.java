/*
 * Shows app toasts through static methods that share one throttle. toastBusy is set when a toast
 * is shown and cleared by a short-lived thread after 2000 or 3500 ms. Any show call made while it
 * is set, or with a null context, missing text or a non-positive resource id, is dropped rather
 * than queued. mToast keeps the most recent toast so cancelToast can dismiss it and lift the
 * throttle at once. The warning and above-view variants replace the stock text with a padded white
 * TextView on the bg_warning background, inside the toast's default LinearLayout.
 */
package com.welrolio.technaxx.log;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.util.DisplayUtil;

public class ToastUtil {
    /**
     * Written by the calling thread and by the timer threads. While it is true, every show method
     * returns without showing anything.
     */
    private static boolean toastBusy = false;
    /**
     * The most recent toast shown, or null after cancelToast.
     */
    static Toast mToast;

    public static void showToastResId(final Context context, final int resId){
        if (context != null && !toastBusy && resId > 0){
            toastBusy = true;
            // A background thread sleeps instead of posting a delayed callback. Its only job is to
            // clear toastBusy once the delay has passed.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SystemClock.sleep(2000);
                    toastBusy = false;
                }
            }).start();
            mToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    public static void showToastWithLongFlag(final Context context, final int resId, final boolean longFlag){
        if(context != null && !toastBusy && resId > 0){
            toastBusy = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The lock time follows the requested length: 3500 ms for long and 2000 ms for
                    // short, the usual platform durations of LENGTH_LONG and LENGTH_SHORT.
                    SystemClock.sleep(longFlag ? 3500 : 2000);
                    toastBusy = false;
                }
            }).start();
            mToast = Toast.makeText(context, resId, longFlag ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public static void showToastAboveView(final Context context,final View view, final int resId){
        if (context != null && !toastBusy && resId > 0){
            toastBusy = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SystemClock.sleep(3500);
                    toastBusy = false;
                }
            }).start();
            // Created with empty text only to obtain the default view. That view is cast to
            // LinearLayout and given a custom TextView to show instead.
            mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            LinearLayout linearLayout = (LinearLayout) mToast.getView();
            LinearLayout.LayoutParams texts = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            texts.gravity = Gravity.CENTER;
            TextView content = new TextView(context);
            content.setLayoutParams(texts);
            int paddingV = DisplayUtil.dipToPx(context, 5);
            int paddingH = DisplayUtil.dipToPx(context, 20);
            content.setPadding(paddingH, paddingV, paddingH, paddingV);
            content.setTextColor(context.getResources().getColor(R.color.white));
            linearLayout.setBackgroundResource(R.drawable.bg_warning);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(content);
            content.setText(resId);
            int[] locationId = new int[2];
            // Screen coordinates of the anchor view: index 0 is its left x, index 1 the y of its
            // top edge.
            view.getLocationOnScreen(locationId);

            int viewLocation = locationId[1];
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            // Measuring with 0, 0 (MeasureSpec.UNSPECIFIED) gives the layout's natural size. This
            // is needed before the toast is shown, so the offsets below can use its width and
            // height.
            linearLayout.measure(0, 0);
            int toastHeight = linearLayout.getMeasuredHeight();
            int toastWidth = linearLayout.getMeasuredWidth();
            // Centres the toast horizontally on the view. For a view at x=100 that is 200 px wide,
            // with a 120 px toast: 100 + 100 - 60 = 140.
            int paddingLeft = locationId[0] + viewWidth/2 - toastWidth /2;
            // With LEFT|TOP gravity the offsets count from the top-left corner. The y offset lines
            // up the toast's bottom with the view's bottom: a view top of 500, height 80 and toast
            // height 40 give 540, so the toast covers 540 to 580.
            mToast.setGravity(Gravity.LEFT | Gravity.TOP,paddingLeft, (viewLocation + viewHeight) - toastHeight);
            mToast.show();
        }
    }

    public static void showToastText(Context context, String msg) {
        // Null or empty text is dropped, checked with TextUtils.isEmpty.
        if (context != null && !toastBusy && !TextUtils.isEmpty(msg) ){
            toastBusy = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SystemClock.sleep(2000);
                    toastBusy = false;
                }
            }).start();
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public static void showWarningToastResId(Context context, int resId) {
        if (context != null && !toastBusy && resId > 0) {
            toastBusy = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(3500);
                    toastBusy = false;
                }
            }).start();
            mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            // Centred on screen with no offset, unlike showToastAboveView, which anchors to a
            // view.
            mToast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout linearLayout = (LinearLayout) mToast.getView();
            LinearLayout.LayoutParams texts = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            texts.gravity = Gravity.CENTER;
            TextView content = new TextView(context);
            content.setLayoutParams(texts);
            int paddingV = DisplayUtil.dipToPx(context, 5);
            int paddingH = DisplayUtil.dipToPx(context, 20);
            content.setPadding(paddingH, paddingV, paddingH, paddingV);
            content.setText(resId);
            content.setTextColor(context.getResources().getColor(R.color.white));
            linearLayout.setBackgroundResource(R.drawable.bg_warning);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(content);
            if(mToast != null)mToast.show();
        }
    }

    public static void showWarningToastText(Context context, String warningMessage) {
        if (context != null && !toastBusy && !TextUtils.isEmpty(warningMessage)) {
            toastBusy = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(3500);
                    toastBusy = false;
                }
            }).start();
            // The message is also logged at debug level, which shows up only when Logger's
            // test-host flag is on.
            Logger.logDebug("Tip", warningMessage);
            mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout linearLayout = (LinearLayout) mToast.getView();
            LinearLayout.LayoutParams texts = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            texts.gravity = Gravity.CENTER;
            TextView content = new TextView(context);
            content.setLayoutParams(texts);
            int paddingV = DisplayUtil.dipToPx(context, 5);
            int paddingH = DisplayUtil.dipToPx(context, 20);
            content.setPadding(paddingH, paddingV, paddingH, paddingV);
            content.setTextColor(context.getResources().getColor(R.color.white));
            linearLayout.setBackgroundResource(R.drawable.bg_warning);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(content);
            content.setText(warningMessage);
            mToast.show();
        }
    }

    public static void cancelToast(){
        // Cleared before the cancel, so the next show call is accepted at once, even while a timer
        // thread from the earlier toast is still sleeping.
        toastBusy = false;
        if(mToast!=null){
            mToast.cancel();
            mToast = null;
        }  
    }
}
