package com.bravator.sdk.protocol.cmd;

/**
 * Asks for file fileSeqNum again from its first part. Field: file number (4 bytes).
 */
public class WQResendContent extends WQCmdContentBase
{

    public WQResendContent()
    {
        cmdCode = (byte)WQGlobal.WQ_NET_CMD_CODE.enum_RESEND.getValue();
        delimiter = WQGlobal.WQ_DELIMITER;
        contents.add(new byte[4]);
    }

    public void setFileSeqNum(int fileSeqNum)
    {
        contents.set(0, WQGlobal.int2Bytes(fileSeqNum));
    }

    public int getFileSeqNum()
    {
        return WQGlobal.bytes2Int((byte[])contents.get(0), 0);
    }
}
