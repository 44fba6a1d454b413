package tsinghua.thss.sdk.bean.common;

import com.quatevo.bean.common.ValueType;

/**
 * One point of any value type, as the untyped reads return it: the sensor id as its name, its
 * two times, its value type and its value as text.
 */
public class Point {

    private String name;
    private long primaryTime;
    private long secondaryTime;
    private ValueType valueType;
    private String value;

    public Point(String name, long primaryTime, long secondaryTime, ValueType valueType, String value) {
        this.name = name;
        this.primaryTime = primaryTime;
        this.secondaryTime = secondaryTime;
        this.valueType = valueType;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public long getPrimaryTime() {
        return primaryTime;
    }

    public long getSecondaryTime() {
        return secondaryTime;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public String getValue() {
        return value;
    }
}
