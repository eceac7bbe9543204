/*
 * Opens one SQLite file through a wrapped ORMLite helper and hands out DAOs keyed by String.
 * getHelper keeps one instance per application context and builds a new one when another
 * application context arrives. onCreate makes the four tables the first time the file is created;
 * a failure is rethrown unchecked, so the open fails instead of leaving tables missing.
 */
package com.ralrazo.yyshow.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.entity.SearchHistory;
import com.ralrazo.yyshow.entity.SearchSourceHistory;
import com.ralrazo.yyshow.entity.SourceDetailInfo;

import java.sql.SQLException;

/**
 * The app's database (drafts, downloaded sources, search history). It holds its ORMLite open helper
 * rather than extending it, so that getDao can hand out {@code Dao<T, String>}, which the
 * inherited {@code getDao} of the helper would clash with.
 */
public class DatabaseHelper {
    /**
     * A class added here gets its table only when the file is first created: onCreate runs once
     * per file, the version stays 1 and onUpgrade does nothing.
     */
    private static final Class<?>[] TABLES = {Draft.class, SourceDetailInfo.class, SearchHistory.class, SearchSourceHistory.class};
    private static DatabaseHelper instance;
    private final Context context;
    private final OrmLiteSqliteOpenHelper helper;

    private DatabaseHelper(Context context) {
        this.context = context;
        helper = new OrmLiteSqliteOpenHelper(context, "dialectshow.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database, ConnectionSource source) {
                try {
                    for (Class<?> table : TABLES) {
                        TableUtils.createTableIfNotExists(source, table);
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        // Comparing against the application context, not the one passed in, lets every Activity
        // share a single instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public <T> Dao<T, String> getDao(Class<T> clazz) throws SQLException {
        // ORMLite's DaoManager caches a DAO per connection source and class, so repeated calls are
        // cheap; only classes whose id is a String should be passed, since the key type is not
        // checked.
        return DaoManager.createDao(helper.getConnectionSource(), clazz);
    }
}
