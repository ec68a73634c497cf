/*
 * Collects the details of a complaint, lets the user attach up to five photos and pick a location,
 * then sends everything to the server. Title, reason, address, address code and user id arrive as
 * intent extras; the location picker's three levels are built from JSON stored under the
 * "addressData" preference. On confirm, chosen photos are compressed with Luban, uploaded as one
 * multipart request, and the returned file names are joined into the "accessory" field of a form
 * post. A plain form post is sent when there are no photos. A successful reply plays hint2 through
 * compoundHelper, shows a dialog, then posts a "finish" EventBus message and closes the screen.
 */
package com.welvivio.voicecomplaints.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cc.library.AnimManager;
import com.cc.library.SmartDialog;
import com.cc.library.WindowUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.adapter.PhotoAdapter;
import com.welvivio.voicecomplaints.base.BaseMvpActivity;
import com.welvivio.voicecomplaints.bean.LinkageVO;
import com.welvivio.voicecomplaints.bean.SubmitBean;
import com.welvivio.voicecomplaints.bean.UploadImgBean;
import com.welvivio.voicecomplaints.contants.Config;
import com.welvivio.voicecomplaints.contants.Constant;
import com.welvivio.voicecomplaints.event.EventMessage;
import com.welvivio.voicecomplaints.greendao.ChatTableDao;
import com.welvivio.voicecomplaints.http.AddrChildren;
import com.welvivio.voicecomplaints.http.AddrChildrenX;
import com.welvivio.voicecomplaints.http.AddressVO;
import com.welvivio.voicecomplaints.mvp.contract.MainContract;
import com.welvivio.voicecomplaints.mvp.presenter.MainPresenter;
import com.welvivio.voicecomplaints.ui.helper.CompoundHelper;
import com.welvivio.voicecomplaints.utils.DialogUtil;
import com.welvivio.voicecomplaints.utils.GlideUtils;
import com.welvivio.voicecomplaints.utils.photo_matisse.GifSizeFilter;
import com.welvivio.voicecomplaints.utils.photo_matisse.Glide4Engine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 确认投诉
 */
public class ComplainConfirmActivity extends BaseMvpActivity<MainContract.View, MainContract.Presenter> implements MainContract.View {
    /**
     * Created eagerly so createPresenter can hand the base class the same instance held here.
     */
    MainPresenter mPresenter = new MainPresenter();
    CompoundHelper compoundHelper;
    private ChatTableDao chatTableDao;

    @Override
    protected MainContract.Presenter createPresenter() {
        return mPresenter;
    }

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    /**
     * Holds picked image paths followed by an empty-string placeholder tile while fewer than
     * MaxPhotos are picked; the adapter renders this list directly, so the placeholder is what the
     * user taps to add more.
     */
    List<String> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    /**
     * Upper bound on attached photos; selectPhoto and onActivityResult both measure photos against
     * it.
     */
    private int MaxPhotos = 5;
    /**
     * Written in selectPhoto before the permission request and read inside its asynchronous
     * callback, so it is kept as a field rather than a local.
     */
    private int maxSelectable;

    /**
     * Passed to compoundHelper.startCompound 1.5 seconds after the screen opens.
     */
    private String hint1 = "请确认,刚才反映的事情是否完整，您也可以继续补充内容，如果您还有其他材料，可以拍照,并上传给我们。";
    /**
     * Assigned in initView and passed to compoundHelper and the result dialog only after a submit
     * the server accepts.
     */
    String hint2;

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        // Stays false if initCityData throws, which leaves the address field inert so the picker
        // is never built from half-parsed data.
        hasAddressClick = false;

