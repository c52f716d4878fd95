package com.bravator.sdk.protocol.cmd;

/**
 * Opens a session: fields major version (1 byte), minor version (1 byte) and publisher ID.
 */
public class WQHelloContent extends WQCmdContentBase
{

    public WQHelloContent()
    {
        cmdCode = (byte)WQGlobal.WQ_NET_CMD_CODE.enum_HELLO.getValue();
        delimiter = WQGlobal.WQ_DELIMITER;
        // Major and minor version, one byte each, as setVersionNum fills them.
        contents.add(new byte[1]);
        contents.add(new byte[1]);
        // The publisher ID starts empty; WQTransferData.unpack sizes it from what the body length
        // leaves.
        contents.add(new byte[0]);
    }

    public void setVersionNum(int major, int minor)
    {
        // Only the low byte is kept, so a major of 257 is stored as 1.
        contents.get(0)[0] = (byte)major;
        contents.get(1)[0] = (byte)minor;
    }

    /** "major.minor" */
    public String getVersionNum()
    {
        return WQGlobal.converFromByte2UnsignInt(contents.get(0)[0]) + "."
                + WQGlobal.converFromByte2UnsignInt(contents.get(1)[0]);
    }

    public void setPublisherID(String publisherID)
    {
        contents.set(2, publisherID.getBytes());
    }

    public String getPublisherID()
    {
        return new String(contents.get(2));
    }
}
