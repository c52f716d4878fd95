package com.bravator.sdk.protocol.cmd;

/**
 * Closes a session; no reply follows. Fields as WQStatusContent.
 */
public class WQByeContent extends WQStatusContent
{

    public WQByeContent()
    {
        // No doAction of its own, so a received Bye acts as WQStatusContent does.
        super(WQGlobal.WQ_NET_CMD_CODE.enum_BYE);
    }
}
