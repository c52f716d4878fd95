package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.WQHandler;

/**
 * The answer to a command the other side does not know. Its one field (1 byte, zero) is there
 * because a body needs a field between its two end delimiters. The ad in progress is dumped.
 */
public class WQUnknownContent extends WQCmdContentBase
{

    public WQUnknownContent()
    {
        cmdCode = (byte)WQGlobal.WQ_NET_CMD_CODE.enum_UNKNOWN.getValue();
        delimiter = WQGlobal.WQ_DELIMITER;
        // One zero byte, so the body has a field between its end delimiters.
        contents.add(new byte[1]);
    }

    @Override
    public WQCmdContentBase doAction(WQHandler handler)
    {
        // The ad being received is dumped; returning null gives no command back.
        handler.finishAd(true);
        return null;
    }
}