        // Any of these extras may be absent and so null; title, userId and addressCode are later
        // passed to FormBody.Builder.add as they stand.
        title = getIntent().getStringExtra("title");
        reason = getIntent().getStringExtra("reason");
        address = getIntent().getStringExtra("address");
        addressCode = getIntent().getStringExtra("addressCode");
        userId = getIntent().getStringExtra("userId");
        rightName = getIntent().getStringExtra("rightName");
        hint2 = "系统小Q提示您，信访事项提交成功。信访部门将在收到网上信访事项之日起5个工作日内登记并转交有权处理的行政机关办理。有权处理行政机关收到信访事项后，15日之内决定是否受理，并书面告知于您。在此期间，请不要重复信访或越级走访。祝您生活愉快，再见！";
        // Runs before the address field is shown so hasAddressClick and the option lists are ready
        // when the user taps it.
        initCityData();
        LogUtils.d("标题显示:  " + title);
        if (!TextUtils.isEmpty(reason)) {
            etReason.setText(reason);
            etReason.setSelection(reason.length());
        }
        if (!TextUtils.isEmpty(address))
            tvAddress.setText(address);

        // The helper is initialised here and also receives onStop and onDestory from the lifecycle
        // methods below.
        compoundHelper = CompoundHelper.getInstance(this);
        compoundHelper.initCompound();

