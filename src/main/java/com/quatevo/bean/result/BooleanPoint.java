package com.quatevo.bean.result;

/**
 * A point of a metric of value type BOOLEAN.
 */
public class BooleanPoint extends AbstractPoint {

    private boolean value;

    public BooleanPoint(long primaryTime, long secondaryTime, boolean value) {
        super(primaryTime, secondaryTime);
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
