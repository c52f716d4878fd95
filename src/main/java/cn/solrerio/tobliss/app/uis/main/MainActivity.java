package cn.solrerio.tobliss.app.uis.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.data.Page1DataLoader;
import cn.solrerio.tobliss.app.uis.ArticleListAdapter;
import cn.solrerio.tobliss.app.uis.articleview.ArticleViewAcitivity;
import cn.solrerio.tobliss.app.uis.channelview.ChannelViewActivity;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.website.Website;
import cn.solrerio.tobliss.db.tables.TableHolder_readLogs;
import cn.solrerio.tobliss.pullMsg.PullTask4Admsg;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.activityFrame.AbstractProccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * 主界面:各网站及其频道,以及各频道第一页组成的"最新文章"抽屉
 */
public class MainActivity extends Activity implements Page1DataLoader.DataLoadListener {
	static final String PREFS_NAME = "mainview_set";
	static final String KEY_HIDEREADED = "hidereaded";
	static final String KEY_ONLYTODAY = "onlyshowtoday";
	static final String KEY_AUTOCHECKNEWEST = "autochecknewest";
	/**
	 * The loader is paused under this key in onPause and released under the same key in onResume.
	 */
	private static final String PAUSE_KEY = "mainview";

	final Page1DataLoader page1DataLoader = new Page1DataLoader();
	/**
	 * An empty subclass. Its resources are released in onDestroy.
	 */
	final AbstractProccessor processor = new AbstractProccessor() {
	};
	/** 广告消息每次启动只取一次,在主界面成为当前界面之后 */
	boolean adMsgPulled;
	ArrayList<Website> websites;
	/** 正在加载第一页的频道 */
	final HashSet<Channel> loadingChannels = new HashSet<Channel>();
	/** 已加载频道的第一页文章 */
	final ArrayList newestArticles = new ArrayList();

	boolean hideReaded;
	boolean onlyShowToday;
	boolean autoCheckNewest;

	ExpandableListView exListView;
	WebsiteListAdapter websiteAdapter;
	ArticleListAdapter newestAdapter;
	TextView newestLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		hideReaded = sp.getBoolean(KEY_HIDEREADED, false);
		onlyShowToday = sp.getBoolean(KEY_ONLYTODAY, false);
		// Auto-check defaults to on when nothing has been stored.
		autoCheckNewest = sp.getBoolean(KEY_AUTOCHECKNEWEST, true);

