/*
 * Relays banner ad events to the article activity: a received banner is shown and reported to the
 * ad controller as a real display, a failed one is hidden, and clicks are reported to the
 * controller.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import android.view.View;

import com.mt.airad.AirAD.AdListener;

final class AdBannerListener implements AdListener {

    private ArticleViewAcitivity activity;

    AdBannerListener(ArticleViewAcitivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onAdBannerReceive() {
        ArticleViewAcitivity.Log("airad receive");

        activity.adView.setVisibility(View.VISIBLE);
        ArticleViewAcitivity.adController.notifyAdTrueShow();
    }

    @Override
	public final void onAdBannerReceiveFailed() {
        ArticleViewAcitivity.Log("airad receive Failed");

        // GONE rather than INVISIBLE, so a failed banner takes no layout space.
        activity.adView.setVisibility(View.GONE);
    }

    @Override
	public final void onAdBannerClicked() {
        ArticleViewAcitivity.Log("airad click");
        ArticleViewAcitivity.adController.notifyAdClick();

    }

    @Override
	public final void onMultiAdDismiss() {
        ArticleViewAcitivity.Log("airad dismiss");
    }

}
