/* Stand-in for Android-PickerView's OptionsPickerView (not served by Maven Central): a three-level
 * linked picker in a Dialog, one ListView per level; a choice in a column refills the columns below it. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final Dialog dialog;
    private final ListView[] columns = new ListView[3];
    private final List<ArrayAdapter<String>> adapters = new ArrayList<>();
    private final int[] selected;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(final OptionsPickerBuilder builder) {
        options = builder;
        selected = builder.selectOptions.clone();
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.pickerview_options, null);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = root.findViewById(R.id.pickerview_title);
        title.setText(builder.titleText);
        title.setTextSize(builder.titleSize);
        title.setTextColor(builder.titleColor);
        ((View) title.getParent()).setBackgroundColor(builder.titleBgColor);
        TextView submit = button(root, R.id.pickerview_submit, builder.submitText, builder.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
                dialog.dismiss();
            }
        });
        button(root, R.id.pickerview_cancel, builder.cancelText, builder.cancelColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        int[] ids = {R.id.pickerview_options1, R.id.pickerview_options2, R.id.pickerview_options3};
        for (int i = 0; i < 3; i++) {
            final int column = i;
            columns[i] = root.findViewById(ids[i]);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    row.setTextSize(builder.contentTextSize);
                    return row;
                }
            };
            adapters.add(adapter);
            columns[i].setAdapter(adapter);
            columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select(column, position);
                }
            });
        }
        ((View) columns[0].getParent()).setBackgroundColor(builder.bgColor);
    }

    private TextView button(View root, int id, String text, int color) {
        TextView view = root.findViewById(id);
        view.setText(text);
        view.setTextSize(options.subCalSize);
        view.setTextColor(color);
        return view;
    }

    /** Level 2 and 3 lists may be null: their columns are hidden. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        columns[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        columns[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        fill(0);
    }

    public void show() {
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    private void select(int column, int position) {
        selected[column] = position;
        if (options.restoreItem) {
            for (int i = column + 1; i < 3; i++) {
                selected[i] = 0;
            }
        }
        fill(column + 1);
    }

    /** Refills the columns from column on, following the selection above them. */
    private void fill(int column) {
        for (int i = column; i < 3; i++) {
            List<?> items = i == 0 ? options1 : i == 1 ? at(options2, selected[0]) : at(at(options3, selected[0]), selected[1]);
            List<String> names = new ArrayList<>();
            if (items != null) {
                for (Object item : items) {
                    String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
                    names.add(text + options.labels[i]);
                }
            }
            ArrayAdapter<String> adapter = adapters.get(i);
            adapter.clear();
            adapter.addAll(names);
            selected[i] = Math.max(0, Math.min(selected[i], names.size() - 1));
            columns[i].clearChoices();
            if (!names.isEmpty()) {
                columns[i].setItemChecked(selected[i], true);
                columns[i].setSelection(selected[i]);
            }
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }
}
