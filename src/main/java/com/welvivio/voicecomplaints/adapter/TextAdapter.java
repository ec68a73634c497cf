/*
 * Lists plain strings one per row and shows a divider line under every row except the last.
 */
package com.welvivio.voicecomplaints.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivio.voicecomplaints.R;

import java.util.List;

public class TextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private List<String> data;
    public TextAdapter(@Nullable List<String> data) {
        super(R.layout.item_text, data);
        this.data = data;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // indexOf finds the first match, so duplicates share an index. For example, ["A","A"]
        // gives indexOf 0 for both rows, which differs from 1, so both rows show the divider.
        helper.setText(R.id.tv_content, item).setGone(R.id.view_line, data.indexOf(item) != data.size() - 1);
    }
}
