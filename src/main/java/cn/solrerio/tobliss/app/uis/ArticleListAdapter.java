package cn.solrerio.tobliss.app.uis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;

import java.util.ArrayList;

/**
 * 文章列表(item_articlelist):标题、日期、频道名、已读标记
 */
public class ArticleListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Never null, because setArticles replaces a null list with an empty one.
	 */
	private ArrayList articles = new ArrayList();

	public ArticleListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is used by reference, not copied. Later changes by the caller show up after the
	 * next notify.
	 */
	public void setArticles(ArrayList articles) {
		this.articles = articles == null ? new ArrayList() : articles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public SimpleArticleInfo getItem(int position) {
		// Each element must be a SimpleArticleInfo, or this cast throws.
		return (SimpleArticleInfo) articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay the same across setArticles.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled row keeps its old values. That is why every field, including the read
		// marker's visibility, is set on each call.
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_articlelist, parent, false);
		SimpleArticleInfo info = getItem(position);
		((TextView) v.findViewById(R.id.item_articlelist_articletitle)).setText(info.getTitle());
		((TextView) v.findViewById(R.id.item_articlelist_datetime)).setText(info.getDatetime());
		((TextView) v.findViewById(R.id.item_articlelist_channelname)).setText(info.getChannel().getName());
		v.findViewById(R.id.item_articlelist_readed).setVisibility(info.isReaded() ? View.VISIBLE : View.GONE);
		return v;
	}
}
