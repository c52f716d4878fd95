package com.mt.airad;

import android.view.View;

final class MultiAdClickListener implements View.OnClickListener
{
    private MultiAD multiAd;

    MultiAdClickListener(MultiAD multiAd)
    {
        this.multiAd = multiAd;
    }

    @Override
    public final void onClick(View view)
    {
        this.multiAd.closeWithAnimation();
    }

}
