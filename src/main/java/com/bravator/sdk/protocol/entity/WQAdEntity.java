/*
 * Builds an ad's images from received parts. The caller adds a buffer with addAdImage, appends
 * parts with addAdImageBuffer and calls completeImage to move to the next image. expectedSeq
 * counts parts per image starting at 1, and curLength tracks bytes filled in the current buffer.
 * Callers set the dump and validAd flags; GetAdHandler requests the ad again when dump is set.
 */
package com.bravator.sdk.protocol.entity;

import com.bravator.sdk.protocol.cmd.WQGlobal;

import java.util.ArrayList;
import java.util.List;

public class WQAdEntity
{

    public WQAdEntity()
    {
        adImages = new ArrayList<byte[]>();
        curIndex = 0;
        adProperty = "";
        curLength = 0;
        expectedSeq = 1;
        validAd = false;
        dump = false;
    }

    public void addAdImage(byte buffer[])
    {
        adImages.add(buffer);
        curLength = 0;
    }

    public boolean addAdImageBuffer(byte part[])
    {
        // A buffer must already exist at curIndex, so addAdImage must come before the first part
        // of each image.
        byte image[] = adImages.get(curIndex);
        // Counts parts: after 3 parts expectedSeq is 4 and getTotalNum returns 3.
        expectedSeq++;
        if(curLength + part.length > image.length)
        {
            // The buffer is doubled until the part fits. For 100 bytes with 90 used, adding 50
            // grows it to 200, adding 250 to 400.
            int n = image.length << 1;
            while(curLength + part.length > n)
                n <<= 1;
            byte grown[] = new byte[n];
            WQGlobal.copyFromBytes2Bytes(grown, 0, image, 0, image.length);
            adImages.remove(curIndex);
            adImages.add(curIndex, grown);
            image = grown;
        }
        WQGlobal.copyFromBytes2Bytes(image, curLength, part, 0, part.length);
        curLength += part.length;
        return true;
    }

    public void clearCurImageBuffer()
    {
        // Keeps the buffer's size and restarts the image from its first part.
        WQGlobal.setBytesZero(adImages.get(curIndex));
        curLength = 0;
        expectedSeq = 1;
    }

    public void completeImage()
    {
        // After this, getCurImageBuffer needs another addAdImage before it has a buffer to return.
        curIndex++;
        curLength = 0;
        expectedSeq = 1;
    }

    @Override
    public void finalize()
    {
    }

    public List<byte[]> getAdImageList()
    {
        // Returns the live list, so changes by callers affect this entity.
        return adImages;
    }

    public String getAdProperty()
    {
        return adProperty;
    }

    public byte[] getCurImageBuffer()
    {
        return adImages.get(curIndex);
    }

    public int getCurImageLength()
    {
        // Buffers can be larger than their data, so only the first curLength bytes of the current
        // buffer are filled.
        return curLength;
    }

    public int getExpectedSeq()
    {
        return expectedSeq;
    }

    public int getTotalNum()
    {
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

    public void setAdProperty(String property)
    {
        adProperty = property;
    }

    public void setDump(boolean dump)
    {
        this.dump = dump;
    }

    public void setIsValid(boolean valid)
    {
        validAd = valid;
    }

    private List<byte[]> adImages;
    private int curIndex;
    private String adProperty;
    private int curLength;
    private int expectedSeq;
    private boolean validAd;
    private boolean dump;
}
