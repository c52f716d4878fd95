/*
 * Ad template with no view: createView always returns null, so callers must allow for that.
 */
package cn.ralvotor.ad.item;

import android.content.Context;
import android.view.View;

public final class BlankAdTemplate extends AdTemplate {

    public BlankAdTemplate() {
        super();
    }

    @Override
    public final View createView(final Context context) {
        return null;
    }

}
