/*
 * Binds LoginActivity's views in the constructor and clears them in unbind. banner and tv_jump are
 * only looked up and cast; tv_start, tv_setting and rl_jump also get debounced listeners that
 * forward to onViewClicked. A missing id or a wrong view type throws during construction.
 */
package com.welvivio.voicecomplaints.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvivio.voicecomplaints.R;
import com.youth.banner.Banner;

/**
 * View binding for LoginActivity: five view fields; rl_jump, tv_start and tv_setting clicks go to
 * onViewClicked.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * Kept so unbind can remove the listeners after the target fields are nulled.
   */
  private View tvStartView;
  private View tvSettingView;
  private View rlJumpView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The banner id must hold a com.youth.banner Banner, or castView throws.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, so it is only a field for the activity to use.
    target.tv_jump = Utils.findRequiredViewAsType(source, R.id.tv_jump, "field 'tv_jump'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tv_setting' and method 'onViewClicked'");
    target.tv_setting = Utils.castView(view, R.id.tv_setting, "field 'tv_setting'", TextView.class);
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_jump, "field 'rl_jump' and method 'onViewClicked'");
    // A RelativeLayout receives taps inside it that no child consumes, and those reach
    // onViewClicked too.
    target.rl_jump = Utils.castView(view, R.id.rl_jump, "field 'rl_jump'", RelativeLayout.class);
    rlJumpView = view;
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
    LoginActivity target = this.target;
    // Throws if an earlier unbind already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.tvStart = null;
    target.tv_jump = null;
    target.tv_setting = null;
    target.rl_jump = null;

    // Listeners go last, through the kept views, because the target fields are null by now.
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
    rlJumpView.setOnClickListener(null);
    rlJumpView = null;
  }
}
