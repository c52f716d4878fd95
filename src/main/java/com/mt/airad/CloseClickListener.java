package com.mt.airad;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    private MultiAD multiAd;

    CloseClickListener(MultiAD multiAd)
    {
        this.multiAd = multiAd;
    }

    @Override
    public final void onClick(View view)
    {
        this.multiAd.closeWithAnimation();
    }

}
