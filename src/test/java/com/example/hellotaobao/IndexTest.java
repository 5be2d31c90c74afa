package com.example.hellotaobao;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IndexTest extends AppTest {

    @Test
    public void featuredCardShowsTheGoodsServersItem() {
        fanli activity = launch();
        View card = activity.findViewById(R.id.yanse);
        await(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("蓝牙无线耳机降噪运动款", ((TextView) activity.findViewById(R.id.fruit_title2)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.fruit_quanhoujia2)).getText().toString());
    }
}
