/*
 * Describes one website: numeric id, icon id, full and short names, intro text and its list of
 * channels. It is a serializable bean with plain getters and setters and no checks.
 */
package cn.solrerio.tobliss.app.uselib.website;

import java.io.Serializable;
import java.util.ArrayList;

public class Website implements Serializable
{

	private int id;
	private int iconId;
	private String name;
	private String shortName;
	private String intro;
	/**
	 * Raw list whose element type is not enforced; it stays null until setChannels is called.
	 */
	private ArrayList channels;

	public ArrayList getChannels()
	{
		return channels;
	}

	public int getIconId()
	{
		return iconId;
	}

	public int getId()
	{
		return id;
	}

	public String getIntro()
	{
		return intro;
	}

	public String getName()
	{
		return name;
	}

	public String getShortName()
	{
		return shortName;
	}

	public void setChannels(ArrayList channels)
	{
		this.channels = channels;
	}

	public void setIconId(int iconId)
	{
		this.iconId = iconId;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setIntro(String intro)
	{
		this.intro = intro;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}
}
