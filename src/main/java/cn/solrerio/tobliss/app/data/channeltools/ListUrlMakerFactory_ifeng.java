/*
 * Hands out one shared list URL maker per ifeng emotion-section id and supplies the page-count
 * lookup those makers use. All ten makers are created when the class loads, so every channel with
 * the same id shares one instance and its public pageCnt field. getListUrlMaker maps each of the
 * ten ids to its maker and returns null for any other id. fetchPageCount downloads a section's
 * first list page and reads its page total, which the makers use to turn page numbers into
 * counted-down file names.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.channels.Channel.ListUrlMaker;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.util.net.NetHelper;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ActiveConnectionIsNotAvailable;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_CannotGetConnectionSource;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ResponseCodeIsNot200;

import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListUrlMakerFactory_ifeng {

	public final static int ListUrlMakerId_ifeng_qingganhuati = 1;
	public final static int ListUrlMakerId_ifeng_lianaimiji = 2;
	public final static int ListUrlMakerId_ifeng_jiatinghunyin = 3;
	public final static int ListUrlMakerId_ifeng_nanrenguandian = 4;
	public final static int ListUrlMakerId_ifeng_nvrentianxia = 5;
	public final static int ListUrlMakerId_ifeng_poxiguanxi = 6;
	public final static int ListUrlMakerId_ifeng_tongxingxianglian = 7;
	public final static int ListUrlMakerId_ifeng_xinliceshi = 8;
	public final static int ListUrlMakerId_ifeng_qingganbangzhu = 9;
	public final static int ListUrlMakerId_ifeng_zhuanjiazhuanlan = 10;
	/**
	 * Created once at class load and shared by every channel asking for the matching id.
	 */
	private static ListUrlMaker expertUrlMaker = new ExpertListUrlMaker();
	private static ListUrlMaker helpUrlMaker = new HelpListUrlMaker();
	private static ListUrlMaker psychTestUrlMaker = new IfengTestListUrlMaker();
	private static ListUrlMaker sameSexUrlMaker = new IfengHomogeneityListUrlMaker();
	private static ListUrlMaker motherInLawUrlMaker = new MotherInLawListUrlMaker();
	private static ListUrlMaker womanUrlMaker = new WomanListUrlMaker();
	private static ListUrlMaker manUrlMaker = new ManListUrlMaker();
	private static ListUrlMaker familyUrlMaker = new FamilyListUrlMaker();
	private static ListUrlMaker loveUrlMaker = new LoveListUrlMaker();
	private static ListUrlMaker topicUrlMaker = new IfengTopicListUrlMaker();

    /**
     * Returns the page total from a section's first list page, or 0 when the download fails or the
     * page has no total.
     */
    static int fetchPageCount(String firstPageUrl) {
        try {
            // The page is decoded with the platform default charset, not a charset declared by the
            // page.
            String html = new NetHelper(App.getApp()).downloadTxtFile2String(firstPageUrl, Charset.defaultCharset());
            // Takes the shortest text between the first "total=" and the next semicolon; for
            // example, "total=25;" yields 25.
            Pattern pat = Pattern.compile("total=(.*?);");
            Matcher m = pat.matcher(html);
            if (m.find()) {
                Debuger.log("listurlmaker_ifeng", "cnt=" + m.group(1));
                // A non-numeric match makes Integer.parseInt throw NumberFormatException, which
                // none of the catch clauses below handles.
                return Integer.parseInt(m.group(1));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception_CannotGetConnectionSource e) {
            e.printStackTrace();
        } catch (Exception_ActiveConnectionIsNotAvailable e) {
            e.printStackTrace();
        } catch (Exception_ResponseCodeIsNot200 e) {
            e.printStackTrace();
        }
        // Reached when no match is found or one of the caught network exceptions occurred.
        return 0;
    }

	static void debugLog(String msg) {
		Debuger.log("listurlmaker_ifeng", msg);
	}

	/**
	 * The id picks the maker; the returned object is the shared instance, not a fresh one per
	 * channel.
	 */
	public static ListUrlMaker getListUrlMaker(Channel chann, int id) {
		ListUrlMaker maker = null;
		switch (id) {

		case ListUrlMakerId_ifeng_qingganhuati:
			maker = topicUrlMaker;
			break;

		case ListUrlMakerId_ifeng_xinliceshi:
			maker = psychTestUrlMaker;
			break;

		case ListUrlMakerId_ifeng_tongxingxianglian:
			maker = sameSexUrlMaker;
			break;

		case ListUrlMakerId_ifeng_poxiguanxi:
			maker = motherInLawUrlMaker;
			break;

		case ListUrlMakerId_ifeng_nvrentianxia:
			maker = womanUrlMaker;
			break;

		case ListUrlMakerId_ifeng_nanrenguandian:
			maker = manUrlMaker;
			break;

		case ListUrlMakerId_ifeng_jiatinghunyin:
			maker = familyUrlMaker;
			break;

		case ListUrlMakerId_ifeng_lianaimiji:
			maker = loveUrlMaker;
			break;



		case ListUrlMakerId_ifeng_qingganbangzhu:
			maker = helpUrlMaker;
			break;

		case ListUrlMakerId_ifeng_zhuanjiazhuanlan:
			maker = expertUrlMaker;
			break;
		}

		return maker;
	}

}
