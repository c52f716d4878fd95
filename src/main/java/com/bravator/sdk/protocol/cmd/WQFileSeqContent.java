package com.bravator.sdk.protocol.cmd;

/**
 * A command naming one file of the ad: file number (4 bytes). RDRCV and Resend share it.
 */
public abstract class WQFileSeqContent extends WQCmdContentBase
{

    protected WQFileSeqContent(WQGlobal.WQ_NET_CMD_CODE code)
    {
        cmdCode = (byte)code.getValue();
        delimiter = WQGlobal.WQ_DELIMITER;
        // A zero file number until setFileSeqNum is called.
        contents.add(new byte[4]);
    }

    public void setFileSeqNum(int fileSeqNum)
    {
        // Big-endian, so 2 becomes 00 00 00 02.
        contents.set(0, WQGlobal.int2Bytes(fileSeqNum));
    }

    public int getFileSeqNum()
    {
        return WQGlobal.bytes2Int(contents.get(0), 0);
    }
}
