package com.ralrazo.yyshow.orm;

import com.j256.ormlite.dao.Dao;
import com.ralrazo.yyshow.entity.Draft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static Draft draft(String userId, long timestamp, String title) {
        Draft draft = new Draft();
        draft.setUserid(userId);
        draft.setTimestamp(timestamp);
        draft.setSourcetitle(title);
        return draft;
    }

    @Test
    public void storesDraftsAndReadsAUsersOwnNewestFirst() throws Exception {
        Dao<Draft, String> dao = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(Draft.class);
        dao.create(draft("7", 1000, "旧"));
        dao.create(draft("7", 3000, "新"));
        dao.create(draft("8", 2000, "别人的"));

        List<Draft> drafts = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(Draft.class)
                .queryBuilder().orderBy("timestamp", false).where().eq("userid", "7").query();
        assertEquals(2, drafts.size());
        assertEquals("新", drafts.get(0).getSourcetitle());
        assertEquals(1000, drafts.get(1).getTimestamp());
    }
}
