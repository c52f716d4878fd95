/*
 * Full-screen ImageView, stretched to fill its parent, that forwards clicks and start() to the
 * AdEngine given by AdView.setFullScreenAd. Before that the engine is null and both calls do
 * nothing.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FullScreenAdView extends ImageView implements View.OnClickListener{

	private AdEngine adEngine = null;
	
	public FullScreenAdView(Context context) {
		super(context);
		initFullScreenAd();
	}

	public FullScreenAdView(Context context, AttributeSet attr) {
		super(context, attr);
		initFullScreenAd();
	}

	public FullScreenAdView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr,defStyle);
		initFullScreenAd();
	}
	
	/*
	 * 对象引用
	 */
	protected final void setAdEngine(AdEngine engine) {
		adEngine = engine;
	}
	
	/*
	 * Init FullScreenAd
	 */
	public void initFullScreenAd() {
		// Fills the parent both ways, and FIT_XY stretches the image to that size whatever its
		// ratio.
		ViewGroup.LayoutParams lParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.setLayoutParams(lParam);
		this.setScaleType(ScaleType.FIT_XY);
		this.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (adEngine != null) {
			adEngine.onClickFullScreenAd();
		}
	}

	public void start() {
		if (adEngine != null) {
			adEngine.startFullScreenAd();
		}
	}
}
