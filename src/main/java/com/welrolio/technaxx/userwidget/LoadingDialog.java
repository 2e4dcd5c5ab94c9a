/*
 * Shows a full-screen progress dialog that moves between three states: loading with a spinning
 * icon, success, and failure with up to two tip lines and a confirm button. initView inflates
 * progressdialog and keeps references to its views, and the show methods then toggle visibility
 * and title text. Tapping the cancel icon or the confirm button calls the matching listener,
 * dismisses the dialog and resets it to loading, so the next show() starts spinning again. Whether
 * the cancel icon appears is fixed by the cancelable flag when initView runs.
 */
package com.welrolio.technaxx.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.R;

public class LoadingDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleText;

    private View contentView;

    private Animation rotateAnim;
    private ImageView connIcon;

    private ImageView cancelIcon;
    private ImageView successIcon;

    private TextView sureButton;
    private ImageView failIcon;

    private RelativeLayout tip1Layout;
    private RelativeLayout tip2Layout;
    private TextView tip1Text;
    private TextView tip2Text;
    private LinearLayout failLayout;

    private CancelListener cancelListener;
    private SureListener sureListener;
    /**
     * Read only inside initView, so changing it after construction has no effect on the cancel
     * icon.
     */
    private boolean cancelable = true;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    public LoadingDialog(Context context, boolean cancelable) {
        this(context, R.style.wifi_dialog);
        this.cancelable = cancelable;
        // The delegated constructor already ran initView while cancelable was still true. Running
        // it again after the flag is stored rebuilds the content view, so the cancel icon follows
        // the given value.
        initView();
    }

    /**
     * init the view
     */
    private void initView() {

        // Each call inflates a fresh layout and replaces the content view, so every view field
        // points at the newest copy.
        contentView = View.inflate(this.context, R.layout.progressdialog, null);

        this.setContentView(contentView);

        titleText = (TextView) contentView.findViewById(R.id.tv_conn);
        successIcon = (ImageView) contentView.findViewById(R.id.imgv_configok);
        failIcon = (ImageView) contentView.findViewById(R.id.imgv_configfail);
        failLayout = (LinearLayout) contentView.findViewById(R.id.ll_configfail);
        tip1Layout = (RelativeLayout) contentView.findViewById(R.id.rl_configtip1);
        tip2Layout = (RelativeLayout) contentView.findViewById(R.id.rl_configtip2);
        tip1Text = (TextView) contentView.findViewById(R.id.tv_configtip1);
        tip2Text = (TextView) contentView.findViewById(R.id.tv_configtip2);
        sureButton = (TextView) contentView.findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(this);

        connIcon = (ImageView) contentView.findViewById(R.id.imgv_conn);

        // Loaded here without an interpolator, so the branch in startRotate that adds a linear one
        // runs only if this is null.
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_rotate);

        // Stretches the dialog window to fill the screen in both directions.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);

        cancelIcon = (ImageView) contentView.findViewById(R.id.imgv_conn_cancle);

        // The click listener is attached only when the icon is visible, so the cancel branch of
        // onClick can be reached only in cancelable dialogs.
        if (cancelable) {
            cancelIcon.setVisibility(View.VISIBLE);
            cancelIcon.setOnClickListener(this);
        } else {
            cancelIcon.setVisibility(View.GONE);
        }
    }

    /**
     * start rotate the loading icon
     */
    private void startRotate() {
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnim.setInterpolator(lin);
        }

        if (connIcon != null) {
            connIcon.startAnimation(rotateAnim);
        }
    }

    /**
     * get has been set the text of the title
     *
     * @return String
     */
    public String getTitle() {
        // Returns the text the title view currently shows, whether it was set from a resource id
        // or a plain string.
        return titleText.getText().toString();
    }

    /**
     * set title text for dialog.
     *
     * @param resId R.string.*
     */
    public void setTitleRes(int resId) {
        titleText.setText(resId);
    }

    /**
     * set the title text and the tips of the dialog
     *
     * @param title int
     * @param tip1  int
     */
    public void showFail(int title, int tip1) {

        // Stops the spinner before hiding it, so the animation does not keep running on a view
        // that is gone.
        if (null != connIcon) {
            connIcon.clearAnimation();
            connIcon.setVisibility(View.GONE);
        }
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);

        titleText.setText(title);

        failLayout.setVisibility(View.VISIBLE);
        tip1Layout.setVisibility(View.VISIBLE);
        tip1Text.setText(tip1);
        // Clears and hides the second tip, so nothing from an earlier showFailWithTips call is
        // left showing.
        tip2Text.setText("");
        tip2Layout.setVisibility(View.GONE);
    }

    /**
     * set the title text and the tips of the dialog
     *
     * @param title int
     * @param tip1  int
     * @param tip2  int
     */
    public void showFailWithTips(int title, int tip1, int tip2) {

        if (null != connIcon) {
            connIcon.clearAnimation();
            connIcon.setVisibility(View.GONE);
        }
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);

        titleText.setText(title);

        // Unlike showResult(false, ...), this shows both tip layouts and leaves the confirm
        // button's visibility as it was.
        failLayout.setVisibility(View.VISIBLE);
        tip1Layout.setVisibility(View.VISIBLE);
        tip2Layout.setVisibility(View.VISIBLE);
        tip1Text.setText(tip1);
        tip2Text.setText(tip2);
    }

    /**
     * set the cancel listener
     *
     * @param listener CancelListener
     */
    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * set the sure listener
     *
     * @param listener SureListener
     */
    public void setSureListener(SureListener listener) {
        this.sureListener = listener;
    }

    /**
     * set title text for dialog(not R.string.* )
     *
     * @param text String
     */
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * set the title and the result of the dialog
     *
     * @param isSuccess boolean
     * @param resInt    int
     */
    public void showResult(boolean isSuccess, int resInt) {

        if (null != connIcon) {
            connIcon.clearAnimation();
            connIcon.setVisibility(View.GONE);
        }

        // On success, only the fail area is hidden; tip and button visibilities are left alone, so
        // they reappear as they were the next time the fail area is shown.
        if (isSuccess) {
            successIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
        } else {
            successIcon.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.VISIBLE);
            tip1Layout.setVisibility(View.GONE);
            tip2Layout.setVisibility(View.GONE);
            sureButton.setVisibility(View.VISIBLE);
        }

        titleText.setText(resInt);
    }

    /**
     * @param isSuccess boolean
     * @param resString String
     */
    public void showResult(boolean isSuccess, String resString) {

        if (connIcon != null) {
            connIcon.clearAnimation();
            connIcon.setVisibility(View.GONE);
        }

        // Makes the same state changes as the resource-id version, but sets the title from a plain
        // string.
        if (isSuccess) {
            successIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
        } else {
            successIcon.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.VISIBLE);
            tip1Layout.setVisibility(View.GONE);
            tip2Layout.setVisibility(View.GONE);
            sureButton.setVisibility(View.VISIBLE);
        }

        titleText.setText(resString);
    }

    /**
     * set dialog state for is loading
     */
    public void showLoading() {
        // Leaves tip and confirm button visibility unchanged, because each failure method sets
        // them again when it runs.
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        connIcon.setVisibility(View.VISIBLE);
        startRotate();

        // Clears the title so no earlier result text shows while loading.
        titleText.setText("");
    }

    /**
     * set dialog state for is loading, with a title
     *
     * @param resId int
     */
    public void showLoadingText(int resId) {
        successIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        connIcon.setVisibility(View.VISIBLE);
        startRotate();

        titleText.setText(resId);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.imgv_conn_cancle) {
            // cancel

            if (null != cancelListener) {
                cancelListener.onCancel();
            }
            // Dismisses first, then resets, so the dialog is already hidden and reopens in the
            // loading state on the next show().
            dismiss();
            showLoading();
        } else if (id == R.id.tv_sure) {
            // sure

            if (null != sureListener) {
                sureListener.onSure();
            }
            dismiss();
            showLoading();
        }
    }

    @Override
    public void show() {
        // Starts the spin again on every show, because showing a result clears the icon's
        // animation.
        startRotate();
        super.show();
    }

    /**
     * the interface of cancel button click listener
     */
    public interface CancelListener {

        /**
         * Called just before the dialog dismisses itself after a tap on the cancel icon.
         */
        void onCancel();
    }

    /**
     * the interface of sure button click listener which will show in the failed
     * dialog
     */
    public interface SureListener {

        /**
         * Called just before the dialog dismisses itself after a tap on the confirm button in the
         * failure state.
         */
        void onSure();
    }
}
