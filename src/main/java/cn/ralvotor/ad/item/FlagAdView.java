/*
 * Builds a slide-in ad panel next to a host RelativeLayout. show sizes a white container from the
 * screen height and pins it to the top or bottom of the host's parent, depending on where the host
 * sits. It fills the container with a flag strip, a web view loading the ad URL and a spinner,
 * hides the host and slides the panel in. Tapping the flag starts the slide-out, which shows the
 * host again and removes the panel. The container is static, so the listener and client classes
 * reach it through FlagAdView.container, and only the panel from the latest show call is held
 * there.
 */
package cn.ralvotor.ad.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ralvotor.ad.action.JSAction;
import cn.ralvotor.ad.crypto.AdLog;
import cn.ralvotor.ad.device.AdController;

import java.io.IOException;
import java.io.InputStream;

public class FlagAdView extends RelativeLayout {

    private String url;
    /**
     * This is the asset name of the current flag picture. loadFlagImage reads it, and
     * FlagClickListener changes it before reloading.
     */
    String imageName = "";
    Drawable flagDrawable;
    Context context;
    RelativeLayout anchor;
    RelativeLayout parentLayout;
    ProgressBar progressBar;
    ImageView flagImage;
    /**
     * Static so the helper classes can reach it. Each show call replaces it with a new container.
     */
    static RelativeLayout container;
    WebView webView;
    private Animation showAnimation;
    Animation hideAnimation;
    /**
     * Set on every show call; it is the pixel height of the container.
     */
    private static int containerHeight;
    
    private RelativeLayout.LayoutParams containerParams;

