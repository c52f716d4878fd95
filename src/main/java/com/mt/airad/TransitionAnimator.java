package com.mt.airad;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * The banner's view switch: ad pages turn in and out about the x axis with Rotate3dAnimation. A
 * page turning out is removed from the banner once turned; a page turning in may be reloaded then.
 */
final class TransitionAnimator
{
    private static final long DURATION = 600L;
    private Activity activity;

    protected TransitionAnimator(Activity activity)
    {
        this.activity = activity;
    }

    // No ad: the page shown (between the background and foreground images) turns away.
    protected final void hideAdPage(BannerView container)
    {
        // Three children means background, one page and foreground. With any other count nothing
        // turns away.
        if (container.getChildCount() == 3)
        {
            this.turnOut(container.getChildAt(1), true);
        }
    }

    // The new page, just under the foreground image, turns in; the page before it turns away.
    protected final void switchAdContainer(BannerView container, boolean reload)
    {
        int count = container.getChildCount();
        // incoming must be a WebView, or the cast below throws ClassCastException.
        View incoming = container.getChildAt(count - 2);
        // With only three children, the incoming page is the sole page and nothing turns out.
        if (count > 3)
        {
            this.turnOut(container.getChildAt(1), true);
        }
        Rotate3dAnimation in = new Rotate3dAnimation(this.activity, "x", -90.0f, 0.0f);
        in.setDuration(DURATION);
        in.setAnimationListener(new ReloadAnimationListener(this, reload, (WebView)incoming));
        incoming.setVisibility(View.VISIBLE);
        incoming.startAnimation(in);
    }

    private void turnOut(View view, boolean... remove)
    {
        Rotate3dAnimation out = new Rotate3dAnimation(this.activity, "x", 0.0f, 90.0f);
        out.setDuration(DURATION);
        // Keeps the page edge-on at 90 degrees after the animation ends, so it does not spring
        // back before it is removed.
        out.setFillAfter(true);
        out.setAnimationListener(new RemoveViewOnAnimationEnd(this, remove, view));
        view.startAnimation(out);
    }
}
