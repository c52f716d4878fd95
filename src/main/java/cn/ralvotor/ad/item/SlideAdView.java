/*
 * Shows an ad page in a panel revealed by animating the host banner, and animates the banner back
 * on the next call. The host's first child, rootView, holds the flag image and the panel's holder
 * at children 0 and 2, in an order that depends on the banner's position. The static container,
 * height, rootView and needsCreate are shared with BannerAnimationListener, BannerChromeClient and
 * SlideAnimationListener. After the first animation needsCreate turns false, so the next show
 * animates back instead of building. The end of that return animation sets needsCreate to true
 * again and detaches the container.
 */
package cn.ralvotor.ad.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotor.ad.action.JSAction;
import cn.ralvotor.ad.crypto.AdLog;
import cn.ralvotor.ad.device.AdController;

import java.io.IOException;
import java.io.InputStream;

public class SlideAdView extends RelativeLayout {

    private String url;
    private String imageName = "";
    private Drawable flagDrawable;
    Context context;
    RelativeLayout anchor;
    ProgressBar progressBar;
    private ImageView flagImage;
    /**
     * Static and kept across show calls, so a later call can animate the existing panel and the
     * helper classes can reach it.
     */
    static RelativeLayout container;
    WebView webView;
    private TextView divider;
    private Animation showAnimation;
    private Animation hideAnimation;
    private RelativeLayout.LayoutParams containerParams;
    /**
     * Panel height in pixels from the last show call. BannerAnimationListener repeats the
     * anchor-top test against it.
     */
    static int height;
    /**
     * True when the next show must build the panel. SlideAnimationListener clears it after the
     * first animation, and BannerAnimationListener sets it after the return animation.
     */
    static Boolean needsCreate = true;
    /**
     * The host's first child. Children 0 and 2 swap roles: for a lower banner, 0 is the flag
     * ImageView and 2 the holder; otherwise it is the reverse.
     */
    static ViewGroup rootView = null;


    public SlideAdView(final Context context, final String url, final View hostView) {
        super(context);
        this.url = url;
        this.context = context;
        this.hostView = hostView;
    }
    private View hostView;

