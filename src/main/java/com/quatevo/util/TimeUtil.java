package com.quatevo.util;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

/**
 * Turns the SDK's text times into epoch milliseconds.
 */
public class TimeUtil {

    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the JVM's time zone and returns epoch milliseconds. Any
     * other text throws ParseException.
     */
    public static long string2Date(String time) throws ParseException {
        try {
            return LocalDateTime.parse(time, FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            ParseException parseException = new ParseException(e.getMessage(), e.getErrorIndex());
            parseException.initCause(e);
            throw parseException;
        }
    }
}
