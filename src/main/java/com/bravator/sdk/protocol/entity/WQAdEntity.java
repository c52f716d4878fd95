package com.bravator.sdk.protocol.entity;

import com.bravator.sdk.protocol.cmd.WQGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the images of one ad as they arrive in numbered parts; curIndex is the image being filled.
 */
public class WQAdEntity
{

    public WQAdEntity()
    {
        adImages = new ArrayList();
        curIndex = 0;
        adProperty = "";
        curLength = 0;
        expectedSeq = 1;
        validAd = false;
        dump = false;
    }

    /**
     * The array passed in is a capacity buffer, not content; curLength counts the bytes actually
     * filled.
     */
    public void addAdImage(byte abyte0[])
    {
        adImages.add(abyte0);
        curLength = 0;
    }

    public boolean addAdImageBuffer(byte abyte0[])
    {
        // The part count goes up before the copy, so getTotalNum is the number of parts added.
        byte abyte1[] = (byte[])adImages.get(curIndex);
        expectedSeq++;
        if(curLength + abyte0.length > abyte1.length)
        {
            // The buffer is doubled until the part fits. For 100 bytes with 90 used, adding 50
            // grows it to 200, adding 250 to 400.
            int n = abyte1.length << 1;
            while(curLength + abyte0.length > n)
                n <<= 1;
            byte abyte2[] = new byte[n];
            WQGlobal.copyFromBytes2Bytes(abyte2, 0, abyte1, 0, abyte1.length);
            adImages.remove(curIndex);
            adImages.add(curIndex, abyte2);
            abyte1 = abyte2;
        }
        WQGlobal.copyFromBytes2Bytes(abyte1, curLength, abyte0, 0, abyte0.length);
        curLength += abyte0.length;
        return true;
    }

    public void clearCurImageBuffer()
    {
        // Wipes the partial image and restarts part numbering at 1 so the image can be received
        // again.
        WQGlobal.setBytesZero((byte[])adImages.get(curIndex));
        curLength = 0;
        expectedSeq = 1;
    }

    public void completeImage()
    {
        curIndex++;
        curLength = 0;
        expectedSeq = 1;
    }

    @Override
    public void finalize()
    {
    }

    public List getAdImageList()
    {
        return adImages;
    }

    public String getAdProperty()
    {
        return adProperty;
    }

    public byte[] getCurImageBuffer()
    {
        return (byte[])adImages.get(curIndex);
    }

    public int getCurImageLength()
    {
        return curLength;
    }

    public int getExpectedSeq()
    {
        return expectedSeq;
    }

    public int getTotalNum()
    {
        // expectedSeq starts at 1, so after 3 parts this returns 3.
        return expectedSeq - 1;
    }

    public boolean isDump()
    {
        return dump;
    }

    public boolean isValidAd()
    {
        return validAd;
    }

    public void setAdProperty(String s)
    {
        adProperty = s;
    }

    public void setDump(boolean flag)
    {
        dump = flag;
    }

    public void setIsValid(boolean flag)
    {
        validAd = flag;
    }

    private List adImages;
    private int curIndex;
    private String adProperty;
    private int curLength;
    private int expectedSeq;
    private boolean validAd;
    private boolean dump;
}