    /**
     * These use absolute pixels, unlike FlagAdView's fractions. hideAnimation runs from toYValue
     * to 0 and showAnimation from 0 to toYValue, each for 1200 ms. With height 320 the value is
     * 320 for a lower banner and -320 for an upper one.
     */
    private void initAnimations(int toYValue) {
        hideAnimation = new TranslateAnimation(0.0F, 0.0F, toYValue, 0.0F);
        hideAnimation.setDuration(1200);
        showAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, toYValue);
        showAnimation.setDuration(1200);
    }

    /**
     * Builds a new white container, full width and height pixels tall, with id 1, and stores it in
     * the static field. The caller adds it to a holder.
     */
    private void createContainer() {
        containerParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, height);
        container = new RelativeLayout(context);
        container.setLayoutParams(containerParams);
        container.setId(1);
        container.setBackgroundColor(Color.WHITE);
    }

    /**
     * On an IOException it only logs, leaving the previous flagDrawable in place.
     */
    private void loadFlagImage() {
        try {
            InputStream in = context.getResources().getAssets()
                    .open(imageName);
            flagDrawable = new BitmapDrawable(in);
            in.close();
        } catch (IOException e1) {
            AdLog.error(e1.toString());
        }
    }

    public void show() {
        // These heights are 80 px below FlagAdView's: a 480 px screen gives 360 - 80 = 280, and an
        // 800 px screen gives 400 - 80 = 320.
        if (AdController.getScreenHeight() < 600) {
            height = (AdController.getScreenHeight() * 3) / 4 - 80;
        } else {
            height = AdController.getScreenHeight() / 2 - 80;
        }
        anchor = (RelativeLayout) hostView;
        // The casts and child lookups below expect this ViewGroup to have at least three children.
        rootView = (ViewGroup) anchor.getChildAt(0);
        // A lower banner has a positive top that is not exactly height. A top of 0, or a top equal
        // to height, counts as upper.
        if (anchor.getTop() > 0 && anchor.getTop() != height) {
            // Only the first call, or a call after a reset, adds a fresh container to the holder.
            if (needsCreate) {
                createContainer();
                ((ViewGroup)rootView.getChildAt(2)).addView(container);
            }

            initAnimations(height);
            imageName = "downflag.png";
            loadFlagImage();
            // For a lower banner the flag is child 0; for an upper one it is child 2.
            flagImage = (ImageView)rootView.getChildAt(0);
        } else {
            if (needsCreate) {
                createContainer();
                ((ViewGroup)rootView.getChildAt(0)).addView(container);
            }

            initAnimations(-height);
            imageName = "upflag.png";
            loadFlagImage();
            flagImage = (ImageView)rootView.getChildAt(2);
        }
        // Build branch: the page, divider and spinner go into the new container, and then the host
        // is animated.
        if (needsCreate) {
            webView = new WebView(context);
            RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            webView.setLayoutParams(webviewParams);
            webView.loadUrl(url);
            // Hidden until BannerChromeClient sees progress of 100.
            webView.setVisibility(View.GONE);
            container.addView(webView);

            // A 2 px black line on the container's top edge for a lower banner, or its bottom edge
            // for an upper one.
            divider = new TextView(context);
            LayoutParams dividerParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, 2);
            divider.setBackgroundColor(Color.BLACK);
            if (anchor.getTop() > 0 && anchor.getTop() != height) {
                dividerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            divider.setLayoutParams(dividerParams);
            container.addView(divider);

            progressBar = new ProgressBar(context);
            RelativeLayout.LayoutParams pbLayout = new RelativeLayout.LayoutParams(
                    30, 30);
            pbLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(pbLayout);
            container.addView(progressBar);
            // 载入进度图片 begin
            try {
                // Eight frames of 200 ms loop as the spinner. A missing asset skips the whole
                // custom drawable and leaves the default spinner.
                AnimationDrawable animationDrawable = new AnimationDrawable();
                Drawable dw1 = new BitmapDrawable(context.getAssets().open(
                        "refresh1.png"));
                Drawable dw2 = new BitmapDrawable(context.getAssets().open(
                        "refresh2.png"));
                Drawable dw3 = new BitmapDrawable(context.getAssets().open(
                        "refresh3.png"));
                Drawable dw4 = new BitmapDrawable(context.getAssets().open(
                        "refresh4.png"));
                Drawable dw5 = new BitmapDrawable(context.getAssets().open(
                        "refresh5.png"));
                Drawable dw6 = new BitmapDrawable(context.getAssets().open(
                        "refresh6.png"));
                Drawable dw7 = new BitmapDrawable(context.getAssets().open(
                        "refresh7.png"));
                Drawable dw8 = new BitmapDrawable(context.getAssets().open(
                        "refresh8.png"));
                animationDrawable.addFrame(dw1, 200);
                animationDrawable.addFrame(dw2, 200);
                animationDrawable.addFrame(dw3, 200);
                animationDrawable.addFrame(dw4, 200);
                animationDrawable.addFrame(dw5, 200);
                animationDrawable.addFrame(dw6, 200);
                animationDrawable.addFrame(dw7, 200);
                animationDrawable.addFrame(dw8, 200);
                animationDrawable.setOneShot(false);
                progressBar.setIndeterminate(false);
                progressBar
                        .setIndeterminateDrawable(animationDrawable);
                animationDrawable.start();
            } catch (IOException e) {
                AdLog.warn(e.getMessage());
            }

            // 载入进度图片 end
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Before Android 4.2 a page reaches every public method of the bridge, and through
            // them any class; from 4.2 on only its @JavascriptInterface methods.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.addJavascriptInterface(new JSAction(this.context), "appmedia");
            }
            // The Banner client classes keep links inside this web view and switch the spinner off
            // when loading finishes.
            webView.setWebViewClient(new BannerWebViewClient(this));
            webView.setWebChromeClient(new BannerChromeClient(this));

            // hideAnimation brings the host from an offset of height pixels back to its place.
            // SlideAnimationListener then shows the container and clears needsCreate.
            anchor.startAnimation(hideAnimation);
            flagImage.setImageDrawable(flagDrawable);
        } else {
            // a collapsed banner (65 px high) drops the old container and builds a new one
            if (anchor.getBottom() - anchor.getTop() == 65) {
                // Setting needsCreate before the recursive show makes that call take the build
                // branch, so the recursion goes only one level deep.
                needsCreate = true;
                ViewGroup toRemove;
                if (anchor.getTop() > 0 && anchor.getTop() != height) {
                    toRemove = (ViewGroup) rootView.getChildAt(2);
                } else {
                    toRemove = (ViewGroup) rootView.getChildAt(0);
                }
                toRemove.removeView(container);
                show();
                return;
            }

            // Otherwise the existing panel is kept and the flag picture flips: a lower banner now
            // gets upflag, an upper one downflag.
            if (anchor.getTop() > 0 && anchor.getTop() != height) {
                imageName = "upflag.png";
                loadFlagImage();
                flagImage = (ImageView)rootView.getChildAt(0);
            } else {
                imageName = "downflag.png";
                loadFlagImage();
                flagImage = (ImageView)rootView.getChildAt(2);
            }
            flagImage.setImageDrawable(flagDrawable);
            // showAnimation moves the host from its place out to the offset.
            // BannerAnimationListener then detaches the container and sets needsCreate back to
            // true.
            anchor.startAnimation(showAnimation);
        }

        // The listeners are attached to the animations that initAnimations created during this
        // call.
        hideAnimation.setAnimationListener(new SlideAnimationListener(this));
        showAnimation.setAnimationListener(new BannerAnimationListener(this));
    }
}
