/*
 * Checks pure helpers under Robolectric with no app start: the 18-character ID-card check (length,
 * checksum, birth date), whole-day counting between yyyy-MM-dd strings, a shell command that
 * writes much to its error stream, and the duration and message-date formats. Each case pins one
 * input to one expected result.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rc.nutrition365.helper.utils.DateTimeUtil;
import com.rc.nutrition365.helper.utils.ShellUtils;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.IdcardValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The ID-card check used by real-name certification and checkout, and the day counting behind the
 * launch counters (RedCherryApplicationLike.autoDialog: a streak of consecutive days, at least 3
 * days since the first launch, 7 days after an update).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UtilsRulesTest {

    @Test
    public void idCardWithRightChecksumIsValid() {
        // The 18th character is the check digit over the first 17; an X there is accepted in
        // either case.
        assertTrue(IdcardValidator.isValid("11010519491231002X"));
        assertTrue(IdcardValidator.isValid("11010519491231002x"));
        assertTrue(IdcardValidator.isValid("440524188001010014"));
    }

    @Test
    public void idCardWithWrongChecksumIsInvalid() {
        // The same 17 leading digits as the valid cards above, with the check digit changed by
        // one.
        assertFalse(IdcardValidator.isValid("110105194912310021"));
        assertFalse(IdcardValidator.isValid("440524188001010015"));
    }

    @Test
    public void idCardWithWrongLengthIsInvalid() {
        // 17 and 19 characters fail; empty and null return false rather than throwing.
        assertFalse(IdcardValidator.isValid("11010519491231002"));
        assertFalse(IdcardValidator.isValid("11010519491231002X1"));
        assertFalse(IdcardValidator.isValid(""));
        assertFalse(IdcardValidator.isValid(null));
    }

    @Test
    public void idCardWithImpossibleBirthDateIsInvalid() {
        // month 13, 30 February, a date in the future
        assertFalse(IdcardValidator.isValid("110105194913310020"));
        // 1949 is not a leap year, so no February date past the 28th exists; 2999 lies in the
        // future; a letter sits among the birth digits.
        assertFalse(IdcardValidator.isValid("110105194902300024"));
        assertFalse(IdcardValidator.isValid("110105299901010011"));
        assertFalse(IdcardValidator.isValid("1101051949123A002X"));
    }

    @Test
    public void consecutiveDaysAreOneApart() {
        assertEquals(1, DateTimeUtil.daysBetween("2017-05-31", "2017-06-01"));
        assertEquals(1, DateTimeUtil.daysBetween("2016-12-31", "2017-01-01"));
        // 2016 is a leap year, so 29 February lies between and the gap is 2.
        assertEquals(2, DateTimeUtil.daysBetween("2016-02-28", "2016-03-01"));
    }

    @Test
    public void secondLaunchOnTheSameDayIsZeroDaysAndBreaksNoRule() {
        assertEquals(0, DateTimeUtil.daysBetween("2017-06-01", "2017-06-01"));
    }

    @Test
    public void gapsAndWeekThresholdsCountWholeDays() {
        assertEquals(3, DateTimeUtil.daysBetween("2017-06-01", "2017-06-04"));
        assertEquals(7, DateTimeUtil.daysBetween("2017-06-01", "2017-06-08"));
        assertEquals(-1, DateTimeUtil.daysBetween("2017-06-02", "2017-06-01"));
    }

    @Test
    public void noStoredDayCountsAsZero() {
        // An unparsable first day yields 0, as a second launch on the same day does, instead of an
        // exception.
        assertEquals(0, DateTimeUtil.daysBetween("", "2017-06-01"));
        assertEquals(0, DateTimeUtil.daysBetween("not a day", "2017-06-01"));
    }

    @Test
    public void daylightSavingChangeDoesNotShortenADay() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // In New York the clocks change on these two days, so they last 23 and 25 hours; a
            // count of milliseconds over 24 hours would give 0 for the first. The old zone is
            // restored in finally so later tests keep it.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals(1, DateTimeUtil.daysBetween("2017-03-12", "2017-03-13"));
            assertEquals(1, DateTimeUtil.daysBetween("2017-11-05", "2017-11-06"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aCommandWithMuchErrorOutputStillEndsWithItsOutput() throws Exception {
        // About 3,000 lines of some 60 bytes, roughly 180 KB, go to the error stream; the run is
        // on its own thread so get gives up after 30 seconds, and shutdownNow interrupts it if it
        // hangs.
        java.util.concurrent.ExecutorService run = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            ShellUtils.CommandResult result = run.submit(() -> ShellUtils.execCommand("i=0; while [ $i -lt 3000 ]; do "
                    + "echo 'a line of about sixty characters written to the error stream' >&2; i=$((i+1)); done; echo done", false))
                    .get(30, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(0, result.result);
            // Only standard output reaches successMsg, so none of the error lines are in it.
            assertEquals("done", result.successMsg);
        } finally {
            run.shutdownNow();
        }
    }

    @Test
    public void aVideoOfAnHourOrMoreShowsItsHoursMinutesAndSeconds() {
        // 125 s is 2 min 5 s; 3725 s is 1 h 2 min 5 s, which adds the hours field in front.
        assertEquals("02'05\"", DateUtils.formatDuration(125));
        assertEquals("01'02'05\"", DateUtils.formatDuration(3725));
    }

    @Test
    public void aMessageFromAYearAgoShowsItsDayNotItsTime() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        String sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastYear.getTime());
        // The expected text comes from formatMonthDay rather than a literal, so the test holds on
        // whatever day it runs.
        assertEquals(DateUtils.formatMonthDay(sent, DateUtils.DATE_TIME_FORMAT), DateUtils.formatSmartDate(sent));
    }

    @Test
    public void todayIsFormattedAsTheStoredDay() {
        String today = DateTimeUtil.formatDate(DateTimeUtil.getNow());
        assertTrue(today.matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(0, DateTimeUtil.daysBetween(today, today));
    }
}
