package com.bravator.sdk.protocol.cmd;

import java.nio.ByteBuffer;

/**
 * The conversation and sequence numbers of the packet header (see WQGlobal). The handler's
 * instance numbers what it sends; a parsed command carries the numbers it was sent with.
 */
public class WQTransferData
{

    public WQTransferData()
    {
    }

    WQTransferData(int conversation, int sequence)
    {
        this.conversation = conversation;
        this.sequence = sequence;
    }

    public synchronized void moveToNextConversation()
    {
        conversation++;
        // The first packet of the new conversation then carries sequence 1.
        sequence = 0;
    }

    /** The packet for cmd as the next one of this conversation. */
    public synchronized byte[] pack(WQCmdContentBase cmd)
    {
        // Bumped before packing, so the number sent is the one isReply checks against.
        sequence++;
        // A new packet has no reply yet; a late reply to an earlier one no longer matches.
        answered = false;
        return pack(cmd, conversation, sequence);
    }

    public static byte[] pack(WQCmdContentBase cmd, int conversation, int sequence)
    {
        byte body[] = cmd.getCmd();
        // Code at offset 0, conversation at 1, sequence at 5, body length at 9, as unpack reads
        // them; ByteBuffer writes the ints big-endian.
        return ByteBuffer.allocate(WQGlobal.WQ_HEADER_LENGTH + body.length).put(cmd.cmdCode)
                .putInt(conversation).putInt(sequence).putInt(body.length).put(body).array();
    }

    /** True once for the first reply to the last packet packed here; repeats and strays are false. */
    public synchronized boolean isReply(WQCmdContentBase reply)
    {
        WQTransferData t = reply.transferData;
        // answered turns a repeat of the same reply into false.
        if(answered || t == null || t.conversation != conversation || t.sequence != sequence)
            return false;
        answered = true;
        return true;
    }

    /**
     * The command in packet, or null when the packet is malformed. An unknown command code gives
     * a WQUnknownContent.
     */
    public static WQCmdContentBase unpack(byte packet[])
    {
        if(packet == null || packet.length < WQGlobal.WQ_HEADER_LENGTH)
            return null;
        int length = WQGlobal.bytes2Int(packet, 9);
        // A zero length, or one longer than the packet holds, is rejected; bytes past the length
        // are ignored.
        if(length < 1 || length > packet.length - WQGlobal.WQ_HEADER_LENGTH)
            return null;
        WQCmdContentBase cmd;
        switch(WQGlobal.WQ_NET_CMD_CODE.fromValue(WQGlobal.converFromByte2UnsignInt(packet[0])))
        {
        case enum_HELLO: cmd = new WQHelloContent(); break;
        case enum_BYE: cmd = new WQByeContent(); break;
        case enum_ERROR: cmd = new WQErrorContent(); break;
        case enum_CMD: cmd = new WQCommandContent(); break;
        case enum_ACK_EOF: cmd = new WQAckEofContent(); break;
        case enum_RDRCV: cmd = new WQRDRCVContent(); break;
        case enum_RESEND: cmd = new WQResendContent(); break;
        default: cmd = new WQUnknownContent();
        }
        // A new command's variable field is the empty one; it gets what the body length leaves.
        int fixed = cmd.contents.size() + 1;
        int variable = -1;
        for(int i = 0; i < cmd.contents.size(); i++)
        {
            int n = cmd.contents.get(i).length;
            // With several empty fields, the last one gets the leftover and the others stay empty.
            if(n == 0)
                variable = i;
            fixed += n;
        }
        // Example: Hello has 3 fields, so fixed = 4 delimiters + 1 + 1 = 6; a body length of 10
        // leaves 4 bytes for the publisher ID.
        if(variable >= 0)
        {
            // The body cannot even hold the fixed fields.
            if(length < fixed)
                return null;
            cmd.contents.set(variable, new byte[length - fixed]);
        }
        int end = WQGlobal.WQ_HEADER_LENGTH + length - 1;
        // importCmd must end exactly at the body's end; any other stop means the fields and the
        // length disagree.
        if(!cmd.checkFormat(packet, WQGlobal.WQ_HEADER_LENGTH, end)
                || cmd.importCmd(packet, WQGlobal.WQ_HEADER_LENGTH, end) != end + 1)
            return null;
        // The sender's numbers, kept for isReply to match.
        cmd.setTransferDate(new WQTransferData(WQGlobal.bytes2Int(packet, 1), WQGlobal.bytes2Int(packet, 5)));
        return cmd;
    }

    private int conversation;
    private int sequence;
    private boolean answered;
}
