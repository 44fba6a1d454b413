package com.quatevo.bean.result;

/**
 * A point of a metric of value type STRING.
 */
public class StringPoint extends AbstractPoint {

    private String value;

    public StringPoint(long primaryTime, long secondaryTime, String value) {
        super(primaryTime, secondaryTime);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
