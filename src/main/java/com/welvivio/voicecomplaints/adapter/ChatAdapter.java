/*
 * Renders a chat list in which each ChatTable row picks its layout by item type: LEFT rows show a
 * fixed robot avatar, RIGHT rows load the user's header image. Within a row, the content type adds
 * extra widgets. On LEFT rows, 2 shows a nested option list parsed from JSON content, 3 shows an
 * address button and 4 shows a photo button. On RIGHT rows, 5 shows the content as an image. Taps
 * never act directly; they post EventMessage objects on the default EventBus, and boolean
 * SharedPreferences flags decide whether a tap is posted at all.
 */
package com.welvivio.voicecomplaints.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.event.EventMessage;
import com.welvivio.voicecomplaints.greendao.table.ChatTable;
import com.welvivio.voicecomplaints.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatTable, BaseViewHolder> {
    public static final int LEFT = 101;
    public static final int RIGHT = 103;
    private Context context;

    public ChatAdapter(Context context, List<ChatTable> data) {
        super(data);
        this.context = context;
        // The view types passed here must match the values ChatTable.getItemType returns, or the
        // base adapter has no layout for the row.
        addItemType(LEFT, R.layout.item_chat_left);
        addItemType(RIGHT, R.layout.item_chat_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChatTable item) {
        ImageView imageView = helper.getView(R.id.iv_header);
        if (item.getItemType() == LEFT) {
            imageView.setImageResource(R.mipmap.robot2);
        } else {
            GlideUtils.loadNormalImage(context, item.getHeader(), imageView, R.mipmap.icon_header);
        }

        // The date is always hidden; text content is shown only for content type 1.
        helper.setText(R.id.tv_date, TimeUtils.millis2String(item.getTime(), "MM月dd日 HH:mm:ss"))
                .setGone(R.id.tv_date, false)
                .setGone(R.id.tv_content, item.getContentType() == 1)
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_name, item.getName());


        // The LEFT branch first hides all three optional widgets because holders are recycled and
        // may still show a previous row's widgets.
        switch (helper.getItemViewType()) {
            case LEFT:
                RecyclerView recyclerView = helper.getView(R.id.recycle_view);
                recyclerView.setVisibility(View.GONE);
                TextView tvAddress = helper.getView(R.id.tv_address);
                tvAddress.setVisibility(View.GONE);
                TextView tvPhotos = helper.getView(R.id.tv_photos);
                tvPhotos.setVisibility(View.GONE);

                switch (item.getContentType()) {
                    case 2:
                        recyclerView.setVisibility(View.VISIBLE);
                        selectList(recyclerView, item);
                        break;
                    case 3:
                        // Types 3 and 4 turn the content text back on after the earlier hide, so
                        // the prompt text appears above its button.
                        helper.setGone(R.id.tv_content, true);
                        tvAddress.setVisibility(View.VISIBLE);
                        tvAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //选择地址
                                if (SPUtils.getInstance().getBoolean("HasSelectAddress", false)) return;
                                EventBus.getDefault().post(new EventMessage("选择地址", ""));
                            }
                        });
                        break;
                    //选择相册
                    case 4:
                        helper.setGone(R.id.tv_content, true);
                        tvPhotos.setVisibility(View.VISIBLE);
                        tvPhotos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When "HasSelectPhotos" is true the tap only shows the five-image
                                // limit toast instead of posting a selection event.
                                if (SPUtils.getInstance().getBoolean("HasSelectPhotos", false)) {
                                    ToastUtils.showShort("最多只能选择5张图片");
                                    return;
                                }
                                EventBus.getDefault().post(new EventMessage("选择图片", ""));
                            }
                        });
                        break;

                }

                break;
            case RIGHT:
                ImageView iv_img = helper.getView(R.id.iv_img);
                // The image is reset to GONE for the same recycling reason; only content type 5
                // makes it visible again.
                iv_img.setVisibility(View.GONE);
                switch (item.getContentType()) {
                    case 5:
                        iv_img.setVisibility(View.VISIBLE);
                        //加载图片
                        GlideUtils.loadNormalImage(context, item.getContent(), iv_img, R.mipmap.icon_logo);
                        break;
                }
                break;

        }
    }

    //选择列表
    private void selectList(RecyclerView recyclerView, ChatTable item) {
        // Starts from an empty list so that content which fails to parse just renders no options.
        // For example, content ["A","B"] gives two option rows.
        List<String> data = new ArrayList<>();
        //把字符串转换为集合
        try {
            data = new Gson().fromJson(item.getContent(), new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.e("解析错误: " + e.getMessage());
        }
        // A new layout manager and TextAdapter are created on every bind of this row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final TextAdapter adapter = new TextAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //选择列表
                if (SPUtils.getInstance().getBoolean("HasClickList", false)) return;
                // The first tap on any option list sets "HasClickList", so later taps on every
                // list are ignored while that flag stays true. The tapped string is posted under
                // "选项内容".
                SPUtils.getInstance().put("HasClickList", true);
                List data = adapter.getData();
                EventBus.getDefault().post(new EventMessage("选项内容", data.get(position)));
            }
        });
    }

}
