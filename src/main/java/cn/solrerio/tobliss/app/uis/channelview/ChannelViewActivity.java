package cn.solrerio.tobliss.app.uis.channelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.uis.ArticleListAdapter;
import cn.solrerio.tobliss.app.uis.articleview.ArticleViewAcitivity;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.db.tables.TableHolder_readLogs;
import cn.solrerio.tools.appFrame.App;

import java.util.ArrayList;

/**
 * 频道界面:一个频道的文章列表,按页浏览(上一页/下一页),已装载的页取自频道的页缓存
 */
public class ChannelViewActivity extends Activity {
	static final String PREFS_NAME = "channelview_set";
	static final String KEY_HIDEREADED = "hidereaded";

	Channel channel;
	/** 正在显示的页码 */
	int pageNo;
	/** 当前页的全部文章(未筛选) */
	ArrayList articles;
	boolean hideReaded;

	TextView channelName;
	ListView listView;
	ArticleListAdapter adapter;
	Button prePage;
	Button nextPage;
	ProgressBar loadingProgress;
	TextView loadingText;
	Button loadingRetry;

	ListLoadTask loadTask;
	/** 正在装载或装载失败的页码 */
	int loadingPageNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channelview);

		// The caller must pass a Channel as "channel". Every page lookup and load below goes
		// through it.
		channel = (Channel) getIntent().getSerializableExtra("channel");
		hideReaded = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_HIDEREADED, false);

		channelName = (TextView) findViewById(R.id.channelview_textview_channelname);
		channelName.setText(channel.getName());
		listView = (ListView) findViewById(R.id.channelview_listview);

		// 列表末尾的装载项:装载中显示进度,失败时显示重试
		View loadingItem = getLayoutInflater().inflate(R.layout.item_loading, listView, false);
		loadingProgress = (ProgressBar) loadingItem.findViewById(R.id.item_loading_progressbar);
		loadingText = (TextView) loadingItem.findViewById(R.id.item_loading_textview);
		loadingRetry = (Button) loadingItem.findViewById(R.id.item_loading_btn);
		// The footer is not selectable, so taps on the loading row never reach the item listener.
		listView.addFooterView(loadingItem, null, false);

		adapter = new ArticleListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openArticle((SimpleArticleInfo) parent.getItemAtPosition(position));
			}
		});

		prePage = (Button) findViewById(R.id.channelview_prepage);
		nextPage = (Button) findViewById(R.id.channelview_nextpage);
		prePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons are disabled at the ends and while a load runs. So these calls
				// never ask for page 0 or start a second load.
				showPage(pageNo - 1);
			}
		});
		nextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(pageNo + 1);
			}
		});
		loadingRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the page that failed, not the page on screen.
				showPage(loadingPageNo);
			}
		});

		// Hidden until the first load starts, so an empty list shows no status row.
		showLoadingItem(false, false);
		showPage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getApp().getActivitysHolder().regCurrentActivity(this);
		// 从文章界面返回时,已读标记可能已变
		showArticles();
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// cancel(true) interrupts the fetch. onPostExecute is then skipped, so no views are
			// touched after destroy.
			loadTask.cancel(true);
		}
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
		final View view = getLayoutInflater().inflate(R.layout.dialogview_set_channelview, null);
		final CheckBox hide = (CheckBox) view.findViewById(R.id.dialog_set_channel_hidereaded);
		hide.setChecked(hideReaded);
		new AlertDialog.Builder(this).setTitle(R.string.main_settings).setView(view)
				.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideReaded = hide.isChecked();
						getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
								.putBoolean(KEY_HIDEREADED, hideReaded).commit();
						showArticles();
					}
				}).setNegativeButton(R.string.common_cancel, null).show();
	}

	/** 显示第n页:已缓存的直接显示,否则从网络装载 */
	void showPage(int n) {
		// Null means the page is not cached. In that case it is fetched in the background.
		ArrayList list = channel.getSimpleArticlesInfosListFromCache(n);
		if (list != null) {
			channel.setCurrentPageNo(n);
			setPage(n, list);
		} else {
			loadPage(n);
		}
	}

	void setPage(int n, ArrayList list) {
		pageNo = n;
		articles = list;
		showLoadingItem(false, false);
		showArticles();
		// Each new page starts scrolled to the top.
		listView.setSelection(0);
	}

	/** 当前页按设置筛选后显示,已读标记取自阅读记录 */
	void showArticles() {
		if (articles != null) {
			TableHolder_readLogs readLogs = App.getApp().getAllTableHolders().getTableHolder_readLog();
			for (int i = 0; i < articles.size(); i++) {
				SimpleArticleInfo info = (SimpleArticleInfo) articles.get(i);
				// Marks are refreshed on the unfiltered list, so hiding read items uses the
				// current log.
				info.setReaded(readLogs.isReaded(info.getKey()));
			}
			// The false means no today-only filter here. Only read items can be hidden in this
			// view.
			adapter.setArticles(SimpleArticleInfo.select(articles, false, hideReaded));
			channelName.setText(getString(R.string.channel_title, channel.getName(), pageNo));
		}
		updatePageButtons();
	}

	/** 装载中两个按钮都不可用;第一页没有上一页,频道已知页数时最后一页没有下一页 */
	void updatePageButtons() {
		// loadTask is non-null exactly while a load runs, because onPostExecute clears it.
		boolean idle = loadTask == null;
		prePage.setEnabled(idle && pageNo > 1);
		int pageCnt = channel.getPageCnt();
		// pageNo > 0 keeps next disabled before any page is shown. A count of 0 or less means
		// unknown, so next stays enabled. With a count of 5, page 5 disables it.
		nextPage.setEnabled(idle && pageNo > 0 && (pageCnt <= 0 || pageNo < pageCnt));
	}

	void showLoadingItem(boolean loading, boolean failed) {
		loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		loadingText.setVisibility(loading || failed ? View.VISIBLE : View.GONE);
		// The text is set even while hidden. The failure text appears only when failed is true.
		loadingText.setText(loading ? R.string.common_watingloaddata : R.string.channel_loadfail);
		loadingRetry.setVisibility(failed ? View.VISIBLE : View.GONE);
	}

	void loadPage(int n) {
		// Remembered so the retry button can ask for the same page again.
		loadingPageNo = n;
		loadTask = new ListLoadTask();
		showLoadingItem(true, false);
		updatePageButtons();
		// Scrolls to the footer so the loading indicator is in view.
		listView.setSelection(listView.getCount() - 1);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, n);
	}

	void openArticle(SimpleArticleInfo info) {
		Intent intent = new Intent(this, ArticleViewAcitivity.class);
		intent.putExtra("feed", info);
		startActivity(intent);
	}

	/**
	 * 后台从网络装载一页;失败时频道的当前页和缓存不变,界面仍显示原来的页
	 */
	class ListLoadTask extends AsyncTask<Integer, Void, ArrayList> {
		private int n;

		@Override
		protected ArrayList doInBackground(Integer... params) {
			// Stored for onPostExecute, which AsyncTask runs on the UI thread after this returns.
			n = params[0];
			return channel.getSimpleArticlesInfosListFromNet(n);
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			// Cleared first so updatePageButtons, whether called directly or through setPage, sees
			// the screen as idle.
			loadTask = null;
			if (result != null) {
				setPage(n, result);
			} else {
				// pageNo and articles still describe the earlier page, which stays listed above
				// the retry row.
				showLoadingItem(false, true);
				updatePageButtons();
			}
		}
	}
}
