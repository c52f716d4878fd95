package com.mt.airad;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener
{
    private BannerView owner;

    OwnerClickListener(BannerView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        this.owner.handleAdClick();
    }

}
