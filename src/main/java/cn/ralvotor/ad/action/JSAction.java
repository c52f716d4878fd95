package cn.ralvotor.ad.action;

import android.content.Context;

/** The object a landing page's script reaches as "appmedia". */
public final class JSAction {

    private final Context context;

    /**
     * The context is stored as given and never replaced after construction.
     */
    public JSAction(Context context) {
        this.context = context;
    }
}
