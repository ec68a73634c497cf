/*
 * Builds common dialogs. Most methods start from getDialog, set a title, message, items and
 * buttons, and return the AlertDialog.Builder unshown, so callers can adjust it and call show()
 * themselves. Confirm and cancel labels come from string resources. The select and choice variants
 * skip the title when it is empty. getEditDialog is the exception: it inflates a custom layout,
 * shows the dialog at once and returns nothing.
 */
package com.welvivio.voicecomplaints.utils

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.welvivio.voicecomplaints.R
import kotlin.jvm.JvmOverloads

/**
 * Dialog封装工具类
 */
object DialogUtil {
    /**
     * Each call makes a fresh Builder, so no state is shared between dialogs.
     */
    fun getDialog(context: Context): AlertDialog.Builder {
        return AlertDialog.Builder(context)
    }

    /**
     * 获取等待对框
     */
    fun getWaitDialog(context: Context, message: String): ProgressDialog {
        // The ProgressDialog is returned unshown. An empty message leaves it without text.
        val dialog = ProgressDialog(context)
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message)
        }
        return dialog
    }
    /**
     * 获取提示信息对话框
     */

    @JvmOverloads fun getMessageDialog(context: Context, title: String, message: String, onClickListener: DialogInterface.OnClickListener? = null): AlertDialog.Builder {
        // @JvmOverloads also gives Java callers a version without the listener. With a null
        // listener, the confirm button just closes the dialog, since AlertDialog buttons dismiss
        // after any callback.
        val dialog = getDialog(context)
        // Unlike the select variants, the title is set even when it is empty.
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setPositiveButton(R.string.confirm, onClickListener)
        return dialog
    }

    /**
     * 提示确认对话框
     */
    fun getConfirmDialog(context: Context, title: String, message: String, onClickListener: DialogInterface.OnClickListener): AlertDialog.Builder {
        val dialog = getDialog(context)
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setPositiveButton(R.string.confirm, onClickListener)
        // A null cancel listener means the cancel button closes the dialog with no callback.
        dialog.setNegativeButton(R.string.cancel, null)
        return dialog
    }

    fun getConfirmDialog(context: Context, title: String, message: String, onOKClickListener: DialogInterface.OnClickListener, onCancleClickListener: DialogInterface.OnClickListener): AlertDialog.Builder {
        val dialog = getDialog(context)
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setPositiveButton(R.string.confirm, onOKClickListener)
        dialog.setNegativeButton(R.string.cancel, onCancleClickListener)
        return dialog
    }

    /**
     * 显示选择对话框
     */

    fun getSelectDialog(context: Context, title: String, arrays: Array<String?>, onClickListener: DialogInterface.OnClickListener): AlertDialog.Builder {
        val dialog = getDialog(context)
        // Tapping a list item passes its index as which and then closes the dialog, so no confirm
        // button is needed.
        dialog.setItems(arrays, onClickListener)
        // An empty title leaves no title area. The overload below passes "" to get this layout.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title)
        }
        dialog.setNegativeButton(R.string.cancel, null)
        return dialog
    }

    fun getSelectDialog(context: Context, arrays: Array<String?>, onClickListener: DialogInterface.OnClickListener): AlertDialog.Builder {
        return getSelectDialog(context, "", arrays, onClickListener)
    }

    /**
     * 显示单选对话框
     */

    fun getSingleChoiceDialog(context: Context, title: String, arrays: Array<String?>, selectIndex: Int, onClickListener: DialogInterface.OnClickListener, onOKClickListener: DialogInterface.OnClickListener, onCancleClickListener: DialogInterface.OnClickListener? = null): AlertDialog.Builder {
        // The cancel listener defaults to null, but without @JvmOverloads Java callers must still
        // pass all seven arguments.
        val dialog = getDialog(context)
        // selectIndex marks the item checked on open, and -1 means none. Taps do not close the
        // dialog; they only report the index, so the caller must remember it for the OK handler.
        dialog.setSingleChoiceItems(arrays, selectIndex, onClickListener)
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title)
        }
        dialog.setPositiveButton(R.string.confirm, onOKClickListener)
        dialog.setNegativeButton(R.string.cancel, onCancleClickListener)
        return dialog
    }

    fun getSingleChoiceDialog(context: Context, title: String, arrays: Array<String?>, selectIndex: Int, onClickListener: DialogInterface.OnClickListener): AlertDialog.Builder {
        val dialog = getDialog(context)
        dialog.setSingleChoiceItems(arrays, selectIndex, onClickListener)
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title)
        }
        // The single button closes the dialog without a callback, so the choice reaches the caller
        // only through onClickListener.
        dialog.setPositiveButton(R.string.cancel, null)
        return dialog
    }

    fun getSingleChoiceDialog(context: Context, arrays: Array<String?>, selectIndex: Int, onClickListener: DialogInterface.OnClickListener, onOKClickListener: DialogInterface.OnClickListener, onCancleClickListener: DialogInterface.OnClickListener): AlertDialog.Builder {
        // Passing "" skips the title.
        return getSingleChoiceDialog(context, "", arrays, selectIndex, onClickListener, onOKClickListener, onCancleClickListener)
    }

    /**
     * 获取多选对话框
     */
    fun getMultiChoiceDialog(context: Context, title: String, arrays: Array<String?>, checkedItems: BooleanArray, onMultiChoiceClickListener: DialogInterface.OnMultiChoiceClickListener, onOKClickListener: DialogInterface.OnClickListener, onCancleListener: DialogInterface.OnClickListener): AlertDialog.Builder {
        val dialog = getDialog(context)
        // checkedItems sets the starting states and is updated as the user toggles items. The OK
        // handler can read it for the final selection.
        dialog.setMultiChoiceItems(arrays, checkedItems, onMultiChoiceClickListener)
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title)
        }
        // Call order here does not affect layout, because Android places buttons by role.
        dialog.setNegativeButton(R.string.cancel, onCancleListener)
        dialog.setPositiveButton(R.string.confirm, onOKClickListener)
        return dialog
    }

    /**
     * The callback gets both the text and the dialog, so the receiver decides when to close it.
     */
    interface OnBtnClickListener {
        fun onBtnClickListener(content: String, dialog: AlertDialog)
    }

    /**
     * 获取文本框编辑对话框
     */
    fun getEditDialog(context: Context, title: String, hint: String, onOKClickListener: DialogUtil.OnBtnClickListener) {
        val dialog = getDialog(context)
        // The layout must contain the four ids below. Otherwise findViewById returns null and the
        // non-null cast throws.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null)
        val tvTitle = view.findViewById(R.id.tv_title) as TextView
        val etContent = view.findViewById(R.id.et_content) as EditText
        val tvCancel = view.findViewById(R.id.tv_cancel) as TextView
        val tvOk = view.findViewById(R.id.tv_ok) as TextView
        dialog.setView(view)
        // Back presses and outside taps are ignored, so only tv_cancel or the OK callback can
        // close the dialog.
        dialog.setCancelable(false)
        // The shown AlertDialog is kept so the click handlers can dismiss it. The views are filled
        // in after show(), which works because they are the same inflated instances.
        val alertDialog = dialog.show()
        tvTitle.text = title
        etContent.hint = hint
        tvCancel.setOnClickListener { alertDialog.dismiss() }
        // OK does not close the dialog. The listener gets the text, which may be empty, and must
        // dismiss the dialog itself, for example after checking the input.
        tvOk.setOnClickListener {
            val s = etContent.text.toString()
            onOKClickListener.onBtnClickListener(s, alertDialog)
        }
    }
}
