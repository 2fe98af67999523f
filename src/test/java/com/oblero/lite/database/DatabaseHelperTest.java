/*
 * Checks DatabaseHelper's mood table through separate helper instances on the Robolectric
 * application context. What one helper writes, another reads back with the latest added first, and
 * after removeMoodTable the next helper finds the table empty and can write to it again.
 */
package com.oblero.lite.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblero.lite.model.Mood;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The local mood store: moods wait here until MainActivity uploads them, then the table is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedMoodsAreReadBackNewestFirst() {
        DatabaseHelper helper = new DatabaseHelper(context);
        // Moods are added in order, and getAllMood returns the later one first.
        helper.addMood(new Mood(1, 3, "3/4/2024", "9:5"));
        helper.addMood(new Mood(2, 1, "3/9/2024", "18:30"));

        // A second helper reads them back, so the rows live in the database and not in the helper
        // that wrote them.
        DatabaseHelper reader = new DatabaseHelper(context);
        List<Mood> moods = reader.getAllMood();
        reader.close();

        assertEquals(2, moods.size());
        assertMood(moods.get(0), 2, 1, "3/9/2024", "18:30");
        assertMood(moods.get(1), 1, 3, "3/4/2024", "9:5");
    }

    @Test
    public void droppedTableComesBackEmptyWithTheNextHelper() {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.addMood(new Mood(1, 2, "3/4/2024", "9:5"));
        helper.removeMoodTable();

        // After removeMoodTable a fresh helper both reads an empty list and stores a new mood, so
        // the table is usable again.
        DatabaseHelper next = new DatabaseHelper(context);
        assertTrue(next.getAllMood().isEmpty());
        next.addMood(new Mood(2, 3, "3/5/2024", "10:0"));
        assertEquals(1, next.getAllMood().size());
        next.close();
    }

    /**
     * Arguments follow Mood's constructor order, type first and then id: new Mood(2, 1, ...) is
     * checked as type 2, id 1. Date and time are compared as the strings given, so an unpadded
     * "9:5" must come back unchanged.
     */
    private static void assertMood(Mood mood, int type, int id, String date, String time) {
        assertEquals(type, mood.getMoodType());
        assertEquals(id, mood.getMoodId());
        assertEquals(date, mood.getMoodDate());
        assertEquals(time, mood.getMoodTime());
    }
}
