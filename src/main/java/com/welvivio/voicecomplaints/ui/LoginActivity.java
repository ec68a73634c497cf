/*
 * Opens the web page at Config.URL plus a fixed path as soon as initView runs, then finishes this
 * activity. The other members support a splash flow around a three-image banner. A countdown
 * updates the skip label each second and opens the same URL when it ends, and the skip and start
 * views cancel it and open the URL. A settings dialog saves the "pre_time" and "last_time" values
 * in milliseconds through SPUtils. A helper asks for runtime permissions on Android 6.0 and later.
 */
package com.welvivio.voicecomplaints.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cc.library.AnimManager;
import com.cc.library.SmartDialog;
import com.cc.library.WindowUtils;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.base.BaseMvpActivity;
import com.welvivio.voicecomplaints.contants.Config;
import com.welvivio.voicecomplaints.mvp.contract.MainContract;
import com.welvivio.voicecomplaints.mvp.presenter.MainPresenter;
import com.welvivio.voicecomplaints.utils.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseMvpActivity<MainContract.View, MainContract.Presenter> implements MainContract.View {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_jump)
    TextView tv_jump;
    @BindView(R.id.tv_setting)
    TextView tv_setting;
    @BindView(R.id.rl_jump)
    RelativeLayout rl_jump;

    /**
     * Every navigation path in this activity opens this same URL.
     */
    private String url = Config.URL + "app_slave/index.html?siteCode=hyx";
    private List<Integer> images = new ArrayList<>();

    MainPresenter mPresenter = new MainPresenter();

    private CountDownTimer countDownTimer;
    /**
     * count is the countdown length in seconds, curCount is the number shown on the label, and
     * hasJump is the label prefix, which is cleared on the last banner page.
     */
    private int count = 5;
    private int curCount = 0;
    private String hasJump = "跳过";

    @Override
    protected int setMainView() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected MainContract.Presenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Finishing right after the launch removes this activity from the back stack, so Back from
        // the web page does not return here.
        BaseWebViewActivity.jumpto(this, url, "");
        finish();

    }


    /**
     * 开启计时
     */
    private void startCountTime() {
        // 5 seconds times 1000 gives 5000 ms, ticking every 1000 ms.
        long runTime = count * 1000;
        countDownTimer = new CountDownTimer(runTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 to the whole seconds left rounds up, so 4999 ms shows 5 and 3990 ms
                // shows 4.
                curCount = (int) (millisUntilFinished / 1000) + 1;
                tv_jump.setText(hasJump + curCount + "s");
            }

            @Override
            public void onFinish() {
                // When time runs out it opens the URL without finishing this activity, unlike the
                // click paths.
                BaseWebViewActivity.jumpto(LoginActivity.this, url, "");
            }
        };
        countDownTimer.start();
    }


    private void initBanner() {
        // The start button stays hidden until the last banner page is selected.
        tvStart.setVisibility(View.INVISIBLE);

        //设置图片集合
        images.add(R.mipmap.img_1);
        images.add(R.mipmap.img_2);
        images.add(R.mipmap.img_3);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        banner.isAutoPlay(false);
        banner.setBannerStyle(0);
        banner.setIndicatorGravity(6);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // On the last page (index 2 with three images) the prefix is dropped, so the label
                // shows only the count, such as "3s", and the start button appears.
                if (i == images.size() - 1) {
                    hasJump = "";
                    tv_jump.setText(hasJump + curCount + "s");
                    tvStart.setVisibility(View.VISIBLE);
                } else {
                    tvStart.setVisibility(View.INVISIBLE);
                    // Leaving the last page restores the prefix; the label picks it up on the next
                    // timer tick.
                    hasJump = "跳过";
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Called after all settings so the banner starts with the images, loader and listener in
        // place.
        banner.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Autoplay starts and stops with the activity's visibility in onStart and onStop.
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires the @BindView fields and the three-way onViewClicked handler.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.rl_jump, R.id.tv_start, R.id.tv_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_setting:
                showSettingDialog();
                break;
            case R.id.rl_jump:
                // The skip area and the start button act the same: stop the countdown, open the
                // URL and finish.
                countDownTimer.cancel();
                BaseWebViewActivity.jumpto(LoginActivity.this, url, "");
                finish();
                break;
            case R.id.tv_start:
                countDownTimer.cancel();
                BaseWebViewActivity.jumpto(LoginActivity.this, url, "");
                finish();
                break;
        }
    }

    private void showSettingDialog() {
        new SmartDialog().init(context)
                .dialogHeight(WindowUtils.getWindowHeight(context))
                .layoutRes(R.layout.dialog_setting)
                .backgroundResEnable(true)
                .animEnable(false)
                .cancelVisible(false)
                .titleVisible(false)
                .cancelableOutside(true)
                .gravity(Gravity.CENTER)
                .padding(0)
                .itemOrientation(LinearLayout.VERTICAL)
                .display()
                .animDuration(400)
                .bindViewListener((contentView, dialog) -> {
                    // All four views come from the dialog_setting layout, not from the activity.
                    EditText content1 = contentView.findViewById(R.id.et_content1);
                    EditText content2 = contentView.findViewById(R.id.et_content2);
                    TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
                    TextView tv_ok = contentView.findViewById(R.id.tv_ok);

                    tv_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both fields are read as seconds. An empty or non-numeric entry
                            // stores "5000", and values above 10 are capped at 10. The value is
                            // saved as a float in milliseconds, so "2.5" becomes "2500.0" and "30"
                            // becomes "10000.0", while the default is "5000" with no decimal part.
                            // Negative input is not capped, so "-1" is stored as "-1000.0".
                            String preText = content1.getText().toString();
                            String lastText = content2.getText().toString();
                            if (TextUtils.isEmpty(preText)) {
                                SPUtils.getInstance().put("pre_time", "5000");
                            } else {
                                try {
                                    // Float.valueOf throws NumberFormatException on non-numeric
                                    // text, which the catch turns into the default.
                                    Float preSeconds = Float.valueOf(preText);
                                    preSeconds = preSeconds > 10.0f ? 10.0f : preSeconds;
                                    SPUtils.getInstance().put("pre_time", "" + preSeconds * 1000);

                                } catch (Exception e) {
                                    SPUtils.getInstance().put("pre_time", "5000");
                                }
                            }

                            if (TextUtils.isEmpty(lastText)) {
                                SPUtils.getInstance().put("last_time", "5000");
                            } else {
                                try {
                                    // Same parsing, capping and default as the first field, stored
                                    // under "last_time".
                                    Float lastSeconds = Float.valueOf(lastText);
                                    lastSeconds = lastSeconds > 10.0f ? 10.0f : lastSeconds;
                                    SPUtils.getInstance().put("last_time", "" + lastSeconds * 1000);
                                } catch (Exception e) {
                                    SPUtils.getInstance().put("last_time", "5000");
                                }
                            }


                            // Both values are saved before the toast and the animated dismiss.
                            ToastUtils.showShort("设置成功");
                            AnimManager.getInstance().dismissAnimation(dialog.mView, dialog);
                        }
                    });
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel dismisses the dialog without saving anything.
                            AnimManager.getInstance().dismissAnimation(dialog.mView, dialog);
                        }
                    });
                });
    }

    /*解决安卓6.0权限*/
    private void requestPermissions() {
        try {
            // Runtime permission requests exist only from API 23 (Android M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the write-storage grant is checked, and its result decides both requests
                // below.
                int i = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (i != PackageManager.PERMISSION_GRANTED) {
                    // Both requests use the same request code, 0x0010.
                    ActivityCompat.requestPermissions(this, new String[]{
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.LOCATION_HARDWARE",
                                    "android.permission.READ_PHONE_STATE",
                                    "android.permission.WRITE_SETTINGS",
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.RECORD_AUDIO",
                                    "android.permission.READ_CONTACTS",
                            }, 0x0010);
                }

                if (i != PackageManager.PERMISSION_GRANTED) {
                    // 申请定位权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0x0010);
                }
            }
        } catch (Exception e) {
            // A failure during the request is only printed and does not stop the activity.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results are passed to super only; no permission gets its own handling here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void start() {

    }

    @Override
    public void onSuccess(Object o) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if startCountTime ran, hence the null check before cancelling.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
