/* Stand-in for Luban, the image compressor (not served by Maven Central): on a background thread each
 * image above ignoreBy KB is downsampled to about 1280 px on its long side and written as JPEG into the
 * target dir; smaller files are handed on as they are. Callbacks arrive on the main looper. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> list) {
        paths.addAll(list);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        // onStart is posted once for the whole batch, unlike the library, which signals a start
        // before each image.
        main.post(listener::onStart);
        new Thread(() -> {
            for (String path : paths) {
                try {
                    File result = compress(new File(path));
                    main.post(() -> listener.onSuccess(result));
                } catch (Exception e) {
                    main.post(() -> listener.onError(e));
                }
            }
        }, "Luban").start();
    }

    private File compress(File in) throws IOException {
        if (!in.isFile()) {
            throw new FileNotFoundException(in.getPath());
        }
        if (in.length() <= ignoreKb * 1024L) {
            return in;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(in.getPath(), options);
        options.inSampleSize = Math.max(1, Math.round(Math.max(options.outWidth, options.outHeight) / (float) LONG_SIDE));
        options.inJustDecodeBounds = false;
        // The decoded bitmap is not turned by its EXIF orientation, which the library applies to
        // JPEG input.
        Bitmap bitmap = BitmapFactory.decodeFile(in.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + in);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        File out = File.createTempFile("luban_", ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        }
        bitmap.recycle();
        return out;
    }
}
