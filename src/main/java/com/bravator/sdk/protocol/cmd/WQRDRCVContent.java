package com.bravator.sdk.protocol.cmd;

/**
 * Says the receiver is ready for more of file fileSeqNum: its next part, or its first part.
 */
public class WQRDRCVContent extends WQFileSeqContent
{

    public WQRDRCVContent()
    {
        // Same body as WQResendContent; only the command code tells the two apart.
        super(WQGlobal.WQ_NET_CMD_CODE.enum_RDRCV);
    }
}
