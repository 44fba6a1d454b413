package com.quatevo.bean.common;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

/**
 * How long one storage partition (time slice) of a metric lasts. Slices start at midnight UTC: a
 * week on Monday, a month on its first day and a year on January 1.
 */
public enum TimePartition {
    DAY(ChronoUnit.DAYS), WEEK(ChronoUnit.WEEKS), MONTH(ChronoUnit.MONTHS), YEAR(ChronoUnit.YEARS);

    private final ChronoUnit unit;

    TimePartition(ChronoUnit unit) {
        this.unit = unit;
    }

    /**
     * Returns the start, in epoch milliseconds, of the slice that holds the time.
     */
    public long sliceOf(long time) {
        return toMillis(startDate(time));
    }

    /**
     * Returns the start of the slice that follows the one holding the time.
     */
    public long nextSlice(long time) {
        return toMillis(startDate(time).plus(1, unit));
    }

    /**
     * Returns the start of the slice that precedes the one holding the time.
     */
    public long previousSlice(long time) {
        return sliceOf(sliceOf(time) - 1);
    }

    private LocalDate startDate(long time) {
        LocalDate day = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC).toLocalDate();
        switch (this) {
            case WEEK:
                return day.with(DayOfWeek.MONDAY);
            case MONTH:
                return day.withDayOfMonth(1);
            case YEAR:
                return day.withDayOfYear(1);
            default:
                return day;
        }
    }

    private static long toMillis(LocalDate day) {
        return day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }
}
