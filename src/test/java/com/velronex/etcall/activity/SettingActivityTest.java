/*
 * Enters a host in SettingActivity and taps its right_tv action twice: the first tap saves one row
 * that IPSettingDAO reads back as the host with ports 9960, 8060 and 5222 appended and compid
 * "000", with a success toast. The second tap, with that row present, deletes it and shows a
 * clearing toast.
 */
package com.velronex.etcall.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.CompList;
import com.velronex.etcall.module.db.IPSettingDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void savesTheHostWithItsPortsThenClearsIt() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        IPSettingDAO dao = new IPSettingDAO(activity);
        TextView action = (TextView) activity.findViewById(R.id.right_tv);

        ((EditText) activity.findViewById(R.id.etSip)).setText("127.0.0.1");
        // With no row stored yet, the action saves the entered host.
        action.performClick();

        assertEquals(1, dao.getCount());
        CompList setting = dao.getCompList();
        assertEquals("127.0.0.1:9960", setting.getLan_sip());
        assertEquals("127.0.0.1:8060", setting.getLan_app());
        assertEquals("127.0.0.1:5222", setting.getLan_pusha());
        assertEquals("000", setting.getCompid());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The same action tapped again while a row exists removes it, leaving the count at 0.
        action.performClick();
        assertEquals(0, dao.getCount());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
