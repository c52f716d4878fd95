package com.mt.airad;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener
{
    private AdContainer owner;

    OwnerClickListener(AdContainer owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        AdContainer.handleClick(this.owner);
    }

}
