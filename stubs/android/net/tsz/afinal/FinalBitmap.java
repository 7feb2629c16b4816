package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Small replacement for the afinal framework's FinalBitmap, written from its callers: loads an
 * image into an ImageView in the background, from a file path (or file:// URI) or an http(s)
 * URL read through HttpURLConnection, scaled down to the screen, and keeps the last loaded
 * bitmaps in memory. When one view is asked for several images, the last one asked for is shown.
 */
public class FinalBitmap {

    private static FinalBitmap mFinalBitmap;

    private final Context mContext;
    /**
     * Only a memory cache here, an eighth of the heap. afinal's FinalBitmap also keeps loaded
     * images on disk; here a new process reads every file or URL again.
     */
    private final LruCache<String, Bitmap> mMemoryCache;
    private final Map<ImageView, String> mRequested = new WeakHashMap<ImageView, String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalBitmap");
            thread.setDaemon(true);
            return thread;
        }
    });

    private FinalBitmap(Context context) {
        mContext = context;
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized FinalBitmap create(Context ctx) {
        if (mFinalBitmap == null) {
            mFinalBitmap = new FinalBitmap(ctx.getApplicationContext());
        }
        return mFinalBitmap;
    }

    public void display(final ImageView imageView, final String uri) {
        if (imageView == null || TextUtils.isEmpty(uri)) {
            return;
        }
        mRequested.put(imageView, uri);
        Bitmap cached = mMemoryCache.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(uri);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            return;
                        }
                        mMemoryCache.put(uri, bitmap);
                        if (uri.equals(mRequested.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap loadBitmap(String uri) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();

            // Decode at no more than twice the screen's size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int maxSide = 2 * Math.max(mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= maxSide || options.outHeight / (sampleSize * 2) >= maxSide) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
