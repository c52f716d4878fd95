package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.WQHandler;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

/**
 * A command body is the content fields joined by delimiter bytes, with one leading and one
 * trailing delimiter.
 */
public abstract class WQCmdContentBase
{

    WQCmdContentBase()
    {
        contents = new LinkedList();
        valid = true;
    }

    /**
     * Polynomial hash with base 5 over signed bytes, so bytes above 0x7F lower the sum. For "ab":
     * 5*97+98 = 583.
     */
    protected static BigInteger hashString(String s)
    {
        byte abyte0[] = s.getBytes();
        BigInteger biginteger = new BigInteger("0");
        for(int i = 0; i < abyte0.length; i++)
            biginteger = BigInteger.valueOf(5L).multiply(biginteger).add(BigInteger.valueOf(abyte0[i]));

        return biginteger;
    }

    protected int getLength()
    {
        int i = 0;
        for(int j = 0; j < contents.size(); j++)
            i += ((byte[])contents.get(j)).length;

        // One delimiter before each field plus one closing delimiter. Two fields of 3 and 4 bytes
        // give 3+4+2+1 = 10.
        return i + contents.size() + 1;
    }

    protected final boolean validateFormat(byte abyte0[], int i, int j, int k)
    {
        if(abyte0 == null)
            return false;
        // A span shorter than 2 bytes cannot hold both end delimiters.
        int l = (k - j) + 1;
        if(l < 2)
            return false;
        if(abyte0[j] != delimiter || abyte0[k] != delimiter)
            return false;
        int i1 = 0;
        int j1 = j;
        do
        {
            if(j1 >= j + l)
                break;
            if(abyte0[j1] == delimiter)
                i1++;
            // Stops as soon as the needed delimiter count is reached; only a lower bound is
            // checked, not exact field sizes.
            if(i1 == i)
                break;
            j1++;
        } while(true);
        return i <= i1;
    }

    public boolean checkFormat(byte abyte0[])
    {
        // A body with n fields needs n+1 delimiters.
        return validateFormat(abyte0, contents.size() + 1, 0, abyte0.length - 1);
    }

    public boolean checkFormat(byte abyte0[], int i, int j)
    {
        return validateFormat(abyte0, contents.size() + 1, i, j);
    }

    public WQCmdContentBase doAction(WQHandler handler)
    {
        return null;
    }

    public int getCMDCode()
    {
        return WQGlobal.converFromByte2UnsignInt(cmdCode);
    }

    public byte[] getCmd()
    {
        byte abyte0[] = new byte[getLength()];
        int i = contents.size();
        int j = 0;
        for(int k = 0; k < i; k++)
        {
            abyte0[j++] = delimiter;
            byte abyte1[] = (byte[])contents.get(k);
            int l = abyte1.length;
            WQGlobal.copyFromBytes2Bytes(abyte0, j, abyte1, 0, l);
            j += l;
        }

        abyte0[j] = delimiter;
        return abyte0;
    }

    public int getTest()
    {
        return 0;
    }

    public int importCmd(byte abyte0[])
    {
        return importCmd(abyte0, 0, abyte0.length - 1);
    }

    /**
     * Fills each preallocated field buffer in place, so the field lengths must already be set;
     * returns the index after the last byte read, or 0 on failure with valid cleared.
     */
    public int importCmd(byte abyte0[], int i, int j)
    {
        if(abyte0 == null || j - i + 1 <= 0 || j >= abyte0.length || i < 0 || j <= 0)
        {
            valid = false;
            return 0;
        }
        int i1 = 0;
        int j1 = contents.size();
        do
        {
            if(i1 >= j1)
                break;
            if(i > j || abyte0[i] != delimiter)
            {
                valid = false;
                return 0;
            }
            byte abyte1[] = (byte[])contents.get(i1);
            int k1 = abyte1.length;
            // A short copy zeroes the field so no partial data stays behind.
            if(WQGlobal.copyFromBytes2Bytes(abyte1, 0, abyte0, i + 1, k1) == 0)
            {
                WQGlobal.setBytesZero(abyte1);
                valid = false;
                return 0;
            }
            i1++;
            i = i + k1 + 1;
        } while(true);
        // i must point at the closing delimiter here, so i+1 is the first byte after the command.
        int l = i + 1;
        if(i1 != j1 || i > j || abyte0[i] != delimiter)
        {
            valid = false;
            l = 0;
        }
        return l;
    }

    public void setTransferDate(WQTransferData wqtransferdata)
    {
        transferData = wqtransferdata;
    }

    public BigInteger testHash(String s)
    {
        return hashString(s);
    }

    protected byte cmdCode;
    protected byte delimiter;
    protected List contents;
    protected boolean valid;
    protected WQTransferData transferData;
}
