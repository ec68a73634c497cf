/* Stand-in for SmartDialog (not served by Maven Central): shows a layout in a dialog sized and placed
 * by the chained settings, then hands the inflated view and the dialog to bindViewListener. */
package com.cc.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartDialog {

    public interface BindViewListener {
        void bind(View contentView, BaseSmartDialog dialog);
    }

    private Context context;
    private int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int layoutRes;
    private boolean backgroundResEnable = true;
    private boolean animEnable = true;
    private boolean cancelVisible = true;
    /** No title text is ever set through this chain, so a title row would stay empty: stored only. */
    private boolean titleVisible = true;
    private boolean cancelableOutside = true;
    private int gravity = Gravity.CENTER;
    private int padding;
    private int itemOrientation = LinearLayout.VERTICAL;
    private BaseSmartDialog dialog;

    public SmartDialog init(Context context) {
        this.context = context;
        return this;
    }

    public SmartDialog dialogHeight(int height) {
        dialogHeight = height;
        return this;
    }

    public SmartDialog layoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** true: a white rounded panel behind the layout; false: transparent. */
    public SmartDialog backgroundResEnable(boolean enable) {
        backgroundResEnable = enable;
        return this;
    }

    public SmartDialog animEnable(boolean enable) {
        animEnable = enable;
        return this;
    }

    /** Shows a "取消" row under the layout that closes the dialog. */
    public SmartDialog cancelVisible(boolean visible) {
        cancelVisible = visible;
        return this;
    }

    public SmartDialog titleVisible(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public SmartDialog cancelableOutside(boolean cancelable) {
        cancelableOutside = cancelable;
        return this;
    }

    public SmartDialog gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public SmartDialog padding(int padding) {
        this.padding = padding;
        return this;
    }

    public SmartDialog itemOrientation(int orientation) {
        itemOrientation = orientation;
        return this;
    }

    public SmartDialog display() {
        dialog = new BaseSmartDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(itemOrientation);
        root.setPadding(padding, padding, padding, padding);
        if (backgroundResEnable) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
            root.setBackground(background);
        }
        dialog.mView = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(dialog.mView);
        if (cancelVisible) {
            TextView cancel = new TextView(context);
            cancel.setText("取消");
            cancel.setGravity(Gravity.CENTER);
            cancel.setPadding(0, 32, 0, 32);
            cancel.setOnClickListener(v -> AnimManager.getInstance().dismissAnimation(dialog.mView, dialog));
            root.addView(cancel);
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        window.setGravity(gravity);
        window.setWindowAnimations(animEnable ? android.R.style.Animation_Dialog : 0);
        dialog.show();
        return this;
    }

    /** Length in ms of the fade AnimManager plays when closing. */
    public SmartDialog animDuration(int duration) {
        dialog.fadeDuration = duration;
        return this;
    }

    /** The dialog is already shown, so the listener is called at once. */
    public SmartDialog bindViewListener(BindViewListener listener) {
        listener.bind(dialog.mView, dialog);
        return this;
    }
}
