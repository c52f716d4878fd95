/*
 * Extends NetHelper with downloads whose XML response is parsed straight into collections by
 * XmlTool. Each method opens the stream with 500 ms connect and read timeouts, far shorter than
 * the 5000 ms default, passes it to the parser, and closes it in a finally block whether parsing
 * succeeds or throws.
 */
package cn.solrerio.tools.appFrame.util.net;

import android.content.Context;

import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ActiveConnectionIsNotAvailable;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_CannotGetConnectionSource;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ResponseCodeIsNot200;
import cn.solrerio.tools.appFrame.util.xml.XmlTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NetHelper_Adv extends NetHelper{
    
    public NetHelper_Adv(Context context) {
        super(context);
    }

    public HashMap downLv1Xml2Obj(String url) throws Exception_ActiveConnectionIsNotAvailable,
            Exception_CannotGetConnectionSource, Exception_ResponseCodeIsNot200, IOException, ParserConfigurationException,
            SAXException {
        InputStream is = null;
        try {
            log("in downLv1Xml2Obj");
            is = this.getInputStream(url, 500, 500);
            log("in downLv1Xml2Obj has getInputStream");
            // Parser and network exceptions propagate to the caller after the finally block has
            // closed the stream.
            HashMap re = XmlTool.phraseLv1XmlInputStrem2Object(is);
            log("in downLv1Xml2Obj has parse HashMap");
            return re;
        }finally{
            if (is!=null) {
                try {
                    // A failure to close is ignored so it cannot replace the parsed result or the
                    // original exception.
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    public ArrayList downLv21Xml2Obj(String url)throws Exception_ActiveConnectionIsNotAvailable,
    Exception_CannotGetConnectionSource, Exception_ResponseCodeIsNot200, IOException, ParserConfigurationException,
    SAXException{
        InputStream is = null;
        try {
            is = this.getInputStream(url, 500, 500);
            // Same flow as downLv1Xml2Obj but parsed into a list; the stream is still closed when
            // parsing throws.
            return XmlTool.phraseLv21XmlInputStrem2Object(is);
        } finally{
            if (is!=null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    
}
