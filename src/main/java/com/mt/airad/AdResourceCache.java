package com.mt.airad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner skin (AdConfig.resourceNames: close button, banner background and foreground, ad
 * corner), kept as PNG files under AdConfig.sdkPath on the external storage. The skin version the
 * files belong to is stored as FV; a reply naming another version has its images downloaded again.
 */
final class AdResourceCache
{
    /**
     * Created once by getInstance. The first caller's airAd supplies the activity and store, and
     * later arguments are ignored.
     */
    static AdResourceCache instance = null;
    private AdConfig config;
    private AdPreferenceStore store;
    private HttpRequester requester;
    private File dir;

    private AdResourceCache(AirAD airAd)
    {
        this.config = AdConfig.getInstance();
        this.store = AdPreferenceStore.getInstance(airAd.activity);
        this.requester = HttpRequester.getInstance();
        this.dir = new File(Environment.getExternalStorageDirectory(), this.config.sdkPath);
        // the skin of the last run shows until the server is heard
        this.load();
    }

    protected static AdResourceCache getInstance(AirAD airAd)
    {
        if (instance == null)
        {
            instance = new AdResourceCache(airAd);
        }
        return instance;
    }

    /**
     * @param version the skin version the server names (FV)
     * @param resourceList JSON object of image name to its path on host (RL)
     * @param host the address the paths are relative to (HN)
     */
    protected final void update(String version, String resourceList, String host)
    {
        // A matching FV is not enough on its own. If the cached files are gone or cannot be
        // decoded, load gives false and the images are fetched again.
        if (version.equals(this.store.getString("FV")) && this.load())
        {
            return;
        }
        HashMap<String, String> urls = new HashMap<String, String>();
        try
        {
            JSONObject list = new JSONObject(resourceList);
            for (String name : this.config.resourceNames)
            {
                if (list.has(name))
                {
                    urls.put(name, host + list.getString(name));
                }
            }
        }
        catch (JSONException e)
        {
            // An unreadable list leaves the skin already applied in place and FV unchanged.
            AdLog.debug("RL");
            return;
        }
        HashMap images = this.requester.downloadImages(urls);
        // When nothing is downloaded, no file is written and FV keeps its old value.
        if (images.isEmpty())
        {
            return;
        }
        // The directory may not exist yet, and without it every save fails with an IOException.
        this.dir.mkdirs();
        for (Object name : images.keySet())
        {
            this.save((String)name, (Bitmap)images.get(name));
        }
        // the version is kept only once all its images are cached
        if (images.size() == urls.size())
        {
            this.store.put("FV", version);
        }
        this.apply(images);
    }

    private void save(String name, Bitmap image)
    {
        try
        {
            FileOutputStream out = new FileOutputStream(new File(this.dir, name + ".png"));
            // PNG is lossless, so the quality value 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        catch (IOException e)
        {
            AdLog.debug(name);
        }
    }

    // Reads the cached images; false when none is there.
    private boolean load()
    {
        HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();
        for (String name : this.config.resourceNames)
        {
            File file = new File(this.dir, name + ".png");
            // Missing files are skipped, and so are files BitmapFactory cannot decode, since it
            // returns null for them.
            if (file.isFile())
            {
                Bitmap image = BitmapFactory.decodeFile(file.getPath());
                if (image != null)
                {
                    images.put(name, image);
                }
            }
        }
        this.apply(images);
        return !images.isEmpty();
    }

    /**
     * Only the keys present are assigned, so with a partial set the other images keep their
     * earlier bitmaps.
     */
    private void apply(HashMap images)
    {
        if (images.containsKey("close"))
            AdConfig.closeBitmap = (Bitmap)images.get("close");
        if (images.containsKey("banner_bg"))
            AdConfig.bannerBgBitmap = (Bitmap)images.get("banner_bg");
        if (images.containsKey("banner_fg"))
            AdConfig.bannerFgBitmap = (Bitmap)images.get("banner_fg");
        if (images.containsKey("ad_conner"))
            AdConfig.adCornerBitmap = (Bitmap)images.get("ad_conner");
    }
}
