package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.WQHandler;

/**
 * Tells the other side a command failed; the ad in progress is dumped. Fields as
 * WQStatusContent.
 */
public class WQErrorContent extends WQStatusContent
{

    public WQErrorContent()
    {
        super(WQGlobal.WQ_NET_CMD_CODE.enum_ERROR);
    }

    @Override
    public WQCmdContentBase doAction(WQHandler handler)
    {
        // The ad is dumped so it may be asked for again. No answer is sent.
        handler.finishAd(true);
        return null;
    }
}
