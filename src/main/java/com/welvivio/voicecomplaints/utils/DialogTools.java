/*
 * Shows and hides a loading dialog built from the loading_dialog layout, with an animated image
 * and an optional tip text, that cannot be closed by touching outside it. One shared instance from
 * getInstance holds the current Dialog, so showDialog and dismissDialog called from different
 * places act on the same dialog. Each showDialog call dismisses any dialog still showing before it
 * creates a new one bound to the given context.
 */
package com.welvivio.voicecomplaints.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivio.voicecomplaints.R;

/**
 * 彈出提示框
 */

public class DialogTools {
    /**
     * Holds only the most recent dialog; every showDialog call first closes the one before it, so
     * dismissDialog closes whichever is showing.
     */
    private Dialog loadingDialog;
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static DialogTools dialogTools;

    /**
     * The context is not stored; each showDialog call takes its own.
     */
    private DialogTools(Context context) {
    }

    /**
     * synchronized, so two threads calling this first cannot create two instances; later calls
     * return the same object whatever context they pass.
     */
    public static synchronized DialogTools getInstance(Context context) {
        if (dialogTools == null) {
            dialogTools = new DialogTools(context);
        }
        return dialogTools;
    }

    /**
     * If no dialog has been shown yet, dismiss is called on a null field and throws, and the
     * exception is only printed.
     */
    public void dismissDialog() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void showDialog(Context context, String str) {
        // Each call creates a new Dialog bound to this context, after dismissing the one before it.
        if (isShowing()) loadingDialog.dismiss();
        // str must not be null, since its length is read below; an empty string hides the tip view
        // rather than showing a blank line.
        loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog;
        // 加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);

        // 显示耗时 操作过程 内容
        if (str.length() > 0) {
            /** 根据id在布局中找到控件对象 */
            TextView loadTextView = view.findViewById(R.id.tipTextView);
            loadTextView.setText(str);
        } else {
            TextView loadTextView = view.findViewById(R.id.tipTextView);
            loadTextView.setVisibility(View.GONE);
        }

        // 加载动画
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_dialong);

        // 使用ImageView显示动画
        ImageView spaceshipImage = view.findViewById(R.id.img);
        // The animation runs on the layout's img view from the moment the dialog is built.
        spaceshipImage.startAnimation(loadAnimation);

        loadingDialog.setContentView(view);// 设置布局
        loadingDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不能取消加载框
        loadingDialog.show();
    }
    /**
     * Same as showDialog(context, str) plus a dismiss listener; the listener also fires when a
     * later showDialog replaces this dialog, because that call dismisses it first.
     */
    public void showDialog(Context context,String str,DialogInterface.OnDismissListener listener){
        if (isShowing()) loadingDialog.dismiss();
        loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog;
        // 加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);

        // 显示耗时 操作过程 内容
        if (str.length() > 0) {
            /** 根据id在布局中找到控件对象 */
            TextView loadTextView = view.findViewById(R.id.tipTextView);
            loadTextView.setText(str);
        } else {
            TextView loadTextView = view.findViewById(R.id.tipTextView);
            loadTextView.setVisibility(View.GONE);
        }

        // 加载动画
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_dialong);

        // 使用ImageView显示动画
        ImageView spaceshipImage = view.findViewById(R.id.img);
        spaceshipImage.startAnimation(loadAnimation);

        loadingDialog.setContentView(view);// 设置布局
        loadingDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不能取消加载框
        // The listener is set before show, so it is in place for any dismissal.
        loadingDialog.setOnDismissListener(listener);
        loadingDialog.show();
    }

    /**
     * 判断加载框是否显示
     *
     * @return boolean
     */
    public boolean isShowing() {
        // Returns false when no dialog has been created yet.
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    /**
     * 显示不带提示文字的加载框
     *
     * @param context 上下文
     */
    public void showDialog(Context context) {
        // An empty string hides the tip text, so only the animation is shown.
        showDialog(context, "");
    }
}