		websites = App.getApp().getDatas().getWebsites();
		exListView = (ExpandableListView) findViewById(R.id.main_exlistview);
		websiteAdapter = new WebsiteListAdapter();
		exListView.setAdapter(websiteAdapter);
		// Every website group starts expanded.
		for (int i = 0; i < websites.size(); i++) {
			exListView.expandGroup(i);
		}
		exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Intent intent = new Intent(MainActivity.this, ChannelViewActivity.class);
				// The Channel is passed as the "channel" extra that the channel screen reads.
				intent.putExtra("channel", websiteAdapter.getChild(groupPosition, childPosition));
				startActivity(intent);
				return true;
			}
		});

		newestLoading = (TextView) findViewById(R.id.main_newest_loading);
		newestAdapter = new ArticleListAdapter(this);
		ListView newestList = (ListView) findViewById(R.id.main_newest_listview);
		newestList.setAdapter(newestAdapter);
		newestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem reads the adapter's filtered and sorted list, which matches the clicked
				// row.
				startActivity(new Intent(MainActivity.this, ArticleViewAcitivity.class)
						.putExtra("feed", newestAdapter.getItem(position)));
			}
		});

		// Registered before any load starts, so no callback is missed.
		page1DataLoader.addDataListener(this);
		if (autoCheckNewest) {
			page1DataLoader.asyncLoadPage1();
		} else {
			// 不自动检查时,打开抽屉才开始加载
			((SlidingDrawer) findViewById(R.id.slidingdrawer_newest))
					.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
						@Override
						public void onDrawerOpened() {
							// 加载中再次打开抽屉不重新加载
							if (page1DataLoader.getState() != Page1DataLoader.STATE_LOADING) {
								page1DataLoader.asyncLoadPage1();
							}
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getApp().getActivitysHolder().regCurrentActivity(this);
		// The pull happens on the first resume, not in onCreate. The flag is an instance field, so
		// a recreated activity pulls again.
		if (!adMsgPulled) {
			adMsgPulled = true;
			new PullTask4Admsg(this, processor).execute();
		}
		// Paired with requestPause in onPause under the same key.
		page1DataLoader.releasePauseRequest(PAUSE_KEY);
		// 从文章界面返回时,已读标记以阅读记录为准
		TableHolder_readLogs readLogs = App.getApp().getAllTableHolders().getTableHolder_readLog();
		for (int i = 0; i < newestArticles.size(); i++) {
			SimpleArticleInfo info = (SimpleArticleInfo) newestArticles.get(i);
			info.setReaded(readLogs.isReaded(info.getKey()));
		}
		showNewest();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开主界面时让出网络
		page1DataLoader.requestPause(PAUSE_KEY);
	}

	@Override
	protected void onDestroy() {
		// Loads are cancelled before the processor releases its resources.
		page1DataLoader.cancelLoad();
		processor.releaseResource();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.main_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		showSettingsDialog();
		return true;
	}

	void showSettingsDialog() {
		final View view = getLayoutInflater().inflate(R.layout.dialogview_set_mainview, null);
		final CheckBox hide = (CheckBox) view.findViewById(R.id.dialog_set_main_hidereaded);
		final CheckBox today = (CheckBox) view.findViewById(R.id.dialog_set_main_onlyshowtoday);
		final CheckBox auto = (CheckBox) view.findViewById(R.id.dialog_set_main_autochecknewest);
		hide.setChecked(hideReaded);
		today.setChecked(onlyShowToday);
		auto.setChecked(autoCheckNewest);
		new AlertDialog.Builder(this).setTitle(R.string.main_settings).setView(view)
				.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideReaded = hide.isChecked();
						onlyShowToday = today.isChecked();
						autoCheckNewest = auto.isChecked();
						getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
								.putBoolean(KEY_HIDEREADED, hideReaded)
								.putBoolean(KEY_ONLYTODAY, onlyShowToday)
								.putBoolean(KEY_AUTOCHECKNEWEST, autoCheckNewest).commit();
						// Only the newest list is redrawn. A changed auto-check setting takes
						// effect the next time this activity is created.
						showNewest();
					}
				}).setNegativeButton(R.string.common_cancel, null).show();
	}

	/** 按设置筛选最新文章,日期新的在前 */
	void showNewest() {
		// The result is copied, so sorting never reorders newestArticles.
		ArrayList shown = new ArrayList(SimpleArticleInfo.select(newestArticles, onlyShowToday, hideReaded));
		Collections.sort(shown, new Comparator<SimpleArticleInfo>() {
			@Override
			public int compare(SimpleArticleInfo a, SimpleArticleInfo b) {
				// This is a plain string comparison, newest first. It matches date order only when
				// every datetime uses one fixed-width, largest-unit-first format.
				return b.getDatetime().compareTo(a.getDatetime());
			}
		});
		newestAdapter.setArticles(shown);
	}

	// Page1DataLoader.DataLoadListener
	@Override
	public void onArticleListLoading(Channel channel, int pageNo) {
		// A HashSet, so a channel is marked once however many loading callbacks arrive. The
		// channel's equals and hashCode decide what counts as the same channel.
		loadingChannels.add(channel);
		websiteAdapter.notifyDataSetChanged();
	}

	@Override
	public void onArticleListLoaded(Channel channel, int pageNo) {
		loadingChannels.remove(channel);
		// Read back from the channel's cache. Null leaves the newest list unchanged, but the
		// loading mark is still cleared.
		ArrayList list = channel.getSimpleArticlesInfosListFromCache(pageNo);
		if (list != null) {
			channel.setArticleList_page1(list);
			// Appended per channel. A channel loaded twice contributes its articles twice.
			newestArticles.addAll(list);
			showNewest();
		}
		websiteAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAllArticleListLoaded() {
		// Hides only the loading text. Articles were already added per channel as each one loaded.
		newestLoading.setVisibility(View.GONE);
	}

	/** 网站为组,频道为子项 */
	class WebsiteListAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return websites.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return getGroup(groupPosition).getChannels().size();
		}

		@Override
		public Website getGroup(int groupPosition) {
			return websites.get(groupPosition);
		}

		@Override
		public Channel getChild(int groupPosition, int childPosition) {
			return (Channel) getGroup(groupPosition).getChannels().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are the channels' own ids, which the stable-id claim below relies on.
			return getChild(groupPosition, childPosition).getId();
		}

		@Override
		public boolean hasStableIds() {
			// Holds because group ids are positions in the website list and child ids are channel
			// ids.
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: LayoutInflater.from(MainActivity.this).inflate(R.layout.main_mainlist_item_website, parent, false);
			Website website = getGroup(groupPosition);
			((ImageView) v.findViewById(R.id.main_mainlist_item_website_img)).setImageResource(website.getIconId());
			((TextView) v.findViewById(R.id.main_mainlist_item_website_textview)).setText(website.getName());
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// The channel row layout must inflate to a TextView, or this cast fails.
			TextView v = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(MainActivity.this).inflate(R.layout.main_mainlist_item_channel, parent, false));
			Channel channel = getChild(groupPosition, childPosition);
			// A channel that is still loading shows its name followed by the loading label in
			// parentheses.
			v.setText(loadingChannels.contains(channel)
					? channel.getName() + " (" + getString(R.string.channel_loading) + ")" : channel.getName());
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
