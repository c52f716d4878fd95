/*
 * Lazily builds the website list. The first site is always built, but it is added and its last
 * channel id adopted only when one config switch is on.
 */
package cn.solrerio.tobliss.app.data;

import cn.solrerio.tobliss.app.uselib.website.Website;
import cn.solrerio.tobliss.pullMsg.beans.AppConfig;
import cn.solrerio.tools.appFrame.App;

import java.util.ArrayList;

public class Datas
{
	private int channelCount = 0;
	
	private ArrayList<Website> websites;
	
	public ArrayList<Website> getWebsites()
	{
		if (websites == null)
		{
			initWebsites();
		}
		return websites;
	}
	
	
	public void initWebsites()
	{
		websites = new ArrayList<Website>();
		
		Data_qq dataCtl = new Data_qq();
		
		Website website = dataCtl.getWebsites(channelCount);
		
		AppConfig config = App.getApp().getAppConfig();
		if(config.isAdFunction_autobrow_airad())
		{
			websites.add(website);
			
			channelCount = dataCtl.getChannelCnt();
		}
		
		if (config.isAdFunction_autobrow_weiqian())
		{
			Data_ifeng dataCtl_ifeng = new Data_ifeng();
			
			// On the first build this is 0 if the first site was skipped, giving ids 1 to 10, or
			// 6, giving ids 7 to 16.
			website = dataCtl_ifeng.getWebsites(channelCount);
			websites.add(website);
		}
	}
}
