package com.bravator.sdk.protocol.cmd;

/**
 * A command carrying a status: status code (1 byte), detail status code
 * (WQ_DETAIL_STATUS_LENGTH bytes) and detail message. Bye and Error share it.
 */
public abstract class WQStatusContent extends WQCmdContentBase
{

    protected WQStatusContent(WQGlobal.WQ_NET_CMD_CODE code)
    {
        cmdCode = (byte)code.getValue();
        delimiter = WQGlobal.WQ_DELIMITER;
        contents.add(new byte[1]);
        contents.add(new byte[WQGlobal.WQ_DETAIL_STATUS_LENGTH]);
        // The detail message is the one variable field; unpack gives it what the fixed fields
        // leave of the body.
        contents.add(new byte[0]);
    }

    public void setStatusCode(byte statusCode)
    {
        contents.get(0)[0] = statusCode;
    }

    public int getStatusCode()
    {
        return WQGlobal.converFromByte2UnsignInt(contents.get(0)[0]);
    }

    /** Kept at WQ_DETAIL_STATUS_LENGTH bytes: cut off or filled up with zeros. */
    public void setDetailStatusCode(byte detailStatusCode[])
    {
        // copyOf keeps the packed body size fixed whatever length is passed; a null array throws.
        contents.set(1, java.util.Arrays.copyOf(detailStatusCode, WQGlobal.WQ_DETAIL_STATUS_LENGTH));
    }

    public byte[] getDetailStatusCode()
    {
        // This is the stored array itself, so changing it changes the command.
        return contents.get(1);
    }

    public void setDetailMessage(String detailMessage)
    {
        // getBytes uses the platform charset; getDetailMessage decodes with the same one.
        contents.set(2, detailMessage.getBytes());
    }

    public String getDetailMessage()
    {
        return new String(contents.get(2));
    }
}
