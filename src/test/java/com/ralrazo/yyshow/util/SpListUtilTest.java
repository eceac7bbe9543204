package com.ralrazo.yyshow.util;

import com.ralrazo.yyshow.entity.MsgPushItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpListUtilTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pushSettingsSurviveTheRoundTripThroughAString() throws Exception {
        List<MsgPushItem> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MsgPushItem item = new MsgPushItem();
            item.setX(i);
            item.setEnabled(i % 2);
            list.add(item);
        }
        List<MsgPushItem> back = (List<MsgPushItem>) SpListUtil.String2SceneList(SpListUtil.SceneList2String(list));
        assertEquals(3, back.size());
        assertEquals(2, back.get(2).getX());
        assertEquals(1, back.get(1).getEnabled());
    }
}
