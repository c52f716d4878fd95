package cn.solrerio.tobliss;

/**
 * Generated drawable IDs; the 0x7f02 prefix puts them all in one resource type block, and the
 * values must match the packaged resources.
 */
public final class R$drawable {
    /**
     * Only logo is referenced from the startup screen; the rest are used elsewhere and must not be
     * renumbered by hand.
     */
    public static final int bg_main = 0x7f020000;
    public static final int bg_main_flower = 0x7f020001;
    public static final int bg_main_hd = 0x7f020002;
    public static final int bk1 = 0x7f020003;
    public static final int channelheadbk = 0x7f020004;
    public static final int channelheadbk2 = 0x7f020005;
    public static final int channelview_nextpage_selector = 0x7f020006;
    public static final int channelview_pos_left = 0x7f020007;
    public static final int channelview_pos_top = 0x7f020008;
    public static final int channelview_prepage_selector = 0x7f020009;
    public static final int clock = 0x7f02000a;
    public static final int divider1 = 0x7f02000b;
    public static final int download_48 = 0x7f02000c;
    public static final int greenback = 0x7f02000d;
    public static final int greendivider = 0x7f02000e;
    public static final int head = 0x7f02000f;
    public static final int headdd = 0x7f020010;
    public static final int icon = 0x7f020011;
    public static final int ifenglogo = 0x7f020012;
    public static final int logo = 0x7f020013;
    public static final int more = 0x7f020014;
    public static final int nextpage = 0x7f020015;
    public static final int nextpage_click = 0x7f020016;
    public static final int nextpage_disable = 0x7f020017;
    public static final int notify2 = 0x7f020018;
    public static final int prepage = 0x7f020019;
    public static final int prepage_click = 0x7f02001a;
    public static final int prepage_disable = 0x7f02001b;
    public static final int recentnew = 0x7f02001c;
    public static final int search = 0x7f02001d;
    public static final int selector_common_head = 0x7f02001e;
    public static final int selector_common_item = 0x7f02001f;
    public static final int selector_item_study_1 = 0x7f020020;
    public static final int selector_item_study_2 = 0x7f020021;
    public static final int spinner_black_48 = 0x7f020022;
    public static final int study_sq_minus = 0x7f020023;
    public static final int study_sq_plus = 0x7f020024;
    public static final int tencentlogo = 0x7f020025;
    public static final int todaynew = 0x7f020026;
    public static final int util_choose_num_minus = 0x7f020027;
    public static final int util_choose_num_plus = 0x7f020028;
    public static final int volume_high = 0x7f020029;
}
