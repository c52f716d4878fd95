/*
 * Static factories that build protocol content objects by creating each one and filling it through
 * its setters from the arguments. GenCMD takes either raw bytes or a string, which is converted
 * with the platform default charset. GenBye and GenErr narrow the int status to a byte. GenHello
 * always sets version 1, 0.
 */
package com.bravator.sdk.protocol.cmd;

public class WQCMDGenerator
{

    public WQCMDGenerator()
    {
    }

    public static WQAckEofContent GenAckEof(int fileSeqNum, int totalPartNum, long crcCode)
    {
        WQAckEofContent ackEof = new WQAckEofContent();
        ackEof.setCRCCode(crcCode);
        ackEof.setFileSeqNum(fileSeqNum);
        ackEof.setTotalPartNum(totalPartNum);
        return ackEof;
    }

    public static WQByeContent GenBye(int statusCode, byte detailStatusCode[], String detailMessage)
    {
        WQByeContent bye = new WQByeContent();
        // The cast keeps only the low 8 bits, so 300 becomes 44 and 200 becomes -56.
        bye.setStatusCode((byte)statusCode);
        bye.setDetailStatusCode(detailStatusCode);
        bye.setDetailMessage(detailMessage);
        return bye;
    }

    public static WQCommandContent GenCMD(WQGlobal.WQ_NET_CMD_CMD_CODE code, String content)
    {
        // getBytes() uses the platform default charset, so non-ASCII profiles encode differently
        // across devices.
        return GenCMD(code, content.getBytes());
    }

    public static WQCommandContent GenCMD(WQGlobal.WQ_NET_CMD_CMD_CODE code, byte content[])
    {
        WQCommandContent cmdContent = new WQCommandContent();
        cmdContent.setCMDContentCode(code);
        cmdContent.setContent(content);
        return cmdContent;
    }

    public static WQErrorContent GenErr(int statusCode, byte detailStatusCode[], String detailMessage)
    {
        WQErrorContent err = new WQErrorContent();
        err.setStatusCode((byte)statusCode);
        err.setDetailStatusCode(detailStatusCode);
        err.setDetailMessage(detailMessage);
        return err;
    }

    public static WQHelloContent GenHello(String publisherID)
    {
        WQHelloContent hello = new WQHelloContent();
        hello.setPublisherID(publisherID);
        // The version is fixed at (1, 0) whatever the caller passes.
        hello.setVersionNum(1, 0);
        return hello;
    }

    public static WQRDRCVContent GenRdrcv(int fileSeqNum)
    {
        WQRDRCVContent rdrcv = new WQRDRCVContent();
        rdrcv.setFileSeqNum(fileSeqNum);
        return rdrcv;
    }

    public static WQResendContent GenResend(int fileSeqNum)
    {
        WQResendContent resend = new WQResendContent();
        resend.setFileSeqNum(fileSeqNum);
        return resend;
    }

    public static WQUnknownContent GenUnknow()
    {
        return new WQUnknownContent();
    }
}
