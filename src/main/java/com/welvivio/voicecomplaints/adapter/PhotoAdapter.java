/*
 * Shows a list of photo paths in which an empty string marks the upload placeholder cell. Filled
 * entries show a rounded image with a delete button. The adapter keeps its own reference to the
 * list handed to the base class and changes it in place on delete, then redraws everything.
 */
package com.welvivio.voicecomplaints.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.utils.GlideUtils;

import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
    private Context context;
    private List<String> data;
    public PhotoAdapter(Context context, List<String> data) {
        super(R.layout.item_photo, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        ImageView imageView = helper.getView(R.id.iv_img);
        // A null or empty item renders only the upload icon. Its delete button is hidden, although
        // a click listener is still attached below.
        if (TextUtils.isEmpty(item)) {
            //上传图片
            imageView.setVisibility(View.GONE);
            helper.getView(R.id.iv_delete).setVisibility(View.GONE);
            helper.getView(R.id.iv_upload).setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            //加载图片
            GlideUtils.loadRoundImage(context, item, imageView, 5, R.mipmap.upload);
            helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_upload).setVisibility(View.GONE);
        }

        //删除
        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five photos and no placeholder: one is added before removal to bring the upload
                // cell back, e.g. 5 photos become 4 photos plus one empty slot.
                if (data.size() >= 5 && !TextUtils.isEmpty(data.get(data.size() - 1))) {
                    //最多只能选择5张图片
                    data.add("");
                }
                // remove(Object) drops the first equal string, so if two entries hold the same
                // path the earlier one is removed. notifyDataSetChanged then rebinds every cell.
                data.remove(item);
                notifyDataSetChanged();
            }
        });
    }
}
