package com.mt.airad;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download started on the ad page to the system (the browser's downloader).
 */
final class DownloadClickListener implements DownloadListener
{
    private MultiAD multiAd;

    DownloadClickListener(MultiAD multiAd)
    {
        this.multiAd = multiAd;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        // Only the URL is passed on. userAgent, mimetype and contentLength are dropped, and the
        // app that handles ACTION_VIEW does the rest.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.multiAd.startActivity(intent);
    }
}
