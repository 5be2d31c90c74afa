package com.example.hellotaobao;

import android.widget.RadioButton;

import com.example.hellotaobao.other.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FanliTest extends AppTest {

    @Test
    public void tabsSwitchThePager() {
        fanli activity = launch();
        CustomViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        ((RadioButton) activity.findViewById(R.id.title3)).performClick();
        assertEquals(1, pager.getCurrentItem());
        ((RadioButton) activity.findViewById(R.id.title2)).performClick();
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) activity.findViewById(R.id.title1)).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
