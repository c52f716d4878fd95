package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.WQHandler;
import com.bravator.sdk.protocol.entity.WQAdEntity;

import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Ends a file sent in parts: fields file number (4 bytes), number of parts (4) and the CRC32 of
 * the whole file (8).
 */
public class WQAckEofContent extends WQCmdContentBase
{

    public WQAckEofContent()
    {
        cmdCode = (byte)WQGlobal.WQ_NET_CMD_CODE.enum_ACK_EOF.getValue();
        delimiter = WQGlobal.WQ_DELIMITER;
        // Fixed field sizes, all zero until set.
        contents.add(new byte[4]);
        contents.add(new byte[4]);
        contents.add(new byte[8]);
    }

    public void setFileSeqNum(int fileSeqNum)
    {
        contents.set(0, WQGlobal.int2Bytes(fileSeqNum));
    }

    public int getFileSeqNum()
    {
        return WQGlobal.bytes2Int(contents.get(0), 0);
    }

    public void setTotalPartNum(int totalPartNum)
    {
        contents.set(1, WQGlobal.int2Bytes(totalPartNum));
    }

    public int getTotalPartNum()
    {
        return WQGlobal.bytes2Int(contents.get(1), 0);
    }

    public void setCRCCode(long crcCode)
    {
        // CRC32 values fit in 32 unsigned bits and are stored as 8 bytes, so they compare to
        // CRC32.getValue() without sign trouble. For example, 0xFFFFFFFF goes out as 00 00 00 00
        // FF FF FF FF.
        contents.set(2, WQGlobal.long2Bytes(crcCode));
    }

    public long getCRCCode()
    {
        return WQGlobal.bytes2Long(contents.get(2), 0);
    }

    /**
     * Keeps the current image, cut to its length, and asks for the next file when the part count
     * and the CRC agree; otherwise wipes it and asks for the file again.
     */
    @Override
    public WQCmdContentBase doAction(WQHandler handler)
    {
        WQAdEntity ad = handler.getCurrAdEntity();
        CRC32 crc = new CRC32();
        // Only the filled bytes are checked, not the whole buffer capacity.
        crc.update(ad.getCurImageBuffer(), 0, ad.getCurImageLength());
        if(ad.getTotalNum() != getTotalPartNum() || crc.getValue() != getCRCCode())
        {
            ad.clearCurImageBuffer();
            // Asks for the same file again, with its parts again from part 1.
            return WQCMDGenerator.GenResend(getFileSeqNum());
        }
        List<byte[]> images = ad.getAdImageList();
        // The last slot is the file just received. For example, a 128-byte buffer with length 100
        // is stored as 100 bytes.
        images.set(images.size() - 1, Arrays.copyOf(ad.getCurImageBuffer(), ad.getCurImageLength()));
        ad.completeImage();
        // The next file number. If there are no more files, the server sends the properties.
        return WQCMDGenerator.GenRdrcv(getFileSeqNum() + 1);
    }
}
