/*
 * Contract for providers of a channel's hottest, newest or unread articles, each with an overload
 * that takes a count.
 */
package cn.solrerio.tobliss.app.uselib.channels;

import java.util.ArrayList;

public interface IChannelContentProvider
{

	public ArrayList getHotestArticles();

	public ArrayList getHotestArticles(int count);

	public ArrayList getNewestArticles();

	public ArrayList getNewestArticles(int count);

	public ArrayList getUnreadedArticles();

	public ArrayList getUnreadedArticles(int count);
	

}
