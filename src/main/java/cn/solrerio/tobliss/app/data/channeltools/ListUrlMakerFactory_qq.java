/*
 * Hands out one shared list URL maker per Tencent channel id, all created when the class loads,
 * and returns null for any other id.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uselib.channels.Channel.ListUrlMaker;

public class ListUrlMakerFactory_qq {
	public final static int ListUrlMakerId_tentcent_love = 1;
	public final static int ListUrlMakerId_tentcent_dskj = 2;
	public final static int ListUrlMakerId_tentcent_marry = 3;
	public final static int ListUrlMakerId_tentcent_jdys = 4;
	public final static int ListUrlMakerId_tentcent_mxqg = 5;
	public final static int ListUrlMakerId_tentcent_xjj = 6;
	/**
	 * Each maker is a single instance shared by every channel using the same id, so per-call state
	 * in a maker is seen by all of them.
	 */
	private static ListUrlMaker xjjUrlMaker = new QqJujiaoListUrlMaker();
	private static ListUrlMaker mxqgUrlMaker = new QqMxqgListUrlMaker();
	private static ListUrlMaker jdysUrlMaker = new QqYinsiListUrlMaker();
	private static ListUrlMaker marryUrlMaker = new QqHunyinListUrlMaker();
	private static ListUrlMaker dskjUrlMaker = new QqDskjListUrlMaker();
	private static ListUrlMaker loveUrlMaker = new QqLablListUrlMaker();

	/**
	 * Each of the six id constants has its own case; the constants are 1 to 6, so any value
	 * outside that range falls through to null.
	 */
	public static ListUrlMaker getListUrlMaker(int id) {
		ListUrlMaker maker = null;

		switch (id) {
		case ListUrlMakerId_tentcent_jdys:
			maker = jdysUrlMaker;
			break;

		case ListUrlMakerId_tentcent_xjj:
			maker = xjjUrlMaker;
			break;

		case ListUrlMakerId_tentcent_love:
			maker = loveUrlMaker;
			break;

		case ListUrlMakerId_tentcent_marry:
			maker = marryUrlMaker;
			break;

		case ListUrlMakerId_tentcent_mxqg:
			maker = mxqgUrlMaker;
			break;

		case ListUrlMakerId_tentcent_dskj:
			maker = dskjUrlMaker;
			break;
		}

		return maker;
	}

}
