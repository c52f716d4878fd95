package com.bravator.sdk.protocol.cmd;

/**
 * Says the receiver is ready for more of file fileSeqNum: its next part, or its first part.
 * Field: file number (4 bytes).
 */
public class WQRDRCVContent extends WQCmdContentBase
{

    public WQRDRCVContent()
    {
        cmdCode = (byte)WQGlobal.WQ_NET_CMD_CODE.enum_RDRCV.getValue();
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
