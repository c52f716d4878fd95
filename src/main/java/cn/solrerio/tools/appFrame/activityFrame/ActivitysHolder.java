/*
 * Keeps the last registered Activity in a static field, so every instance from getInstance, though
 * each is new, shares that one value.
 */
package cn.solrerio.tools.appFrame.activityFrame;

import android.app.Activity;

/**
 * 各Acitivyt跳转时,用来保存当前的Activity,方便界面的内部跳转
 *
 *
 */
public class ActivitysHolder {
    private static Activity currentActivity = null;

    public static ActivitysHolder getInstance() {
        return new ActivitysHolder();
    }

    private ActivitysHolder() {

    }

    public Activity getCurrentAcitivity() {
        return currentActivity;
    }

    /**
     * 每个Activity,在创建之初,都必须手动调用这个方法注册自己
     *
     * @param inst
     */
    public void regCurrentActivity(Activity inst) {
        currentActivity = inst;
    }
}
