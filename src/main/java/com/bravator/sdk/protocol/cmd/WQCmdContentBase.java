/*
 * Base for protocol commands encoded as fixed-length byte fields, each preceded by the delimiter
 * byte, followed by one closing delimiter. Subclasses set cmdCode and delimiter and fill contents
 * with preallocated buffers whose lengths define the wire layout. getCmd serializes those buffers,
 * and importCmd parses incoming bytes back into the same buffers, clearing valid on any mismatch.
 * checkFormat only checks the end delimiters and counts delimiters.
 */
package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.WQHandler;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

public abstract class WQCmdContentBase
{

    WQCmdContentBase()
    {
        contents = new LinkedList<byte[]>();
        valid = true;
    }

    /**
     * Polynomial hash with base 5 over signed bytes, so "ab" gives 5*97+98 = 583, and bytes above
     * 127 add negative values.
     */
    protected static BigInteger hashString(String s)
    {
        byte bytes[] = s.getBytes();
        BigInteger hash = BigInteger.ZERO;
        for(int i = 0; i < bytes.length; i++)
            hash = BigInteger.valueOf(5L).multiply(hash).add(BigInteger.valueOf(bytes[i]));

        return hash;
    }

    protected int getLength()
    {
        int length = 0;
        for(int i = 0; i < contents.size(); i++)
            length += contents.get(i).length;

        // Adds one delimiter per field plus the closing one, so fields of 3 and 4 bytes give 7+2+1
        // = 10.
        return length + contents.size() + 1;
    }

    /**
     * True when both ends are delimiters and at least delimiterCount delimiters occur in the
     * range; the spacing between them is not checked, and a range under 2 bytes fails.
     */
    protected final boolean validateFormat(byte data[], int delimiterCount, int start, int end)
    {
        if(data == null)
            return false;
        int span = (end - start) + 1;
        if(span < 2)
            return false;
        if(data[start] != delimiter || data[end] != delimiter)
            return false;
        int found = 0;
        int pos = start;
        do
        {
            if(pos >= start + span)
                break;
            if(data[pos] == delimiter)
                found++;
            if(found == delimiterCount)
                break;
            pos++;
        } while(true);
        return delimiterCount <= found;
    }

    public boolean checkFormat(byte data[])
    {
        return validateFormat(data, contents.size() + 1, 0, data.length - 1);
    }

    public boolean checkFormat(byte data[], int start, int end)
    {
        return validateFormat(data, contents.size() + 1, start, end);
    }

    /**
     * The default does nothing and returns null.
     */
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
        // With delimiter '|' and fields "ab" and "c", the output is |ab|c|.
        byte cmd[] = new byte[getLength()];
        int fieldCount = contents.size();
        int pos = 0;
        for(int i = 0; i < fieldCount; i++)
        {
            cmd[pos++] = delimiter;
            byte field[] = contents.get(i);
            int fieldLength = field.length;
            WQGlobal.copyFromBytes2Bytes(cmd, pos, field, 0, fieldLength);
            pos += fieldLength;
        }

        cmd[pos] = delimiter;
        return cmd;
    }

    public int getTest()
    {
        return 0;
    }

    public int importCmd(byte data[])
    {
        return importCmd(data, 0, data.length - 1);
    }

    /**
     * Returns the index just after the closing delimiter, or 0 with valid cleared; end <= 0 is
     * rejected, so a range must reach at least index 1.
     */
    public int importCmd(byte data[], int pos, int end)
    {
        if(data == null || end - pos + 1 <= 0 || end >= data.length || pos < 0 || end <= 0)
        {
            valid = false;
            return 0;
        }
        int field = 0;
        int fieldCount = contents.size();
        do
        {
            if(field >= fieldCount)
                break;
            if(pos > end || data[pos] != delimiter)
            {
                valid = false;
                return 0;
            }
            byte fieldBuffer[] = contents.get(field);
            int fieldLength = fieldBuffer.length;
            // A zero return is taken as a failed copy, and the buffer is zeroed so no partial
            // field data stays behind.
            if(WQGlobal.copyFromBytes2Bytes(fieldBuffer, 0, data, pos + 1, fieldLength) == 0)
            {
                WQGlobal.setBytesZero(fieldBuffer);
                valid = false;
                return 0;
            }
            field++;
            // Skips the leading delimiter and the field; for "|ab|" with a 2-byte field, pos goes
            // from 0 to 3 and 4 is returned.
            pos = pos + fieldLength + 1;
        } while(true);
        // pos must point at the closing delimiter here, so pos+1 is the first byte after the
        // command.
        int next = pos + 1;
        if(field != fieldCount || pos > end || data[pos] != delimiter)
        {
            valid = false;
            next = 0;
        }
        return next;
    }

    public void setTransferDate(WQTransferData transferData)
    {
        this.transferData = transferData;
    }

    public BigInteger testHash(String s)
    {
        return hashString(s);
    }

    protected byte cmdCode;
    protected byte delimiter;
    /**
     * Buffer lengths fix the layout, and importCmd overwrites them in place.
     */
    protected List<byte[]> contents;
    /**
     * Starts true and is only ever cleared, never set back to true.
     */
    protected boolean valid;
    protected WQTransferData transferData;
}
