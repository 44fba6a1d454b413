package com.quatevo.bean.result;

/**
 * A point of a metric of value type DOUBLE.
 */
public class DoublePoint extends AbstractPoint {

    private double value;

    public DoublePoint(long primaryTime, long secondaryTime, double value) {
        super(primaryTime, secondaryTime);
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
