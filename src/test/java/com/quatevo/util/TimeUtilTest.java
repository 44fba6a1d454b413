/*
 * Checks that TimeUtil.string2Date reads the space-separated date-time text in the JVM's default
 * zone and throws ParseException for any other text.
 */
package com.quatevo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

class TimeUtilTest {

    @Test
    void parsesTheSdkFormatInTheJvmsZone() throws ParseException {
        // The expected value is built in the default zone, so the test passes whatever zone the
        // JVM runs in.
        long expected = LocalDateTime.of(2024, 3, 4, 10, 0, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(expected, TimeUtil.string2Date("2024-03-04 10:00:05"));
    }

    @Test
    void refusesAnyOtherText() {
        for (String text : new String[]{"2024-03-04T10:00:05", "2024-03-04 10:00:05 tail", "2024-02-30 10:00:00",
                "2024-3-4 10:00:05", ""}) {
            assertThrows(ParseException.class, () -> TimeUtil.string2Date(text), text);
        }
    }
}
