package cn.solrerio.tobliss.app.uis.articleview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.ad.ADController;
import cn.solrerio.tobliss.app.uselib.CharsetParser;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import cn.solrerio.tobliss.app.uselib.channels.ArticleParseResult;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.util.net.NetHelper;

import com.mt.airad.AirAD;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 文章界面:智能模式(解析后的正文,分页缓存,页尾"tobliss:N"翻页)或原网页模式
 */
public class ArticleViewAcitivity extends Activity {
	/** 原网页,连续浏览 */
	static final int MODE_CONTINUOUS = 1;
	/** 解析正文,分页阅读 */
	static final int MODE_PAGING = 2;

	static final String PREFS_NAME = "articleview_set";

	/** 本次启动的广告计数 */
	static ADController adController;

	SimpleArticleInfo feed;
	String html;
	ArticleParseResult parseResult;
	/** 各页正文与页尾,按页序 */
	final ArrayList<String> pageContents = new ArrayList<String>();
	final ArrayList<String> pageTails = new ArrayList<String>();

	WebView articleWebView;
	WebView pageWebView;
	ProgressTask progressTask;
	AirAD adView;

	int readMode;
	boolean showHyperlink;
	boolean showImage;
	boolean blockImages;

	static void Log(String msg) {
		Debuger.log("articleview", msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. Otherwise the call throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.articleview);

		// The caller must pass a SimpleArticleInfo as "feed". Without it, the next line fails.
		feed = (SimpleArticleInfo) getIntent().getSerializableExtra("feed");
		setTitle(feed.getTitle());

		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Paged mode is the default when nothing has been stored yet.
		readMode = sp.getInt("readmode", MODE_PAGING);
		showHyperlink = sp.getBoolean("showhyperlink", false);
		showImage = sp.getBoolean("showimage", true);
		blockImages = sp.getBoolean("blockimages", false);

		articleWebView = (WebView) findViewById(R.id.articleview_webview);
		pageWebView = (WebView) findViewById(R.id.articleview_webview2);
		articleWebView.setWebViewClient(new LinkWebViewClient(this));
		pageWebView.setWebViewClient(new PageWebViewClient(this));
		// Set on both views so the image setting holds in either mode.
		articleWebView.getSettings().setBlockNetworkImage(blockImages);
		pageWebView.getSettings().setBlockNetworkImage(blockImages);

		// The field is static and outlives this activity. That is why the controller gets the
		// application context rather than this one.
		if (adController == null) {
			adController = new ADController(getApplicationContext());
		}
		// When ads are closed, adView stays null and nothing is added to the footer.
		if (!adController.isCloseAd(this)) {
			AirAD.setGlobalParameter(ADController.KEY_AIRAD, false);
			adView = new AirAD(this);
			// 收到广告后才显示
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdBannerListener(this));
			((ViewGroup) findViewById(R.id.adLayout_foot)).addView(adView);
		}

		if (readMode == MODE_CONTINUOUS) {
			// Continuous mode loads the original page directly. It skips parsing and the fake
			// progress bar.
			articleWebView.setVisibility(View.INVISIBLE);
			pageWebView.setVisibility(View.VISIBLE);
			pageWebView.loadUrl(feed.getUrl());
		} else {
			// The tag holds the page the reader wants. It is set to 1 before loading starts, so
			// PageLoadTask knows which page to show once it arrives.
			articleWebView.setTag(1);
			// onCreate already runs on the UI thread, so the launcher runs right away instead of
			// being posted.
			runOnUiThread(new ProgressTaskLauncher(this));
			// Uses the thread pool so the load does not wait behind other AsyncTasks on the serial
			// executor.
			new PageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getApp().getActivitysHolder().regCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Marking the task completed lets the progress loop end instead of ticking on after the
		// activity is gone.
		if (progressTask != null) {
			progressTask.completed = true;
		}
		super.onDestroy();
	}

	/** 按文章频道的字符集下载;未校验过的频道遇乱码时按网页声明的字符集重取并保存 */
	String fetchHtml(String url) {
		Channel channel = feed.getChannel();
		String charsetName = channel.getCharsetName_articl();
		String result = download(url, charsetName);
		// Only the first successful fetch for a channel checks for garbled text. The channel is
		// marked checked even when no new charset is found, so the check never repeats.
		if (result != null && !channel.isCharsetChecked_article()) {
			if (CharsetParser.isIncludeFailCode(result)) {
				String newCharsetName = CharsetParser.parseCharsetFromHtml(result);
				if (newCharsetName != null && !newCharsetName.equalsIgnoreCase(charsetName)) {
					channel.setCharsetName_articl(newCharsetName);
					channel.saveCharsetName_article(newCharsetName);
					// Fetched once more with the declared charset. If this second download fails,
					// the result is null even though the first one succeeded.
					result = download(url, newCharsetName);
				}
			}
			channel.setCharsetChecked_article(true);
		}
		return result;
	}

