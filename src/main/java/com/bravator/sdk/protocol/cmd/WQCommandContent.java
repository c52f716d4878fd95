package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.WQHandler;
import com.bravator.sdk.protocol.entity.WQAdEntity;

import java.util.Arrays;

/**
 * A CMD command: fields code (1 byte, WQ_NET_CMD_CMD_CODE) and content. The content of
 * AD_IMAGE is file number (4), part number (4) and the part's bytes; of AD_PROPERTY the ad's
 * properties; of GET_AD and GET_NEXT_AD the client profile.
 */
public class WQCommandContent extends WQCmdContentBase
{

    public WQCommandContent()
    {
        cmdCode = (byte)WQGlobal.WQ_NET_CMD_CODE.enum_CMD.getValue();
        delimiter = WQGlobal.WQ_DELIMITER;
        contents.add(new byte[1]);
        // The code is one byte, and the content is empty until set.
        contents.add(new byte[0]);
    }

    public void setCMDContentCode(WQGlobal.WQ_NET_CMD_CMD_CODE code)
    {
        contents.get(0)[0] = (byte)code.getValue();
    }

    public WQGlobal.WQ_NET_CMD_CMD_CODE getCMDContentCode()
    {
        // Read unsigned, so a byte above 127 does not turn negative. An unknown code gives null
        // and matches no branch.
        return WQGlobal.WQ_NET_CMD_CMD_CODE.fromValue(WQGlobal.converFromByte2UnsignInt(contents.get(0)[0]));
    }

    public void setContent(byte content[])
    {
        contents.set(1, content);
    }

    public byte[] getContent()
    {
        return contents.get(1);
    }

    /** Adds an image part to the current ad, or completes the ad with its properties. */
    @Override
    public WQCmdContentBase doAction(WQHandler handler)
    {
        WQAdEntity ad = handler.getCurrAdEntity();
        byte content[] = getContent();
        if(getCMDContentCode() == WQGlobal.WQ_NET_CMD_CMD_CODE.enum_CMD_AD_PROPERTY)
        {
            // Decoded in the platform charset, as the server sends strings.
            ad.setAdProperty(new String(content));
            // The properties come after the last file, so the ad is complete.
            handler.finishAd(false);
        } else
        if(getCMDContentCode() == WQGlobal.WQ_NET_CMD_CMD_CODE.enum_CMD_AD_IMAGE && content.length >= 8)
        {
            int file = WQGlobal.bytes2Int(content, 0);
            // Adds a slot when the file number passes the slots held. For example, the first part
            // of file 2 with one image adds the second.
            if(ad.getAdImageList().size() < file)
                ad.addAdImage(new byte[WQGlobal.WQ_IMAGE_BUFFER_LENGTH]);
            if(WQGlobal.bytes2Int(content, 4) != ad.getExpectedSeq())
            {
                // A part out of order wipes the current buffer and asks for the file again.
                ad.clearCurImageBuffer();
                return WQCMDGenerator.GenResend(file);
            }
            ad.addAdImageBuffer(Arrays.copyOfRange(content, 8, content.length));
            // RDRCV for the same file asks for its next part.
            return WQCMDGenerator.GenRdrcv(file);
        }
        return null;
    }
}
