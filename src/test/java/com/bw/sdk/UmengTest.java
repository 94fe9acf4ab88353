/*
 * Drives the analytics plugin with stat commands, some malformed, then pauses the activity so the
 * SDK writes the events it holds. It counts what was kept for each event id by reading the SDK's
 * own SQLite file. waitFor polls because the write can land after pause returns.
 */
package com.bw.sdk;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengTest {
    Engine engine = new Engine();

    /** How many events of this id the analytics SDK keeps in its own database (table __et, id in __e). */
    int kept(String eventId) {
        // Before the SDK writes anything the file is absent, and opening it read-only would fail,
        // so this counts as none kept.
        if (!engine.activity.getDatabasePath("ua.db").exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(engine.activity.getDatabasePath("ua.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select count(*) from __et where __e = ?", new String[] {eventId})) {
            c.moveToFirst();
            return c.getInt(0);
        } catch (RuntimeException noTableYet) {
            return 0;
        } finally {
            db.close();
        }
    }

    int waitFor(String eventId) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about five seconds), and runs Engine.idle each round
        // so queued work goes on. It stops early once one event is kept.
        for (int i = 0; i < 250 && kept(eventId) == 0; i++) {
            Thread.sleep(20);
            Engine.idle();
        }
        return kept(eventId);
    }

    /** The SDK writes the events it holds when the app leaves the foreground. */
    @Test
    public void statRecordsAnEventInTheSdk() throws InterruptedException {
        engine.send("umengInit");
        engine.send("umengStat");
        // Only the last event is expected to be kept: the bare command, bad JSON and second field
        // 1 leave no level_up row, and "other" is checked absent below.
        engine.send("umengStat;0;{bad json");
        engine.send("umengStat;1;{\"_id\":\"other\"}");
        engine.send("umengStat;0;{\"_id\":\"level_up\",\"level\":3}");
        engine.controller.pause();
        assertEquals(1, waitFor("level_up"));
        assertEquals(0, kept("other"));
        engine.controller.resume();
        engine.send("onKillProcess");
    }
}