        new Handler().postDelayed(() -> {
            compoundHelper.startCompound(hint1);
        }, 1500);

        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only shows a toast once the text reaches 2000 characters; the watcher itself
                // does not trim or block further input.
                if (s.length() >= 2000) {
                    ToastUtils.showShort("最多2000字");
                }
            }
        });
        // Seeds the list with the placeholder tile so an empty selection still shows one add
        // button.
        photos.add("");
        photoAdapter = new PhotoAdapter(this, photos);
        // Three tiles per row in a vertical staggered grid.
        recycleView.setLayoutManager(new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL));

        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The placeholder is the only entry with an empty path, so an empty path means
                // "add photos" and any other entry opens the full-screen preview.
                if (TextUtils.isEmpty(photos.get(position))) {
                    selectPhoto();
                } else {
                    showImgDialog(ComplainConfirmActivity.this, photos.get(position));
                }
            }
        });
        recycleView.setAdapter(photoAdapter);
    }

    /**
     * Works out how many more images the picker may return and opens it after storage and camera
     * permissions are granted.
     */
    private void selectPhoto() {
        maxSelectable = MaxPhotos - photos.size();
        // The placeholder does not count as a photo: with photos = ["a", "b", ""] this gives 5 - 2
        // = 3 instead of 5 - 3 = 2.
        if (TextUtils.isEmpty(photos.get(photos.size() - 1))) {
            maxSelectable = MaxPhotos - (photos.size() - 1);
        }
        // At zero or less the picker is not opened; only the "HasSelectPhotos" preference is set.
        if (maxSelectable <= 0) {
            SPUtils.getInstance().put("HasSelectPhotos", true);
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(this);
        // The subscriber receives true only when every requested permission is granted; otherwise
        // the user is told to enable them by hand.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // Images only, with camera capture stored through the given FileProvider
                    // authority; the count limit is the maxSelectable just computed and the result
                    // comes back in onActivityResult under REQUEST_CODE_CHOOSE.
                    Matisse.from(ComplainConfirmActivity.this)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .showSingleMediaType(true)
                            .capture(true)
                            .captureStrategy(new CaptureStrategy(true, "com.welvivio.voicecomplaints.PhotoPicker"))
                            .maxSelectable(maxSelectable)
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new Glide4Engine())
                            .forResult(Constant.REQUEST_CODE_CHOOSE);
                } else {
                    ToastUtils.showShort("请手动打开权限");
                }
            }
        });
    }

    @Override
    protected int setMainView() {
        return 0;
    }

    @Override
    public void onSuccess(@org.jetbrains.annotations.Nullable Object result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave photos unchanged.
        if (requestCode == Constant.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            //这是选择、调用摄像头拍摄完成
            List<String> paths = Matisse.obtainPathResult(data);
            // Drops the trailing placeholder before appending; selectPhoto is reached only from
            // the placeholder tile, so the last entry is the placeholder here.
            photos.remove(photos.size() - 1);
            for (String imgPath : paths) {
                photos.add(imgPath);
            }
            // Re-adds the placeholder only when room remains, e.g. [""] plus 2 picks becomes ["a",
            // "b", ""], while reaching 5 photos leaves no add tile.
            if (photos.size() < MaxPhotos) {
                if (!TextUtils.isEmpty(photos.get(photos.size() - 1))) {
                    photos.add("");
                }
            }
            photoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows one image full-screen in a SmartDialog with the dialog_img layout, loaded into a
     * PhotoView through GlideUtils; static, so it needs only a context and a path.
     */
    public static void showImgDialog(Context context, String imagePath) {
        new SmartDialog().init(context)
                .dialogHeight(WindowUtils.getWindowHeight(context))
                .layoutRes(R.layout.dialog_img)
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
                .bindViewListener((view, baseSmartDialog) -> {
                    PhotoView photoView = view.findViewById(R.id.photo_view);
                    GlideUtils.loadNormalImage(context, imagePath, photoView);

                    photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            // A tap on the photo closes the dialog with the library's dismiss
                            // animation.
                            AnimManager.getInstance().dismissAnimation(baseSmartDialog.mView, baseSmartDialog);
                        }

                        // PhotoView 1.2.4 has no outside-tap callback, so the library never calls this.
                        public void onOutsidePhotoTap() {
                            AnimManager.getInstance().dismissAnimation(baseSmartDialog.mView, baseSmartDialog);
                        }
                    });
                });
    }

    /**
     * Gates the address picker; set true by initCityData once parsing finishes without an
     * exception.
     */
    private boolean hasAddressClick = false;
    /**
     * Initially the intent extra; replaced by the concatenated level names when the user picks a
     * location.
     */
    private String address;
    private String userId;
    private String reason;
    private String title;
    private String rightName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler of this activity.
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentViewId() {
        // The complaint form layout that holds the views bound below.
        return R.layout.dialog_submit;
    }

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Parallel lists for the three-level picker: options2Items.get(i) and options3Items.get(i)
     * belong to options1Items.get(i). The deeper levels are left null when no zone has children at
     * that depth.
     */
    private List<LinkageVO> options1Items = new ArrayList<>();
    private List<List<LinkageVO>> options2Items;
    private List<List<List<LinkageVO>>> options3Items;

    /**
     * Cancel and back both just finish; the address field opens the picker; confirm validates,
     * then either compresses and uploads photos or submits directly.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm, R.id.tv_address,R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_address:
                // Ignored until initCityData has completed without an exception.
                if (!hasAddressClick) {
                    return;
                }
                // The picker is built on the first tap and reused afterwards, keeping the wheel
                // positions between openings.
                if (pvOptions == null) {
                    selectArea(tvAddress);
                }
                pvOptions.show();
                break;
            case R.id.tv_confirm:
                // The address label must be non-empty, which it is when an address extra arrived
                // or a location was picked.
                if (TextUtils.isEmpty(tvAddress.getText().toString())) {
                    ToastUtils.showShort("请选择事情发生地");
                    return;
                }
                if (TextUtils.isEmpty(etReason.getText().toString())) {
                    ToastUtils.showShort("请描述投诉内容");
                    return;
                }
                // Works on a copy so stripping the placeholder does not change the list the
                // adapter shows.
                List<String> imgs = new ArrayList<>();
                imgs.addAll(photos);
                if (TextUtils.isEmpty(imgs.get(imgs.size() - 1))) {
                    imgs.remove(imgs.size() - 1);
                }
                //这里迭代的不是第一次所得到的集合
                if (imgs.size() > 0) {
                    // Compressed copies are written to a "langyue_imgs" folder on external
                    // storage; the result of creating it is only logged.
                    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/langyue_imgs";
                    boolean isSuccess = FileUtils.createOrExistsDir(savePath);
                    LogUtils.d("文件夹是否创建成功: " + isSuccess);
                    List<File> files = new ArrayList<>();
                    // Luban reports each image separately through onSuccess; images under 100 KB
                    // are not recompressed. The loading indicator is shown in onStart.
                    Luban.with(this)
                            .load(imgs)
                            .ignoreBy(100)
                            .setTargetDir(savePath)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    LogUtils.d("压缩onStart");
                                    showLoading();
                                }

                                @Override
                                public void onSuccess(File file) {
                                    //压缩成功后调用，返回压缩后的图片文件
                                    files.add(file);
                                    // The upload starts only when the number of compressed files
                                    // equals the number of images, e.g. after the third onSuccess
                                    // for three photos.
                                    if (files.size() == imgs.size()) {
                                        postUpload(files);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    //当压缩过程出现问题时调用
                                    LogUtils.e(e);
                                    ToastUtils.showShort("压缩图片失败,请重新上传");
                                    // An error hides the loading indicator; files already
                                    // compressed stay in the list and no upload is started from
                                    // this path.
                                    hideLoading();
                                }
                            }).launch();//启动压缩
                    // Returning here keeps the no-photo submit below from also running; the upload
                    // callback calls postSubmit itself.
                    return;
                }

                // With no photos the complaint is posted with an empty accessory field.
                postSubmit("");
                break;
        }
    }

    /**
     * Converts the stored address JSON into the three parallel picker lists; a zone without
     * children gets one unnamed child so every level has an entry per parent.
     */
    private void initCityData() {
        String addressData = SPUtils.getInstance().getString("addressData");
        try {
            List<AddressVO> parseObject = new Gson().fromJson(addressData, new TypeToken<List<AddressVO>>() {
            }.getType());
            // A missing or empty list leaves all option lists empty or null, yet hasAddressClick
            // still becomes true below.
            if (null == parseObject || (parseObject.size() <= 0)) {

            } else {
                // These flags record whether any real second or third level data exists anywhere
                // in the tree.
                boolean named2 = false, named3 = false;
                for (AddressVO addrVO : parseObject) {
                    LinkageVO linkage = new LinkageVO(addrVO.getId(), addrVO.getName(), addrVO.getParentId());
                    options1Items.add(linkage);

                    List<AddrChildren> secondList = addrVO.getChildren();
                    if (null == secondList || (secondList.size() == 0)) {
                        secondList = Collections.singletonList(new AddrChildren(Collections.emptyList(), addrVO.getId(), "", addrVO.getId(), ""));
                    } else {
                        named2 = true;
                    }
                    if (!(null == secondList || (secondList.size() == 0))) {
                        List<LinkageVO> secondLinkList = new ArrayList<>();
                        //创建内存中的二级city表
                        List<List<LinkageVO>> childList = new ArrayList<>();
                        for (AddrChildren second : secondList) {
                            LinkageVO childItem = new LinkageVO(second.getId(), second.getName(), second.getParentId());
                            secondLinkList.add(childItem);
                            List<AddrChildrenX> third = second.getChildren();
                            if (null == third || (third.size() == 0)) {
                                third = Collections.singletonList(new AddrChildrenX(second.getId(), "", second.getId(), ""));
                            } else {
                                named3 = true;
                            }
                            // The padding above makes this hold for every second-level entry, so
                            // childList gets one third-level list per entry in secondLinkList.
                            if (!(null == third || (third.size() == 0))) {
                                List<LinkageVO> thirdLinkList = new ArrayList<>();
                                for (AddrChildrenX thirdVO : third) {
                                    LinkageVO thirdLinkage = new LinkageVO(thirdVO.getId(), thirdVO.getName(), thirdVO.getParentId());
                                    thirdLinkList.add(thirdLinkage);
                                }
                                childList.add(thirdLinkList);
                            }

                        }
                        // The picker looks the second and third level lists up by the first-level
                        // index. A zone without children got one unnamed child carrying its id, so
                        // the lists line up with options1Items and the code is the deepest named
                        // zone's; a level that no zone reaches stays null.
                        if (secondLinkList.size() > 0) {
                            if (options2Items == null) {
                                options2Items = new ArrayList<>();
                            }
                            options2Items.add(secondLinkList);
                        }
                        if (childList.size() > 0) {
                            if (options3Items == null) {
                                options3Items = new ArrayList<>();
                            }
                            options3Items.add(childList);
                        }

                    }
                }
                // If no zone had real children the padded level is dropped, so the picker shows
                // fewer columns and onOptionsSelect skips it when building the name and code.
                if (!named2) options2Items = null;
                if (!named3) options3Items = null;
            }
            //读取插入完成
            hasAddressClick = true;
        } catch (Exception e) {
        }
    }

    /**
     * Reads the "city_linked" asset line by line into one string and parses it as a LinkageVO
     * list; on any exception the message is logged and null is returned.
     */
    private List<LinkageVO> getAssetsFile() {
        try {
            InputStream cityLinked = getResources().getAssets().open("city_linked");
            StringBuilder parseJson = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(cityLinked);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                parseJson.append(line);
            }
            String parseResult = parseJson.toString();
            return new Gson().fromJson(parseResult, new TypeToken<List<LinkageVO>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return null;
    }

    private OptionsPickerView<LinkageVO> pvOptions;

    /**
     * Builds the bottom-docked three-column picker over the option lists and writes the chosen
     * location into textView and the address fields.
     */
    private void selectArea(TextView textView) {

        //条件选择器初始化
        pvOptions = new OptionsPickerBuilder(ComplainConfirmActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Records that an address was picked, then joins the names of each level present;
                // padded children have empty names, so for a zone without children only its own
                // name appears.
                SPUtils.getInstance().put("HasSelectAddress", true);
                //返回的分别是三个级别的选中位置
                String tx = (options1Items.size() == 0 ? "" : options1Items.get(options1).getPickerViewText())
                        + (options2Items == null ? "" : options2Items.get(options1).get(option2).getPickerViewText())
                        + (options3Items == null ? "" : options3Items.get(options1).get(option2).get(options3).getPickerViewText());

                LogUtils.d("选择的位置: "+tx);
                address = tx;
                textView.setText(tx);
                // Takes the id from the deepest level that exists; for a padded child this is its
                // parent's id, so the code always names a real zone.
                addressCode = (options3Items != null) ? options3Items.get(options1).get(option2).get(options3).getId() :
                        ((options2Items != null) ? options2Items.get(options1).get(option2).getId()
                                : (options1Items.size() == 0 ? "" : options1Items.get(options1).getId()));
                LogUtils.d("addressCode: " + addressCode);
            }
        }).setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("城市选择")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.c333333))//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.c7082B8))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.c7082B8))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .setBgColor(getResources().getColor(R.color.white))//滚轮背景颜色
                .setCancelColor(getResources().getColor(R.color.c7082B8))//取消按钮文字颜色
                .setContentTextSize(18)//滚轮文字大小
                .setLabels("", "", "")//设置选择的三级单位
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .isDialog(true)//是否显示为对话框样式

                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。


                .build();

        // Rewrites the dialog's content container to full width with bottom gravity and moves the
        // window to the bottom of the screen.
        Window dialogWindow = pvOptions.getDialog().getWindow(); //改变菜单布局
        if (dialogWindow != null) {
            ViewGroup vg = pvOptions.getDialog().findViewById(R.id.content_container);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            vg.setLayoutParams(params);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;           //设置菜单显示在底部
            dialogWindow.setAttributes(lp);
        }
        // Null second or third lists are passed as they stand; the same nulls are checked in
        // onOptionsSelect when reading the selection.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the helper set up in initView.
        compoundHelper.onDestory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        compoundHelper.onStop();

    }

    /**
     * Initially the intent extra; replaced by the picker with the id of the deepest selected zone,
     * and sent as problem_occurred_address.
     */
    private String addressCode;

    /**
     * Posts all compressed files in one multipart request; on success the returned server file
     * names become the photo string for postSubmit.
     */
    private void postUpload(List<File> files) {
        String url = Config.URL + "service/rest/slaveApp.uploadController/collection/uploadView";

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Body logging is turned off, so the interceptor adds no output.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File imgPth : files) {
            // Every file is added as a part named "file", with its absolute path as the part's
            // filename.
            builder.addFormDataPart("file", imgPth.getAbsolutePath(), RequestBody.create(MediaType.parse("file"), imgPth));
        }
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // A new client per call, 15-second connect timeout, retrying on connection failure.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(logInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload closes the loading indicator shown by compression and tells the
                // user.
                LogUtils.d("onFailure: " + e.getMessage());
                ToastUtils.showShort("上传失败");
                hideLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UploadImgBean model;
                try {
                    // OkHttp runs this callback off the main thread; a JsonSyntaxException is
                    // turned into a null model and handled as a failure below.
                    model = new Gson().fromJson(response.body().string(), new TypeToken<UploadImgBean>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    model = null;
                }
                // A body Gson cannot turn into an object, or one without the new file names, counts
                // as a failed upload.
                if (null == model || null == model.getModel() || null == model.getModel().getFileNewName()) {
                    ToastUtils.showShort("上传失败");
                    hideLoading();
                    return;
                }
                // Joins the server names with commas, e.g. ["x.jpg", "y.jpg"] becomes
                // "x.jpg,y.jpg"; the loop stops at the first name equal to the last one.
                String files = "";
                List<String> imgs = model.getModel().getFileNewName();
                for (String path : imgs) {
                    if (path.equals(imgs.get(imgs.size() - 1))) {
                        files += path;
                        break;
                    }
                    files += path + ",";
                }
                postSubmit(files);
            }
        });
    }

    /**
     * Sends the complaint as a form post with the title, text, joined photo names, address code
     * and label, and user id.
     */
    private void postSubmit(String photoStr) {
        String url = Config.URL + "service/rest/slaveApp.commonController/collection/saveComplaint";
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // is_public is fixed to "No"; the address detail is the label text on screen, not the
        // address field.
        RequestBody formBody = new FormBody.Builder()
                .add("matter_name", title)
                .add("content", etReason.getText().toString())
                .add("accessory", photoStr)
                .add("problem_occurred_address", addressCode)
                .add("problem_occur_detailAddress", tvAddress.getText().toString())
                .add("is_public", "No")
                .add("userId", userId)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(logInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed submit closes the loading indicator and tells the user.
                LogUtils.d("onFailure: " + e.getMessage());
                ToastUtils.showShort("提交失败");
                hideLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                SubmitBean bean;
                try {
                    bean = new Gson().fromJson(data, new TypeToken<SubmitBean>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    bean = null;
                }
                // Only a parsed reply with code 1 counts as success; anything else shows the
                // server's description when there is one and hides the loading indicator.
                if (null != bean && bean.getCode() == 1) {
                    hideLoading();
                    // The dialog and compoundHelper need the main thread, while OkHttp delivers
                    // this callback on a worker thread.
                    runOnUiThread(() -> {
                        compoundHelper.startCompound(hint2);
                        DialogUtil.INSTANCE.getMessageDialog(ComplainConfirmActivity.this, "", hint2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The "finish" message goes out before this screen closes, for any
                                // subscriber that reacts to a completed submit.
                                EventBus.getDefault().post(new EventMessage("finish", ""));
                                ComplainConfirmActivity.this.finish();
                            }
                        }).setCancelable(false).show();
                    });
                } else {
                    if (null != bean) {
                        ToastUtils.showShort(bean.getDescription());
                    }
                    hideLoading();
                }
            }
        });
    }
}
