/*
 * Binds ChatActivity's views in the constructor and releases them in unbind. Each field is looked
 * up in the source view and cast to its declared type, and eight views also get a debounced click
 * listener that forwards to target.onViewClicked. unbind may run only once: it nulls the target's
 * view fields and removes those listeners, so the views no longer reach the activity through them.
 */
package com.welvivio.voicecomplaints.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.view.WaveViewByBezier;

/**
 * View binding for ChatActivity: every @BindView field; the eight @OnClick ids go to
 * onViewClicked.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, which also uses it to detect a second call.
   */
  private ChatActivity target;

  /**
   * Each *View field keeps a clickable view, so unbind can still remove its listener after the
   * matching target field has been nulled.
   */
  private View ivBackView;
  private View tvRightView;
  private View ivRecordView;
  private View tvSendView;
  private View ivCloseView;
  private View tvResetView;
  private View tvOkView;
  private View ivRecord2View;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the search root, so this must run after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    // Temporary reused for each clickable view between lookup, cast and listener setup.
    View view;
    // findRequiredView throws if the id is missing from the layout, with a message naming both the
    // field and the method that need it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView, naming the id and the field.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores a click that comes before the reset posted by the previous
    // click has run. Rapid repeat taps, even on a different bound view, therefore call
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onViewClicked'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    ivRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view with id wave_bezier must be a WaveViewByBezier, or the cast check throws.
    target.wave_bezier = Utils.findRequiredViewAsType(source, R.id.wave_bezier, "field 'wave_bezier'", WaveViewByBezier.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlAudioRecord = Utils.findRequiredViewAsType(source, R.id.rl_audio_record, "field 'rlAudioRecord'", RelativeLayout.class);
    target.etContent2 = Utils.findRequiredViewAsType(source, R.id.et_content2, "field 'etContent2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
    target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like every other clickable view here, this one reaches the same onViewClicked, which has to
    // tell views apart by p0's id.
    view = Utils.findRequiredView(source, R.id.iv_record2, "field 'ivRecord2' and method 'onViewClicked'");
    target.ivRecord2 = Utils.castView(view, R.id.iv_record2, "field 'ivRecord2'", ImageView.class);
    ivRecord2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_send = Utils.findRequiredViewAsType(source, R.id.rl_send, "field 'rl_send'", RelativeLayout.class);
    // Last lookup: an earlier missing id throws before this point, leaving the target only partly
    // bound.
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local so the field can be cleared first, making any later unbind fail
    // fast.
    ChatActivity target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all seventeen bound fields, so any later use of them in the activity meets null.
    target.ivBack = null;
    target.tvRight = null;
    target.tvName = null;
    target.recycleView = null;
    target.ivRecord = null;
    target.etContent = null;
    target.tvSend = null;
    target.wave_bezier = null;
    target.ivClose = null;
    target.tvTime = null;
    target.rlAudioRecord = null;
    target.etContent2 = null;
    target.tvReset = null;
    target.tvOk = null;
    target.ivRecord2 = null;
    target.rl_send = null;
    target.swiperefresh = null;

    // Listeners are removed through the kept views, because the target fields are already null.
    // This drops each view's reference to the activity held by the anonymous listener.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivRecordView.setOnClickListener(null);
    ivRecordView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    ivRecord2View.setOnClickListener(null);
    ivRecord2View = null;
  }
}
