/*
 * Base for ad templates: applyParams fills a subclass from string parameters, then createView
 * builds its view; setSizes and getSizes only store and return an array.
 */
package cn.ralvotor.ad.item;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class AdTemplate {

    public AdTemplate() {
    }
    public abstract View createView(Context context);
    public void applyParams(Context context, Map<String, String> params) {
    }

	private int[] sizes;

	public void setSizes(int[] sizes)
	{
		this.sizes=sizes;
	}

	public int[] getSizes()
	{
		return sizes;
	}
}
