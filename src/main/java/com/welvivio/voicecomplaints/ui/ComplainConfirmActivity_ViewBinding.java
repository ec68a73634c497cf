/*
 * Binds ComplainConfirmActivity's views from the given root. recycleView and etReason are only
 * looked up and cast, while the four clickable views also get debounced listeners that forward to
 * onViewClicked. unbind reverses this once, clearing the six fields and the four listeners; a
 * second call throws.
 */
package com.welvivio.voicecomplaints.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvivio.voicecomplaints.R;

/**
 * View binding for ComplainConfirmActivity: six view fields; tv_cancel, tv_confirm, tv_address and
 * iv_back clicks go to onViewClicked.
 */
public class ComplainConfirmActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by the first unbind, which is how a repeated call is detected.
   */
  private ComplainConfirmActivity target;

  /**
   * Clickable views are held here so unbind can detach their listeners after the activity's fields
   * are nulled.
   */
  private View tvCancelView;
  private View tvConfirmView;
  private View tvAddressView;
  private View ivBackView;

  @UiThread
  public ComplainConfirmActivity_ViewBinding(ComplainConfirmActivity target) {
    // The decor view is the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplainConfirmActivity_ViewBinding(final ComplainConfirmActivity target, View source) {
    this.target = target;

    View view;
    // Throws at once if recycle_view is missing or is not a RecyclerView.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    // Throws if tv_cancel is absent, with a message naming the field and onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // One handler serves all four clickable views, so onViewClicked must tell them apart by the id
    // of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    tvAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
    // The field name here is iv_back while the kept view is ivBackView; both hold the same
    // R.id.iv_back view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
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
    ComplainConfirmActivity target = this.target;
    // Rejects a second unbind, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's six bound fields are null, and code touching them meets null.
    target.recycleView = null;
    target.tvCancel = null;
    target.tvConfirm = null;
    target.tvAddress = null;
    target.etReason = null;
    target.iv_back = null;

    // Listeners are cleared through the kept views, because the target's fields are already null.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    tvAddressView.setOnClickListener(null);
    tvAddressView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
