package com.quatevo.bean.result;

/**
 * A point of a metric of value type LONG.
 */
public class LongPoint extends AbstractPoint {

    private long value;

    public LongPoint(long primaryTime, long secondaryTime, long value) {
        super(primaryTime, secondaryTime);
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
