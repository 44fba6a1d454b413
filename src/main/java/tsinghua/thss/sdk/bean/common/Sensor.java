/*
 * Holds one sensor's id, time partitioning, value type and description; all four are set once in
 * the constructor and only read afterwards, since the class has no setters.
 */
package tsinghua.thss.sdk.bean.common;

import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;

/**
 * One sensor: its id, how its points are partitioned, and the type of value it measures.
 */
public class Sensor {

    private String id;
    private TimePartition timePartition;
    private ValueType valueType;
    private String description;

    /**
     * Keeps each argument as passed, with no checks, so null values are stored and later returned
     * unchanged by the getters.
     */
    public Sensor(String id, TimePartition timePartition, ValueType valueType, String description) {
        this.id = id;
        this.timePartition = timePartition;
        this.valueType = valueType;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public TimePartition getTimePartition() {
        return timePartition;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public String getDescription() {
        return description;
    }
}
