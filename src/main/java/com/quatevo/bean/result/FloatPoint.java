package com.quatevo.bean.result;

/**
 * A point of a metric of value type FLOAT.
 */
public class FloatPoint extends AbstractPoint {

    private float value;

    public FloatPoint(long primaryTime, long secondaryTime, float value) {
        super(primaryTime, secondaryTime);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
