package cn.ralvotor.ad.crypto;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Ad resources kept by name in the app's cache folder. */
public final class ResourceCache {

    private static ResourceCache instance;

    private ResourceCache() {
    }

    /**
     * The instance is created on the first call. The method is synchronized so that concurrent
     * first calls share one instance.
     */
    public static synchronized ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }

    /**
     * Every entry lives under the adres folder in the app's cache dir. The name is used as a
     * relative path exactly as given.
     */
    private static File file(Context context, String name) {
        return new File(new File(context.getCacheDir(), "adres"), name);
    }

    public boolean contains(Context context, String name) {
        return file(context, name).isFile();
    }

    /** The cached resource, or null when there is none. */
    public InputStream open(Context context, String name) {
        // The caller owns the returned stream and must close it.
        try {
            return new FileInputStream(file(context, name));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void save(Context context, String name, InputStream in) throws IOException {
        File f = file(context, name);
        // Creates the folder on the first save. The result of mkdirs is ignored, so a failure
        // surfaces as the exception from the stream below.
        f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f);
        try {
            byte[] buffer = new byte[4096];
            int n;
            // Copies until read returns no more bytes. The caller keeps ownership of in and closes
            // it.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closing in finally stops the output stream leaking when a read or write throws. The
            // partly written file stays in place.
            out.close();
        }
    }
}
