/*
 * Holds one entry from a channel's article list: title, link, key, day string, owning channel and
 * read flag. It also filters lists of such entries. select walks a raw ArrayList of them and keeps
 * those that pass the today and unread filters. The today filter compares each entry's datetime
 * string with a date formatted once and cached in a static field.
 */
package cn.solrerio.tobliss.app.uselib.articles;

import cn.solrerio.tobliss.app.uselib.channels.Channel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SimpleArticleInfo implements Serializable
{

	private String title;
	private Channel channel;
	private String url;

	private String key;
	private String datetime;
	private boolean readed;

	/**
	 * Set on the first select call that filters, then reused by later calls.
	 */
	private static String todayDate = null;

	/**
	 * Returns null for a null list, and the same list object when both flags are false. Otherwise
	 * it returns a new list; with todayOnly set, every entry's datetime must be non-null.
	 */
	public static ArrayList select(ArrayList all, boolean todayOnly,
			boolean unreadedOnly)
	{

		if (all == null)
			return null;

		if (!todayOnly && !unreadedOnly)
		{
			return all;
		}

		if (todayDate == null)
		{
			Calendar date = Calendar.getInstance();
			date.setTimeInMillis(System.currentTimeMillis());
			// The list parsers store days as yyyyMMdd, so 5 March 2013 gives "20130305".
			todayDate = new SimpleDateFormat("yyyyMMdd").format(date.getTime());
		}

		ArrayList selected = new ArrayList();

		for (int i = 0; i < all.size(); i++)
		{
			SimpleArticleInfo info = (SimpleArticleInfo) all.get(i);

			// An entry is dropped if it fails either active filter, so both flags together keep
			// only unread entries dated today.
			if ((todayOnly && !info.datetime.equals(todayDate))
					|| (unreadedOnly && info.isReaded()))
			{
				continue;
			}

			selected.add(info);

		}

		return selected;
	}

	public Channel getChannel()
	{
		return channel;
	}

	public String getDatetime()
	{
		return datetime;
	}

	public String getKey()
	{
		return key;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	public boolean isReaded()
	{
		return readed;
	}

	public void setChannel(Channel channel)
	{
		this.channel = channel;
	}

	public void setDatetime(String datetime)
	{
		this.datetime = datetime;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setReaded(boolean readed)
	{
		this.readed = readed;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public String toString()
	{
		return "SimpleArticleInfo [title=" + title + ", url=" + url + ", key="
				+ key + ", datetime=" + datetime + "]";
	}

}
