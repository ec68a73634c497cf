/*
 * Binds MainActivity's views to its fields and its click handler. The two-argument constructor
 * finds each required view in the source tree by id and stores it on the target. It also gives
 * each of the three clickable views a debouncing listener that forwards to target.onViewClicked.
 * The one-argument constructor uses the activity's window decor view as the source. unbind may run
 * only once: it nulls the target's view fields, detaches the listeners and drops its own view
 * references.
 */
package com.welvivio.voicecomplaints.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvivio.voicecomplaints.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listeners later.
   */
  private View tvDiscernView;
  private View tvCompoundView;
  private View tvChatView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // The description string is used in the error raised when the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.tv_discern, "field 'tvDiscern' and method 'onViewClicked'");
    target.tvDiscern = Utils.castView(view, R.id.tv_discern, "field 'tvDiscern'", TextView.class);
    tvDiscernView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_compound, "field 'tvCompound' and method 'onViewClicked'");
    target.tvCompound = Utils.castView(view, R.id.tv_compound, "field 'tvCompound'", TextView.class);
    tvCompoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycle_view = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycle_view'", RecyclerView.class);
    // tv_chat has no field on the activity, so tvChatView is the only reference to it, kept for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.tv_chat, "method 'onViewClicked'");
    tvChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.tvDiscern = null;
    target.tvCompound = null;
    target.recycle_view = null;

    // Removing the listeners releases the anonymous classes, which hold the activity through the
    // captured target.
    tvDiscernView.setOnClickListener(null);
    tvDiscernView = null;
    tvCompoundView.setOnClickListener(null);
    tvCompoundView = null;
    tvChatView.setOnClickListener(null);
    tvChatView = null;
  }
}