	private static String download(String url, String charsetName) {
		try {
			// Charset.forName throws for an unknown name. That failure, like any network error, is
			// logged and returns null.
			return new NetHelper(App.getApp()).downloadTxtFile2String(url, Charset.forName(charsetName));
		} catch (Exception e) {
			Log("fetch failed,url=" + url + ",e=" + e);
			return null;
		}
	}

	/** 显示已缓存的第pageNo页(从1起) */
	void showPage(int pageNo) {
		// pageNo must already be cached. Both lists are indexed at pageNo - 1 and grow together.
		articleWebView.setTag(pageNo);
		articleWebView.loadDataWithBaseURL(feed.getChannel().getWebHost(),
				pageContents.get(pageNo - 1) + pageTails.get(pageNo - 1), "text/html", "utf-8", null);
		// Showing any page ends the fake progress bar.
		if (progressTask != null) {
			progressTask.completed = true;
		}
		// Only the first page shown writes to the read log. Later pages skip the write.
		if (!feed.isReaded()) {
			mark(feed.getUrl());
			feed.setReaded(true);
		}
	}

	/** 翻到第pageNo页;尚未缓存的页到达时由PageLoadTask显示 */
	void goToPage(int pageNo) {
		articleWebView.setTag(pageNo);
		// A page not yet cached only updates the tag. It is shown when it arrives.
		if (pageNo <= pageContents.size()) {
			showPage(pageNo);
		}
	}

	/** 页尾页码,当前页不带链接 */
	static String buildPageTail(int currentPageNo, int pageCnt) {
		// For page 2 of 3 this gives <p><a href="tobliss:1">[1]</a> <b>[2]</b> <a
		// href="tobliss:3">[3]</a> </p>. A pageCnt of 0 gives <p></p>.
		StringBuilder tail = new StringBuilder("<p>");
		for (int i = 1; i <= pageCnt; i++) {
			tail.append(i == currentPageNo ? "<b>[" + i + "]</b> " : "<a href=\"tobliss:" + i + "\">[" + i + "]</a> ");
		}
		return tail.append("</p>").toString();
	}

	/** 记入阅读记录 */
	static void mark(String url) {
		App.getApp().getAllTableHolders().getTableHolder_readLog().logReadArticle(url);
	}

	static void saveConfig(ArticleViewAcitivity activity) {
		// commit writes synchronously on the calling thread.
		activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("readmode", activity.readMode)
				.putBoolean("showhyperlink", activity.showHyperlink)
				.putBoolean("showimage", activity.showImage)
				.putBoolean("blockimages", activity.blockImages).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.main_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only one menu item is added, so any selection opens this dialog.
		View view = getLayoutInflater().inflate(R.layout.dialogview_set_articleview, null);
		((RadioButton) view.findViewById(readMode == MODE_CONTINUOUS ? R.id.dialog_set_article_viewtype_original
				: R.id.dialog_set_article_viewtype_smart)).setChecked(true);
		((CheckBox) view.findViewById(R.id.dialog_set_article_smart_keepahref)).setChecked(showHyperlink);
		((CheckBox) view.findViewById(R.id.dialog_set_article_smart_showpics)).setChecked(showImage);
		((CheckBox) view.findViewById(R.id.dialog_set_article_hidepic_anyhow)).setChecked(blockImages);
		new AlertDialog.Builder(this).setTitle(R.string.main_settings).setView(view)
				.setPositiveButton(R.string.common_ok, new SettingsDialogClickListener(this))
				.setNegativeButton(R.string.common_cancel, null).show();
		return true;
	}

	/** 返回键:先在打开的网页中后退,智能模式下再回到正文 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only while the original-page view is showing. Otherwise the default
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && pageWebView.getVisibility() == View.VISIBLE) {
			if (pageWebView.canGoBack()) {
				pageWebView.goBack();
				return true;
			}
			// In continuous mode, with no history left, back falls through and closes the
			// activity.
			if (readMode == MODE_PAGING) {
				pageWebView.setVisibility(View.INVISIBLE);
				articleWebView.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
