/*
 * Image ad. applyParams takes the image URL from parameter s, keys it in ResourceCache by the text
 * after the last slash, and downloads it only when the cache lacks that name. createView later
 * decodes the cached bytes into a fit-centred ImageView, and returns null when no name was set or
 * decoding fails.
 */
package cn.ralvotor.ad.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.ralvotor.ad.crypto.AdLog;
import cn.ralvotor.ad.crypto.ResourceCache;
import cn.ralvotor.ad.net.Downloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public final class ImageAdTemplate extends AdTemplate {

    /**
     * This is the cache key: an s ending in a/b/ad.png gives ad.png. Two URLs with the same last
     * segment share one cache entry. It stays null until applyParams finds a slash.
     */
    private String imagePath;

    public ImageAdTemplate() {
        super();
    }

    /**
     * Copies in 256-byte chunks until read returns 0 or less. A null stream on either side copies
     * nothing, so a null download leaves the output empty. Neither stream is closed here.
     */
    private static void copyStream(final InputStream from, final OutputStream to) throws IOException {
        if (from == null || to == null) return;
        final byte[] buffer = new byte[256];
        while (true) {
            int bytes = from.read(buffer);
            if (bytes <= 0) break;
            to.write(buffer, 0, bytes);
        }
    }

    @Override
    public final View createView(Context context) {
        if (imagePath == null) {
            return null;
        }
        Bitmap image = BitmapFactory.decodeStream(ResourceCache.getInstance().open(context, imagePath));
        if (image == null) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public final void applyParams(Context context, Map<String, String> params) {
        final ResourceCache cache = ResourceCache.getInstance();
        final String source = params.get("s");
        if (source != null) {
            int lastIndexOfSlash = source.lastIndexOf("/");
            // A source without any slash returns early, leaving imagePath as it was and
            // downloading nothing.
            if (lastIndexOfSlash != -1) {
                imagePath = source.substring(lastIndexOfSlash + 1);
            } else {
                //没有找到
                return;
            }
            // download the image only when it is not cached yet
            if (!cache.contains(context, imagePath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    copyStream(Downloader.getInstance().download(source), out);
                    final byte[] bitmapBytes = out.toByteArray();
                    // An empty download is not cached, so a later applyParams call tries again.
                    if (bitmapBytes.length > 0) {
                        cache.save(context, imagePath, new ByteArrayInputStream(bitmapBytes));
                    }
                } catch (Exception e) {
                    AdLog.warn(e.toString());
                } finally {
                    // The byte buffer is closed on success and on failure alike; errors are only
                    // logged.
                    try {
                        out.close();
                    } catch (IOException e) {
                        AdLog.warn(e.toString());
                    }
                }
            }
        }
    }
}
