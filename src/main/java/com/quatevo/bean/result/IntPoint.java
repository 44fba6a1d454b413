package com.quatevo.bean.result;

/**
 * A point of a metric of value type INT.
 */
public class IntPoint extends AbstractPoint {

    private int value;

    public IntPoint(long primaryTime, long secondaryTime, int value) {
        super(primaryTime, secondaryTime);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
