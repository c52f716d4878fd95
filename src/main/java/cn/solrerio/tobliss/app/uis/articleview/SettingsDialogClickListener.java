/*
 * Applies the article settings dialog when it is confirmed. The read mode, hyperlink, image and
 * image-blocking choices are read from its controls into the activity's fields, a toast says they
 * apply on the next entry, and the configuration is saved.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

/**
 * 配置选项变化监听
 *
 */
final class SettingsDialogClickListener implements
        DialogInterface.OnClickListener {

    private ArticleViewAcitivity activity;

    SettingsDialogClickListener(ArticleViewAcitivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        // The "original" radio button selects continuous mode; anything else, including no button
        // checked, selects paging.
        activity.readMode = ((RadioButton) ((AlertDialog) dialog)
                .findViewById(cn.solrerio.tobliss.R.id.dialog_set_article_viewtype_original))
                .isChecked() ? ArticleViewAcitivity.MODE_CONTINUOUS
                : ArticleViewAcitivity.MODE_PAGING;
        activity.showHyperlink = ((CheckBox) ((AlertDialog) dialog)
                .findViewById(cn.solrerio.tobliss.R.id.dialog_set_article_smart_keepahref))
                .isChecked();
        activity.showImage = ((CheckBox) ((AlertDialog) dialog)
                .findViewById(cn.solrerio.tobliss.R.id.dialog_set_article_smart_showpics))
                .isChecked();
        // blockImages is the flag the web view clients pass to setBlockNetworkImage on their next
        // load.
        activity.blockImages = ((CheckBox) ((AlertDialog) dialog)
                .findViewById(cn.solrerio.tobliss.R.id.dialog_set_article_hidepic_anyhow))
                .isChecked();

        Toast.makeText(
                activity,
                "修改将在下一次进入生效",
                Toast.LENGTH_SHORT).show();

        // save config
        ArticleViewAcitivity.saveConfig(activity);
    }

}
