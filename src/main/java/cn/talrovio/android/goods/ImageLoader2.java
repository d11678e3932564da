/*
 * Loads drawables for ImageViews off the main thread, running at most three LoadTasks at once.
 * Each request is keyed by a bean object that must also be the view's tag. loadImageAsync serves a
 * live cached drawable, or shows the placeholder and queues a request map. loadNext starts a task
 * from the head of the queue; loadDrawable runs inside the task and fills memoryCache and the
 * map's "bitmap" entry, and showDrawable applies the result on the main thread before the task
 * calls loadNext again. Drawables are held through soft references, so a cache hit can vanish
 * under memory pressure and fall back to reloading.
 */
package cn.talrovio.android.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoader2 {
    // Written by the task threads and read on the main thread.
    Map memoryCache = Collections.synchronizedMap(new HashMap());
    /**
     * Queue of request maps with the keys bean, view and layout; entries at the front start first.
     */
    private ArrayList pendingTasks = new ArrayList();
    DrawableProvider provider;
    Drawable placeholder = null;
    /**
     * Compared with runningTasks in loadNext; LoadTask raises and lowers runningTasks around each
     * task.
     */
    private int maxTasks = 3;
    int runningTasks = 0;
    /**
     * When true, loadImageAsync skips the cache, shows the placeholder and appends the request to
     * the tail of the queue instead of the head.
     */
    private boolean scrolling = false;
    // 开启父节点检查：layout 已脱离父节点时不再加载图片
    boolean checkLayout = false;
    private Handler handler = new CallbackHandler(this);
    Context context;
    LoadListener listener;
    StreamFetcher streamFetcher;
    private BusyChecker checker;

    private ImageLoader2(Context context) {
        this.context = context;
    }

    public static ImageLoader2 create(Context context) {
        return new ImageLoader2(context);
    }

    /**
     * Every image change, placeholder included, goes through here, so a busy checker suppresses
     * all of them.
     */
    private void applyDrawable(ImageView view, Drawable drawable) {
        if ((checker == null) || (!checker.isBusy())) {
            view.setImageDrawable(drawable);
        }
    }

    // 在后台线程中获取图片，成功时写入缓存并放入 data 的 "bitmap"
    static void loadDrawable(ImageLoader2 loader, Map data) {
        Drawable drawable = null;
        ImageView view = (ImageView) data.get("view");
        View layout = (View) data.get("layout");
        Object bean = data.get("bean");

        // Skips the work if the view has since been bound to another bean (its tag no longer
        // equals bean), or, with checkLayout on, if the layout has been detached.
        if (!(view.getTag() != null && view.getTag().equals(bean))
                || (loader.checkLayout && layout != null && layout.getParent() == null)) {
            return;
        }
        try {
            // A provider, when set, takes precedence; without one only Uri beans are fetched, and
            // other bean types produce no drawable.
            if (loader.provider != null) {
                // 由调用方提供图片
                drawable = loader.provider.getDrawable(bean);
            } else if (bean instanceof Uri) {
                // 自行获取图片数据
                Uri uri = (Uri) bean;
                // The fetcher is created on first use and reused for later Uri loads.
                if (loader.streamFetcher == null) {
                    loader.streamFetcher = new StreamFetcher(loader.context);
                }
                BitmapFactory.Options options = createDecodeOptions();
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream stream = loader.streamFetcher.openStream(uri.toString())) {
                    if (stream != null) {
                        Bitmap bitmapData = BitmapFactory.decodeStream(stream, null, options);
                        if (bitmapData != null) {
                            drawable = new BitmapDrawable(loader.context.getResources(), bitmapData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed load leaves "bitmap" absent, so showDrawable keeps the placeholder.
        if (drawable != null) {
            SoftReference ref = new SoftReference(drawable);
            loader.memoryCache.put(bean, ref);
            data.put("bitmap", ref);
        }
    }

    final void loadNext() {
        // Starts at most one task per call; each finishing task calls loadNext again, so the queue
        // drains as slots free up.
        if (runningTasks < maxTasks && pendingTasks.size() > 0) {
            Map data = (Map) pendingTasks.get(0);
            new LoadTask(this).execute(new Map[]{data});
            pendingTasks.remove(data);
        }
    }

    // 在主线程中显示加载结果
    static void showDrawable(ImageLoader2 loader, Map data) {
        ImageView imageView = (ImageView) data.get("view");
        Object bean = data.get("bean");
        // Results for a view that was rebound to another bean are dropped.
        if (imageView.getTag() != null && imageView.getTag().equals(bean)) {
            if (data.containsKey("bitmap") && data.get("bitmap") != null) {
                SoftReference ref = (SoftReference) data.get("bitmap");
                Drawable drawable = null;
                if (ref != null) {
                    drawable = (Drawable) ref.get();
                }

                if (drawable != null) {
                    loader.applyDrawable(imageView, drawable);
                    return;
                }
                // The soft reference was cleared before display, so the request is queued again.
                loader.loadImageAsync(imageView, bean);
            }
            loader.applyDrawable(imageView, loader.placeholder);
        }
    }

    /**
     * inPurgeable lets the system reclaim the decoded pixel memory; inNativeAlloc is set by
     * reflection, so on platforms without that field the exception is only printed.
     */
    static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        try {
            Field inNativeAlloc = opts.getClass().getField("inNativeAlloc");
            inNativeAlloc.setBoolean(opts, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opts;
    }

    public final void clearCache() {
        pendingTasks.clear();
        memoryCache.clear();
        // Requests a collection so that the dropped soft references can be reclaimed promptly.
        System.gc();
        System.runFinalization();
    }

    public final void displayImage(ImageView view, Object bean) {
        // Each call cancels the pending callback and reschedules it 200 ms later, so the listener
        // fires once after a burst of calls stops.
        handler.removeMessages(0);
        // Shows only the cached drawable or the placeholder; it never queues a load itself.
        if (memoryCache.containsKey(bean)) {
            SoftReference ref = (SoftReference) memoryCache.get(bean);
            if (ref != null && ref.get() != null) {
                applyDrawable(view, (Drawable) ref.get());
            } else {
                applyDrawable(view, placeholder);
            }
        } else {
            applyDrawable(view, placeholder);
        }
        handler.sendEmptyMessageDelayed(0, 200L);
    }

    public final void setDrawableProvider(DrawableProvider provider) {
        this.provider = provider;
    }

    public final void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public final void loadImageAsync(ImageView view, Object bean) {

        // A live cache hit returns without queuing; a cleared reference falls through and the
        // image is loaded again.
        if (!scrolling && memoryCache.containsKey(bean)) {
            SoftReference ref = (SoftReference) memoryCache.get(bean);
            if (ref != null && ref.get() != null) {
                applyDrawable(view, (Drawable) ref.get());
                return;
            }
        } else {
            applyDrawable(view, placeholder);
        }

        Map data = new HashMap();
        data.put("bean", bean);
        data.put("view", view);
        data.put("layout", null);
        if (scrolling) {
            pendingTasks.add(data);
        } else {
            // The newest request goes to the front, so the most recently bound views load first.
            pendingTasks.add(0, data);
        }
        loadNext();
    }


}
