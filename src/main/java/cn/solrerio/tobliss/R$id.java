package cn.solrerio.tobliss;

/**
 * Generated view IDs in the 0x7f05 block; the order in the file is alphabetical, not numeric, so
 * the values are not sequential.
 */
public final class R$id {
    /**
     * Each value must stay unique within the block; layouts look views up by these exact numbers.
     */
    public static final int adLayout_foot = 0x7f050003;
    public static final int adLayout_head = 0x7f050001;
    public static final int articleview_center = 0x7f050004;
    public static final int articleview_foot = 0x7f050002;
    public static final int articleview_head = 0x7f050000;
    public static final int articleview_webview = 0x7f050005;
    public static final int articleview_webview2 = 0x7f050006;
    public static final int channelview_head = 0x7f050007;
    public static final int channelview_listview = 0x7f050009;
    public static final int channelview_nextpage = 0x7f05000b;
    public static final int channelview_prepage = 0x7f05000a;
    public static final int channelview_textview_channelname = 0x7f050008;
    public static final int content_newest = 0x7f05001f;
    public static final int dialog_set_article_hidepic_anyhow = 0x7f050011;
    public static final int dialog_set_article_smart_keepahref = 0x7f05000f;
    public static final int dialog_set_article_smart_showpics = 0x7f050010;
    public static final int dialog_set_article_viewtype = 0x7f05000c;
    public static final int dialog_set_article_viewtype_original = 0x7f05000d;
    public static final int dialog_set_article_viewtype_smart = 0x7f05000e;
    public static final int dialog_set_channel_hidereaded = 0x7f050012;
    public static final int dialog_set_main_autochecknewest = 0x7f050015;
    public static final int dialog_set_main_hidereaded = 0x7f050013;
    public static final int dialog_set_main_onlyshowtoday = 0x7f050014;
    public static final int handle_recentnew = 0x7f05001e;
    public static final int item_articlelist_articletitle = 0x7f05001a;
    public static final int item_articlelist_channelname = 0x7f050019;
    public static final int item_articlelist_datetime = 0x7f050018;
    public static final int item_articlelist_img = 0x7f050016;
    public static final int item_articlelist_readed = 0x7f050017;
    public static final int item_loading_btn = 0x7f050021;
    public static final int item_loading_progressbar = 0x7f050022;
    public static final int item_loading_textview = 0x7f050023;
    public static final int logout = 0x7f05001c;
    public static final int main_exlistview = 0x7f05001b;
    public static final int main_mainlist_item_channel_textview = 0x7f050025;
    public static final int main_mainlist_item_website_img = 0x7f050026;
    public static final int main_mainlist_item_website_textview = 0x7f050027;
    public static final int main_newest_listview = 0x7f050024;
    public static final int main_newest_loading = 0x7f050020;
    public static final int slidingdrawer_newest = 0x7f05001d;
}
