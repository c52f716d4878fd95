package cn.solrerio.tobliss;

/**
 * Generated string IDs in the 0x7f04 block; the grouping comments describe the strings but do not
 * affect the numbering.
 */
public final class R$string {
    public static final int app_name = 0x7f040000;
    public static final int checkingDb = 0x7f040002;
    /**
     * Shown in a long toast just before the process exits when database preparation fails at
     * startup.
     */
    public static final int cannotpreparedb = 0x7f040008;
    public static final int comm_words = 0x7f04000d;

    // 功能操作字样
    public static final int common_help = 0x7f040010;

    public static final int common_tip = 0x7f040011;

    public static final int common_pleasewait = 0x7f040012;

    public static final int common_watingloaddata = 0x7f040013;
    public static final int common_ok = 0x7f040014;
    /**
     * Numbered after common_download and common_return although listed before them; the value
     * decides lookup, not the position in this file.
     */
    public static final int common_cancel = 0x7f040017;
    public static final int common_return = 0x7f040015;

    // 下载相关
    public static final int common_download = 0x7f040016;
    public static final int common_intro = 0x7f040018;
    public static final int common_size = 0x7f040019;
    public static final int common_percent = 0x7f04001a;
    public static final int common_start = 0x7f04001b;
    public static final int common_prepare = 0x7f04001c;
    public static final int common_fail_IOException = 0x7f04001d;
    public static final int common_fail_filenotfound = 0x7f04001e;
    public static final int common_task_completed = 0x7f040020;

    public static final int common_cancel_task_stopped = 0x7f04001f;
    public static final int common_Illegal_call = 0x7f040021;

    // 删除相关
    public static final int common_ausure_del = 0x7f040022;
    public static final int common_del = 0x7f040023;
    public static final int common_wrongclick = 0x7f040024;
    public static final int common_must = 0x7f040025;
    public static final int common_del_success = 0x7f040026;

    public static final int common_select_operation = 0x7f040027;

    public static final int common_cannot_modify = 0x7f040028;
    public static final int common_iknow = 0x7f040029;

    public static final int common_total = 0x7f04002a;

    // 修改内容
    public static final int common_theNum = 0x7f04002b;
    public static final int common_modify = 0x7f04002c;
    public static final int common_set_success = 0x7f04002d;
    public static final int common_set_fail = 0x7f04002e;

    // 标签字样
    public static final int common_difficulty = 0x7f04002f;
    public static final int common_nextstep = 0x7f040030;
    public static final int common_prestep = 0x7f040031;
    public static final int common_submit = 0x7f040032;
    public static final int common_history = 0x7f040033;

    public static final int common_notvalidversion = 0x7f040034;
    public static final int common_volume = 0x7f040035;

    /**
     * Listed before common_selectConditon but numbered one higher, so the order here does not
     * follow the values.
     */
    public static final int common_ucancallme_frommenu = 0x7f040037;
    public static final int common_selectConditon = 0x7f040036;

    public static final int common_net_fail_conncectException = 0x7f040038;
    public static final int common_net_fail_conncectsource = 0x7f040039;
    public static final int common_net_server_connecting = 0x7f04003a;

    /**
     * These two fall between comm_words and common_help in numbering even though they appear near
     * the end of the file.
     */
    public static final int common_share = 0x7f04000e;
    public static final int common_comm = 0x7f04000f;

    public static final int intros_use = 0x7f040009;
    public static final int intros_promise = 0x7f04000a;
    public static final int intros_bugsubmit = 0x7f04000b;
    public static final int intros_score = 0x7f04000c;

    public static final int logo_toast = 0x7f040001;

    public static final int firstUseSetupDB = 0x7f040003;
    public static final int dbCopying = 0x7f040004;
    public static final int fileGathering = 0x7f040007;
    public static final int dbUnziping = 0x7f040005;
    public static final int tempFileDeling = 0x7f040006;
}
