/*
 * Text ad. applyParams reads the text, size, style and colour from string parameters. createView
 * lays the text out centred over a translucent white-to-gray gradient, with a small italic credit
 * label in the bottom right corner.
 */
package cn.ralvotor.ad.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotor.ad.device.AdController;

import java.util.Map;

public final class TextAdTemplate extends AdTemplate {

    /**
     * Static, so the colour set by the latest applyParams applies to the next createView of every
     * instance.
     */
    public static int textColor=Color.WHITE;
    private boolean bold;
    private boolean italic;
    /**
     * Text size in scaled pixels, as TextView.setTextSize takes it; applyParams sets it to 14 by
     * default.
     */
    private int textSize;
    private String text;

    public TextAdTemplate() {
        super();
    }

    @Override
    public final View createView(final Context context) {
        // The layout holds two children: the ad text in the centre and the credit label at the
        // bottom right.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        int style;
        // The fa flags map to one typeface style: both give BOLD_ITALIC, one gives BOLD or ITALIC,
        // and none gives NORMAL.
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold){
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        } else {
            style = Typeface.NORMAL;
        }
        textView.setTypeface(textView.getTypeface(),style);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setText(text);
        textView.setPadding(10, 0, 10, 0);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setGravity(Gravity.LEFT);
        textView.setLayoutParams(textViewParams);
        relativeLayout.addView(textView);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView logo = new TextView(context);
        logo.setTextColor(textColor);
        logo.setTextSize(10.0f);
        logo.setTypeface(logo.getTypeface(),Typeface.ITALIC);
        logo.setText("Ads by AppMedia");
        logo.setPadding(0, 0, 3, 3);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logo.setLayoutParams(logoParams);
		relativeLayout.addView(logo);
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        Color.WHITE, Color.GRAY });
        gradientDrawable.setBounds(0, 0, 320, 50);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        relativeLayout.setBackgroundDrawable(gradientDrawable);
        // An alpha of 80 out of 255 makes the gradient about 31% opaque.
        relativeLayout.getBackground().setAlpha(80);
        return relativeLayout;
    }

    /**
     * Trimmed text over 20 characters keeps its first 20, so a 25-character c keeps 20. A missing
     * c gives an empty string.
     */
    @Override
    public final void applyParams(Context context, Map<String, String> params) {
        // the ad text is cut to at most 20 characters
        this.text = params.get("c") == null ? "" : (params
                    .get("c").trim().length() <= 20 ? params
                    .get("c").trim() : params.get("c").trim().substring(0, 20));
        // fs is parsed as an int, and 0 or a missing value falls back to 14. A non-numeric value
        // throws NumberFormatException out of applyParams.
        String string = params.get("fs");
        if (string != null) {
            this.textSize = Integer.parseInt(string);
            if (textSize == 0) textSize = 14;
        } else {
            this.textSize = 14;
        }
        // A zero adTextColor picks white; any other value is used as it is.
        if (AdController.adTextColor == 0) {
            TextAdTemplate.textColor = Color.WHITE;
        } else {
            TextAdTemplate.textColor = AdController.adTextColor;
        }

        // Styles change only when fa is non-empty; otherwise bold and italic keep their earlier
        // values. Each flag is on if its letter appears anywhere, so fa = ib sets both.
        string = params.get("fa");
        if (string != null && string.length() > 0) {
            bold = string.indexOf("b") >= 0;
            italic = string.indexOf("i") >= 0;
        }
    }
}
