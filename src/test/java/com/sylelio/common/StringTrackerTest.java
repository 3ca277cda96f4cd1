/*
 * Tests that StringTracker refuses a string it already holds and forgets its oldest entry once it
 * is over capacity. Also tests that CurrentDateAndTime gives today's date as yyyy-MM-dd.
 */
package com.sylelio.common;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class StringTrackerTest
{
    @Test
    public void duplicatesAreRefusedUntilTheOldestIsForgotten()
    {
        StringTracker tracker = new StringTracker(2);
        assertTrue(tracker.add("a"));
        assertFalse(tracker.add("a"));
        assertTrue(tracker.isDuplicate("a"));
        assertTrue(tracker.add("b"));
        // With capacity 2, adding "c" drops "a", so "a" is accepted again while "b" is still
        // refused.
        assertTrue(tracker.add("c"));
        assertFalse(tracker.isDuplicate("a"));
        assertTrue(tracker.isDuplicate("b"));
        assertTrue(tracker.add("a"));
    }

    @Test
    public void currentDateIsTodayAsIsoDate()
    {
        // The date is read before and after the call, so a midnight rollover cannot fail the test.
        String szBefore = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String szDate = CurrentDateAndTime.getCurrentDate();
        String szAfter = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(szDate.equals(szBefore) || szDate.equals(szAfter));
    }
}
