/*
 * Runs in three passes over the given DAO classes: back up each existing table, rebuild the schema
 * through the listener, then restore the shared columns. The table list gathered in the first pass
 * drives the third, so a table absent before the upgrade is only created, never restored.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps the rows: each table is copied to a temp table, all tables are dropped
 * and created anew through the listener, then the columns the old and the new table share are
 * copied back and the temp tables dropped.
 */
public class DefineMigrationHelper {

    /**
     * Supplies the drop and create steps; migrate calls drop with ifExists true, then create with
     * ifNotExists false.
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // A table with no readable columns is taken as absent and skipped.
            if (columns(db, table).isEmpty()) {
                continue;
            }
            tables.add(table);
            // Removes a temp table left over from a run that stopped before its final drop.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            List<String> common = columns(db, table);
            // Copying only the shared columns lets removed columns vanish and leaves added columns
            // to their defaults.
            common.retainAll(columns(db, table + "_TEMP"));
            if (!common.isEmpty()) {
                String names = "\"" + String.join("\",\"", common) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 yields the column names without reading rows; any failure, such as a missing
        // table, gives an empty list.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } catch (Exception e) {
            // No such table yet.
            return new ArrayList<>();
        }
    }
}
