package com.mt.airad;

import android.view.View;

final class BannerClickListener implements View.OnClickListener
{
    private BannerView owner;

    BannerClickListener(BannerView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        this.owner.handleAdClick();
    }

}
