package com.bravator.sdk.protocol.cmd;

/**
 * Asks for file fileSeqNum again from its first part.
 */
public class WQResendContent extends WQFileSeqContent
{

    public WQResendContent()
    {
        // unpack picks this class by the RESEND code; the body is the same as RDRCV's.
        super(WQGlobal.WQ_NET_CMD_CODE.enum_RESEND);
    }
}
