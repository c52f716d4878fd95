package com.bravator.sdk.protocol.cmd;

import java.nio.ByteBuffer;

/**
 * Constants and byte helpers of the WQ protocol. The wire format, in this one place:
 * <pre>
 * packet = header body
 * header = command code (1 byte, WQ_NET_CMD_CODE), conversation (4), sequence (4), body length (4)
 * body   = '|' field '|' field ... '|'       (WQCmdContentBase.getCmd; fields have fixed sizes,
 *          except one per command whose size is what the body length leaves over)
 * Numbers are big-endian, strings in the platform charset. A reply carries the conversation and
 * sequence of the packet it answers; a packet sent again (a retry) gets the same reply again.
 *
 * client                               server
 * Hello(1.0, publisher)  sync    -&gt;    Hello(1.0, server name)
 * CMD GET_AD(profile)    async   -&gt;    CMD AD_IMAGE(file 1, part 1, bytes) or CMD AD_PROPERTY
 * RDRCV(file)                    -&gt;    the next part, or after the last one AckEof(file, parts, CRC32)
 * RDRCV(file + 1) if parts and CRC agree, else Resend(file) (its parts come again from part 1)
 * RDRCV(file + 1) with no more files -&gt; CMD AD_PROPERTY(properties): the ad is complete
 * CMD GET_NEXT_AD(profile) ...          Error or Unknown: the ad is dumped
 * Bye(status, detail, message)   -&gt;    (no reply)
 * </pre>
 */
public class WQGlobal
{

    public static final byte WQ_DELIMITER = '|';
    /**
     * Command code 1 + conversation 4 + sequence 4 + body length 4 = 13.
     */
    public static final int WQ_HEADER_LENGTH = 13;
    /**
     * The size of every receive buffer, so a longer packet is cut to this length.
     */
    public static final int WQ_MAX_PACKET_LENGTH = 1024;
    public static final int WQ_DETAIL_STATUS_LENGTH = 4;
    // First capacity of an image buffer; WQAdEntity grows it as parts arrive.
    public static final int WQ_IMAGE_BUFFER_LENGTH = 64;
    // An async packet is sent at most this many times without a reply before the ad is dumped.
    public static final int WQ_MAX_SEND_TIMES = 3;

    public enum WQ_NET_COMM_TYPE
    {
        /**
         * The value is sent as message.what and read back by the receive thread.
         */
        enum_SEND_NO_RECV(0), enum_SEND_ASYNC(1), enum_SEND_SYNC(2);

        private final int value;

        WQ_NET_COMM_TYPE(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    /** The command code in the packet header. */
    public enum WQ_NET_CMD_CODE
    {
        enum_UNKNOWN(0), enum_HELLO(1), enum_BYE(2), enum_ERROR(3), enum_CMD(4), enum_ACK_EOF(5),
        enum_RDRCV(6), enum_RESEND(7);

        private final int value;

        WQ_NET_CMD_CODE(int value) { this.value = value; }

        public int getValue() { return value; }

        public static WQ_NET_CMD_CODE fromValue(int value)
        {
            for(WQ_NET_CMD_CODE code : values())
                if(code.value == value)
                    return code;
            // Unknown header codes map to enum_UNKNOWN, which unlike CMD codes is never null.
            return enum_UNKNOWN;
        }
    }

    /** The code inside a CMD command. */
    public enum WQ_NET_CMD_CMD_CODE
    {
        enum_CMD_GET_AD(1), enum_CMD_GET_NEXT_AD(2), enum_CMD_AD_IMAGE(3), enum_CMD_AD_PROPERTY(4);

        private final int value;

        WQ_NET_CMD_CMD_CODE(int value) { this.value = value; }

        public int getValue() { return value; }

        public static WQ_NET_CMD_CMD_CODE fromValue(int value)
        {
            for(WQ_NET_CMD_CMD_CODE code : values())
                if(code.value == value)
                    return code;
            // Null for an unknown code.
            return null;
        }
    }

    /**
     * Copies len bytes of src from srcPos into dest at destPos; returns 1, or 0 (nothing copied)
     * when either array is too short.
     */
    public static int copyFromBytes2Bytes(byte dest[], int destPos, byte src[], int srcPos, int len)
    {
        if(dest == null || src == null || len < 0 || destPos < 0 || srcPos < 0
                || destPos + len > dest.length || srcPos + len > src.length)
            return 0;
        System.arraycopy(src, srcPos, dest, destPos, len);
        return 1;
    }

    public static void setBytesZero(byte bytes[])
    {
        java.util.Arrays.fill(bytes, (byte)0);
    }

    public static boolean isZeroByte(byte bytes[])
    {
        for(byte b : bytes)
            if(b != 0)
                return false;
        return true;
    }

    public static int converFromByte2UnsignInt(byte b)
    {
        // For example, (byte)0xF0 gives 240, not -16.
        return b & 0xff;
    }

    public static byte[] int2Bytes(int value)
    {
        // ByteBuffer is big-endian by default, so 258 becomes 00 00 01 02.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static int bytes2Int(byte bytes[], int offset)
    {
        // Needs offset + 4 within the array, or wrap throws IndexOutOfBoundsException.
        return ByteBuffer.wrap(bytes, offset, 4).getInt();
    }

    public static byte[] long2Bytes(long value)
    {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static long bytes2Long(byte bytes[], int offset)
    {
        // Needs offset + 8 within the array, or wrap throws IndexOutOfBoundsException.
        return ByteBuffer.wrap(bytes, offset, 8).getLong();
    }
}
