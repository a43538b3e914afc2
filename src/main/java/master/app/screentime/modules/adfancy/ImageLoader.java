/*
 * Shows remote images in ImageViews using three cache layers. The first is a per-instance,
 * access-ordered map of up to ten bitmaps. The second is a static soft-reference map that receives
 * bitmaps evicted from it. The third is files in the app cache directory, named by the URL's MD5.
 * display serves memory hits at once; otherwise loadBitmapInto fetches according to loadMode. In
 * CORRECT mode a transparent AsyncDrawable ties each view to its current task, so a reused view
 * ignores stale results. Each display call pushes back a ten-second timer that empties both memory
 * caches, while disk files remain. init must run before any fetch, because disk access uses the
 * static application context.
 */
package master.app.screentime.modules.adfancy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
    /**
     * Three strategies. NO_ASYNC_TASK fetches on the calling thread. NO_DOWNLOADED_DRAWABLE runs a
     * background task without linking it to the view. CORRECT also installs an AsyncDrawable, so
     * only the view's latest task may set its bitmap.
     */
    public enum LoadMode {
        NO_ASYNC_TASK,       // this has an obvious flaw
        NO_DOWNLOADED_DRAWABLE,    // this has a subtle race condition
        CORRECT
    }
    private LoadMode loadMode = LoadMode.CORRECT;

    /**
     * The true constructor argument makes iteration follow access order, so the eldest entry is
     * the least recently used. When an insert brings the size to 11, that entry is moved into
     * softCache and dropped, so at most ten bitmaps stay strongly held.
     */
    private final HashMap<String, Bitmap> lruCache = new LinkedHashMap<String, Bitmap>(5, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > 10) {
                softCache.put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
                return true;
            }
            return false;
        }
    };

    /**
     * Static, so it is shared by every ImageLoader, while lruCache belongs to one instance.
     * Calling clear on any loader empties this map for all of them.
     */
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<>(5);

    /**
     * Bound to the looper of the thread that constructs the loader; the delayed clear runs there.
     */
    private final Handler handler = new Handler();

    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Debounces the clear: each call removes the pending task and reposts it. For example,
     * displays at 0 s and 7 s clear the caches at 17 s.
     */
    private void scheduleClear() {
        handler.removeCallbacks(clearTask);
        handler.postDelayed(clearTask, 10000);
    }

    public void clear() {
        lruCache.clear();
        softCache.clear();
    }

    /**
     * A cache hit still calls cancelPotentialWork, so an in-flight download of a different URL for
     * this view is stopped before its bitmap is applied.
     */
    public void display(String url, ImageView imageView) {
        scheduleClear();
        Bitmap b = getBitmapFromCache(url);
        if (b == null) {
            loadBitmapInto(url, imageView);
        } else {
            cancelPotentialWork(url, imageView);
            imageView.setImageBitmap(b);
        }
    }

    /**
     * Null results, such as failed downloads or cancelled tasks, are never cached. The put locks
     * lruCache because getBitmapFromCache reads and reorders it under the same lock.
     */
    private void cacheBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (lruCache) {
                lruCache.put(url, bitmap);
            }
        }
    }

    /**
     * Returns false only when the view's current task is already fetching this same URL, which
     * avoids a duplicate download. A task for another URL, or one whose url is not yet set because
     * doInBackground has not started, is cancelled and true is returned. A view without an
     * AsyncDrawable always gets true.
     */
    private static boolean cancelPotentialWork(String url, ImageView imageView) {
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    private void loadBitmapInto(String url, ImageView imageView) {
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }

        if (cancelPotentialWork(url, imageView)) {
            switch (loadMode) {
                case NO_ASYNC_TASK:
                    Bitmap bitmap = fetchBitmap(url);
                    cacheBitmap(url, bitmap);
                    imageView.setImageBitmap(bitmap);
                    break;
                case NO_DOWNLOADED_DRAWABLE:
                    // Gives the view a minimum height of 156 pixels while it has no bitmap to size
                    // it.
                    imageView.setMinimumHeight(156);
                    BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
                    task.execute(url);
                    break;
                case CORRECT:
                    task = new BitmapDownloaderTask(imageView);
                    AsyncDrawable asyncDrawable = new AsyncDrawable(task);
                    // The placeholder goes in before execute, so a second load for the same view
                    // already finds this task through getBitmapDownloaderTask.
                    imageView.setImageDrawable(asyncDrawable);
                    imageView.setMinimumHeight(156);
                    task.execute(url);
                    break;
            }
        }
    }

    /**
     * Called from doInBackground, or directly on the caller's thread in NO_ASYNC_TASK mode. It
     * checks disk first, then the network. Downloaded bytes are written to disk only after they
     * decode into a bitmap, so undecodable responses are not cached. Any failure returns null.
     */
    Bitmap fetchBitmap(String url) {
        // Load from disk first
        Bitmap bm = loadFromDisk(url);
        if (bm != null) {
            Log.d("downloader", "fetch image from disk");
            return bm;
        }

        try {
            byte[] data = downloadBytes(url);
            if (data != null) {
                bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bm != null) {
                    saveToDisk(url, data);
                    return bm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Holds the view weakly, so a pending download does not keep a discarded view alive. url is
     * recorded once the background work starts.
     */
    class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        private final WeakReference<ImageView> imageViewReference;

        public BitmapDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        /**
         * Actual download method.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            return fetchBitmap(url);
        }

        /**
         * Once the image is downloaded, associates it to the imageView
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled result is treated as null, so nothing is cached for it and the view
            // receives a null bitmap only in the non-CORRECT branch.
            if (isCancelled()) {
                bitmap = null;
            }

            cacheBitmap(url, bitmap);

            // In CORRECT mode the bitmap is applied only if the view still holds this task's
            // AsyncDrawable. If the view was reused for another URL, its drawable points to a
            // newer task and this result is dropped, although cacheBitmap has already stored it.
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
                // Change bitmap only if this process is still associated with it
                // Or if we don't use any bitmap to task association
                if ((this == bitmapDownloaderTask) || (loadMode != LoadMode.CORRECT)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Transparent placeholder whose only job is to link a view to its task. The task is referenced
     * weakly, so getTask returns null once the task has been collected.
     */
    static class AsyncDrawable extends ColorDrawable {
        private final WeakReference<BitmapDownloaderTask> taskReference;

        public AsyncDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
            super(Color.TRANSPARENT);
            taskReference = new WeakReference<>(bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getTask() {
            return taskReference.get();
        }
    }

    /**
     * A hit in lruCache is removed and put back so it becomes the most recent entry. A soft-cache
     * hit is returned without being moved back into lruCache. A soft reference whose bitmap has
     * been reclaimed is removed, and the lookup counts as a miss.
     */
    private Bitmap getBitmapFromCache(String url) {
        synchronized (lruCache) {
            Bitmap bm = lruCache.get(url);
            if (bm != null) {
                lruCache.remove(url);
                lruCache.put(url, bm);
                return bm;
            }
        }

        // The soft cache takes no null key; a null URL is a miss, and loadBitmapInto clears the view.
        SoftReference<Bitmap> softReference = url != null ? softCache.get(url) : null;
        if (softReference != null) {
            Bitmap bm = softReference.get();
            if (bm != null) {
                return bm;
            }
            softCache.remove(url);
        }
        return null;
    }

    /**
     * Write errors are only logged, so a failed save just means the next fetch for that URL goes
     * back to the network.
     */
    private void saveToDisk(String url, byte[] data) {
        String saveName = md5Key(url);
        File saveFile = new File(appContext.getCacheDir(), saveName);
        try {
            FileOutputStream outputStream = new FileOutputStream(saveFile);
            try {
                outputStream.write(data);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hex-encodes the MD5 digest two characters per byte. b&0xFF turns the signed byte into 0–255,
     * and single digits get a leading zero (byte 0x0A gives "0a"), giving a 32-character name. A
     * null or empty key returns without hashing.
     */
    private static String md5Key(String key) {
        String cacheKey = "";
        if (TextUtils.isEmpty(key)) {
            return cacheKey;
        }

        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            byte[] digest = mDigest.digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String str = Integer.toHexString(b&0xFF);
                if (str.length() == 1) { str = "0" + str; }
                sb.append(str);
            }
            cacheKey = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return cacheKey;
    }

    /**
     * Returns null when no cached file exists or reading fails. decodeStream can also return null
     * for a file it cannot decode.
     */
    private Bitmap loadFromDisk(String url) {
        String saveName = md5Key(url);
        File saveFile = new File(appContext.getCacheDir(), saveName);
        if (!saveFile.exists()) {
            return null;
        }

        try {
            FileInputStream inputStream = new FileInputStream(saveFile);
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole response into memory in 8 KB chunks until read signals the end. Any
     * IOException, including a malformed URL or a connection failure, returns null.
     */
    private static byte[] downloadBytes(String url) {
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            InputStream is = null;
            try {
                is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int bufLen;
                byte[] buffer = new byte[8192];
                while ((bufLen = is.read(buffer)) > 0) {
                    baos.write(buffer, 0, bufLen);
                }
                baos.flush();
                return baos.toByteArray();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
