/*
 * On a tap, swaps the flag picture for the other one under the same anchor test that show uses,
 * then starts the slide-out. FlagCloseListener then restores the host and removes the panel.
 */
package cn.ralvotor.ad.item;

import android.view.View;

final class FlagClickListener implements View.OnClickListener {

    FlagClickListener(FlagAdView flag) {
        this.flag = flag;
    }
    private FlagAdView flag;
    @Override
    public final void onClick(View view) {
        if (flag.anchor.getTop() > 0) {
            flag.imageName = "upflag.png";
            flag.loadFlagImage();
        } else {
            flag.imageName = "downflag.png";
            flag.loadFlagImage();
        }
        flag.flagImage.setImageDrawable(flag.flagDrawable);
        FlagAdView.container.startAnimation(flag.hideAnimation);
    }
}
