/*
 * Checks that TimePartition floors an epoch-millisecond time to the UTC start of its day,
 * Monday-based week, month or year, and that nextSlice and previousSlice step across week, month,
 * leap-day and year boundaries.
 */
package com.quatevo.bean.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;

import org.junit.jupiter.api.Test;

class TimePartitionTest {

    /**
     * Reads an ISO-8601 instant with a Z suffix, so expected values are fixed UTC milliseconds
     * whatever the JVM's zone.
     */
    private static long utc(String time) {
        return Instant.parse(time).toEpochMilli();
    }

    @Test
    void sliceStartsAtMidnightUtcOfTheDayWeekMonthOrYear() {
        long wednesday = utc("2024-03-06T15:30:00Z");
        assertEquals(utc("2024-03-06T00:00:00Z"), TimePartition.DAY.sliceOf(wednesday));
        // Weeks begin on Monday, so the Wednesday floors two days back.
        assertEquals(utc("2024-03-04T00:00:00Z"), TimePartition.WEEK.sliceOf(wednesday));
        assertEquals(utc("2024-03-01T00:00:00Z"), TimePartition.MONTH.sliceOf(wednesday));
        assertEquals(utc("2024-01-01T00:00:00Z"), TimePartition.YEAR.sliceOf(wednesday));
        // Times before 1970 are floored, not truncated towards zero.
        assertEquals(utc("1969-12-31T00:00:00Z"), TimePartition.DAY.sliceOf(utc("1969-12-31T23:00:00Z")));
    }

    @Test
    void neighbouringSlicesFollowTheCalendar() {
        assertEquals(utc("2024-03-01T00:00:00Z"), TimePartition.MONTH.nextSlice(utc("2024-02-29T12:00:00Z")));
        // The last second of a Sunday still belongs to its week, so the next slice is the
        // following Monday.
        assertEquals(utc("2024-03-11T00:00:00Z"), TimePartition.WEEK.nextSlice(utc("2024-03-10T23:59:59Z")));
        // A time already on a slice start gives the slice before it, not itself.
        assertEquals(utc("2023-01-01T00:00:00Z"), TimePartition.YEAR.previousSlice(utc("2024-01-01T00:00:00Z")));
        assertEquals(utc("2024-02-29T00:00:00Z"), TimePartition.DAY.previousSlice(utc("2024-03-01T08:00:00Z")));
    }
}
