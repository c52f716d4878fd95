package cn.solrerio.tobliss;

/**
 * Generated layout IDs in the 0x7f03 block, numbered in alphabetical order of the layout names.
 */
public final class R$layout {
    public static final int articleview = 0x7f030000;
    public static final int channelview = 0x7f030001;
    public static final int dialogview_set_articleview = 0x7f030002;
    public static final int dialogview_set_channelview = 0x7f030003;
    public static final int dialogview_set_mainview = 0x7f030004;
    public static final int item_articlelist = 0x7f030005;
    public static final int main = 0x7f030006;
    public static final int main_mainlist_item_channel = 0x7f030007;
    public static final int main_mainlist_item_website = 0x7f030008;
}
