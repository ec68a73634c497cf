/* Stand-in for Matisse's picker screen (not served by Maven Central): lists the images under the public
 * Pictures and DCIM directories in a grid, lets the user pick up to maxSelectable of them past the
 * filters, and returns their absolute paths for Matisse.obtainPathResult. */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.R;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final SelectionSpec spec = SelectionSpec.getInstance();
    private final List<Item> items = new ArrayList<>();
    private final List<Item> chosen = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView apply;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        setContentView(R.layout.matisse_activity);

        List<File> files = new ArrayList<>();
        // Images are found by walking the directory trees, unlike the library, which queries the
        // MediaStore and groups images into albums.
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        // Newest first.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            items.add(new Item(file, MimeType.ofFile(file.getName())));
        }

        // spec.capture and spec.captureStrategy are never read in this stub, so no camera cell is
        // offered, unlike the library, which adds one when capture is on.
        cellSize = spec.gridExpectedSize > 0 ? spec.gridExpectedSize : getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = findViewById(R.id.matisse_grid);
        grid.setColumnWidth(cellSize);
        grid.setEmptyView(findViewById(R.id.matisse_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.matisse_item, parent, false);
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                }
                bind(view, items.get(position));
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        apply = findViewById(R.id.matisse_apply);
        apply.setOnClickListener(this);
        findViewById(R.id.matisse_back).setOnClickListener(this);
        refresh();
    }

    private void scan(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, out);
            } else {
                MimeType type = MimeType.ofFile(file.getName());
                if (type != null && spec.mimeTypes.contains(type)) {
                    out.add(file);
                }
            }
        }
    }

    private void bind(View view, Item item) {
        ImageView thumb = view.findViewById(R.id.matisse_thumb);
        int resize = (int) (cellSize * spec.thumbnailScale);
        ColorDrawable placeholder = new ColorDrawable(0xffdddddd);
        if (item.isGif()) {
            spec.imageEngine.loadGifThumbnail(this, resize, placeholder, thumb, item.getContentUri());
        } else {
            spec.imageEngine.loadThumbnail(this, resize, placeholder, thumb, item.getContentUri());
        }
        TextView check = view.findViewById(R.id.matisse_check);
        int index = chosen.indexOf(item);
        check.setVisibility(index < 0 ? View.INVISIBLE : View.VISIBLE);
        check.setText(spec.countable ? String.valueOf(index + 1) : "✓");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = items.get(position);
        if (!chosen.remove(item)) {
            if (chosen.size() >= spec.maxSelectable) {
                Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(this, item);
                if (cause != null) {
                    Toast.makeText(this, cause.message, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            chosen.add(item);
        }
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        apply.setEnabled(!chosen.isEmpty());
        apply.setText(chosen.isEmpty() ? "完成" : "完成(" + chosen.size() + "/" + spec.maxSelectable + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.matisse_apply) {
            ArrayList<String> paths = new ArrayList<>();
            for (Item item : chosen) {
                paths.add(item.path);
            }
            // Only the path list is returned, so Matisse.obtainResult has nothing to read here,
            // whereas the library also returns the chosen content Uris.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
