package cn.solrerio.tobliss.app.data;

import static org.junit.Assert.assertEquals;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.website.Website;
import cn.solrerio.tobliss.pullMsg.beans.AppConfig;
import cn.solrerio.tools.appFrame.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The websites the main screen lists, each gated by its AppConfig switch, with channel ids in order. */
@RunWith(RobolectricTestRunner.class)
public class DatasTest {

    /**
     * The qq flag sets the airad switch and the ifeng flag the weiqian switch. A new Datas is
     * built on each call so it reads the switches just set.
     */
    private static ArrayList<Website> websites(boolean qq, boolean ifeng) {
        App app = AppTestSupport.app();
        AppConfig config = app.getAppConfig();
        config.setAdFunction_autobrow_airad(qq);
        config.setAdFunction_autobrow_weiqian(ifeng);
        return new Datas().getWebsites();
    }

    private static int firstChannelId(Website w) {
        return ((Channel) w.getChannels().get(0)).getId();
    }

    @Test
    public void eachWebsiteShowsOnlyWhenItsSwitchIsOn() {
        ArrayList<Website> both = websites(true, true);
        assertEquals(2, both.size());
        assertEquals(2130837541, both.get(0).getIconId());
        // Channel ids run on across websites: QQ's six channels take 1 to 6, so ifeng starts at 7.
        // Shown alone, ifeng starts at 1.
        assertEquals(1, firstChannelId(both.get(0)));
        assertEquals(7, firstChannelId(both.get(1)));

        ArrayList<Website> ifengOnly = websites(false, true);
        assertEquals(1, ifengOnly.size());
        // With only one website left, its icon differs from both.get(0)'s.
        assertEquals(2130837522, ifengOnly.get(0).getIconId());
        assertEquals(1, firstChannelId(ifengOnly.get(0)));

        assertEquals(1, websites(true, false).size());
        assertEquals(0, websites(false, false).size());
    }
}
