/*
 * Checks the subtitle parser. The private parseTime is reached by reflection, and a temp SRT file
 * with a two-line cue is parsed with processSrtFilemore.
 */
package com.ralrazo.yyshow.dubbing;

import com.ralrazo.yyshow.entity.*;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The subtitle parser: hour times and cues of more than one line. */
public class SrtTest {
    @Test
    public void hoursCountSixtyMinutesAndACueOfTwoLinesIsOneSubtitle() throws Exception {
        // parseTime is private and static, so it is opened with setAccessible and invoked with a
        // null receiver.
        Method parseTime = SRTUtil.class.getDeclaredMethod("parseTime", String.class);
        parseTime.setAccessible(true);
        // 1 h + 2 min + 3 s = 3600000 + 120000 + 3000 = 3723000 ms.
        assertEquals(3723000, parseTime.invoke(null, "1:02:03"));

        File srt = File.createTempFile("two", ".srt");
        Files.write(srt.toPath(), "1\n01:00:01,500 --> 01:00:03,000\n老板：要点啥子？\n鸳鸯锅要不要？\n\n2\n01:00:04,000 --> 01:00:05,000\n顾客：微辣！\n".getBytes("UTF-8"));
        List<SRTEntity> list = SRTUtil.processSrtFilemore(srt);
        assertEquals(2, list.size());
        // 01:00:01,500 gives 3600000 + 1000 + 500 = 3601500 ms.
        assertEquals(3601500, list.get(0).getStarttime());
        // The role prefix before the full-width colon is dropped, and the cue's two lines are
        // joined with a space.
        assertEquals("要点啥子？ 鸳鸯锅要不要？", list.get(0).getContent());
        assertEquals("顾客", list.get(1).getRole());
    }
}