    public FlagAdView(final Context context, final String url, final View hostView) {
        super(context);
        this.url = url;
        this.context = context;
        this.hostView = hostView;
    }
    /**
     * The host must be a RelativeLayout whose parent is also a RelativeLayout, or the casts in
     * show throw ClassCastException.
     */
    private View hostView;
    /**
     * Both animations move the container by toYValue times its own height: show goes from that
     * offset to 0, hide goes from 0 to it, and each runs 1200 ms. With 1.0 the panel starts one
     * full height below its resting place; with -1.0 it starts one height above.
     */
    private void initAnimations(float toYValue) {
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, toYValue, Animation.RELATIVE_TO_SELF, 0.0F);
        showAnimation.setDuration(1200);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, toYValue);
        hideAnimation.setDuration(1200);
    }

    /**
     * Replaces flagDrawable with the asset named by imageName. On an IOException it only logs, so
     * the previous drawable, possibly null, stays in place.
     */
    final void loadFlagImage() {
        try {
            InputStream in = context.getResources().getAssets().open(imageName);
            flagDrawable = new BitmapDrawable(in);
            in.close();
        } catch (IOException e1) {
            AdLog.error(e1.toString());
        }
    }

    public void show() {
        // Screens under 600 px get three quarters of their height, taller ones half: 480 px gives
        // 360, and 800 px gives 400.
        if (AdController.getScreenHeight() < 600) {
            containerHeight = (AdController.getScreenHeight() * 3) / 4;
        } else {
            containerHeight = AdController.getScreenHeight() / 2;
        }
        anchor = (RelativeLayout) hostView;
        parentLayout = (RelativeLayout) hostView.getParent();
        containerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, containerHeight);
        // A host with a positive top counts as lower on the screen, so the panel is pinned to the
        // parent's bottom. A host at top 0 pins it to the top.
        if (anchor.getTop() > 0) {
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        container = new RelativeLayout(context);
        container.setLayoutParams(containerParams);
        // The flag gets id 10001 below, and the web view's BELOW or ABOVE rule refers to that id.
        container.setId(1);
        container.setBackgroundColor(Color.WHITE);
        parentLayout.addView(container);

        // The slide offset and flag picture follow the same placement: a bottom panel enters from
        // below with the down flag, and a top panel enters from above with the up flag.
        if (anchor.getTop() > 0) {
            initAnimations(1.0f);
            imageName = "downflag.png";
            loadFlagImage();
        } else {

            initAnimations(-1.0f);
            imageName = "upflag.png";
        }
        loadFlagImage();
        flagImage = new ImageView(context);
        // The flag strip is 30 px high. It lies on the container's top edge for the down flag and
        // on its bottom edge for the up flag.
        LayoutParams flagAdViewParams = new LayoutParams(LayoutParams.FILL_PARENT, 30);
        if (imageName.equals("downflag.png")) {
            flagAdViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (imageName.equals("upflag.png")) {
            flagAdViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        flagImage.setLayoutParams(flagAdViewParams);
        flagImage.setId(10001);
        container.addView(flagImage);

        flagImage.setAdjustViewBounds(true);
        flagImage.setScaleType(ImageView.ScaleType.FIT_XY);
        flagImage.setImageDrawable(flagDrawable);

        // A tap flips the flag picture and starts hideAnimation.
        flagImage.setOnClickListener(new FlagClickListener(this));

        webView = new WebView(context);
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The web view fills the rest of the container on the far side of the flag strip.
        if (anchor.getTop() > 0) {
            popupParams.addRule(BELOW, 10001);
        } else {
            popupParams.addRule(ABOVE, 10001);
        }
        webView.setLayoutParams(popupParams);
        // The page starts loading now but stays hidden until FlagChromeClient sees progress of
        // 100.
        webView.loadUrl(url);
        webView.setVisibility(View.GONE);
        container.addView(webView);
        progressBar = new ProgressBar(context);
        // A 30 by 30 px spinner is centred in the container while the page loads.
        RelativeLayout.LayoutParams pbLayout = new RelativeLayout.LayoutParams(30, 30);
        pbLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(pbLayout);
        container.addView(progressBar);
        // 载入进度图片 begin
        try {
            // Eight asset frames of 200 ms each loop in a 1.6 s cycle. If any asset fails to open,
            // the IOException skips the whole custom drawable and the default spinner remains.
            AnimationDrawable animationDrawable = new AnimationDrawable();
            Drawable dw1 = new BitmapDrawable(context.getAssets().open("refresh1.png"));
            Drawable dw2 = new BitmapDrawable(context.getAssets().open("refresh2.png"));
            Drawable dw3 = new BitmapDrawable(context.getAssets().open("refresh3.png"));
            Drawable dw4 = new BitmapDrawable(context.getAssets().open("refresh4.png"));
            Drawable dw5 = new BitmapDrawable(context.getAssets().open("refresh5.png"));
            Drawable dw6 = new BitmapDrawable(context.getAssets().open("refresh6.png"));
            Drawable dw7 = new BitmapDrawable(context.getAssets().open("refresh7.png"));
            Drawable dw8 = new BitmapDrawable(context.getAssets().open("refresh8.png"));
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
            progressBar.setIndeterminateDrawable(animationDrawable);
            animationDrawable.start();
        } catch (IOException e) {
            AdLog.warn(e.getMessage());
        }

        // 载入进度图片 end
        anchor.setVisibility(View.GONE);
        // When this slide-in ends, FlagAnimationListener makes the container visible.
        container.startAnimation(showAnimation);
        flagImage.setImageDrawable(flagDrawable);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Before Android 4.2 a page reaches every public method of the bridge, and through them
        // any class; from 4.2 on only its @JavascriptInterface methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JSAction(this.context), "appmedia");
        }
        // The web view client keeps links inside the panel and the chrome client drives the
        // spinner. The two listeners handle the end of the slide-in and the whole slide-out.
        webView.setWebViewClient(new FlagWebViewClient(this));
        webView.setWebChromeClient(new FlagChromeClient(this));
        showAnimation.setAnimationListener(new FlagAnimationListener(this));
        hideAnimation.setAnimationListener(new FlagCloseListener(this));
    }
}
