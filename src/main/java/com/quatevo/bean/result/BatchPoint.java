package com.quatevo.bean.result;

import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;

/**
 * One point as it is written: where it goes, its times, partition, value type and value. The value
 * of a GEO point is a float[] holding the latitude, then the longitude.
 */
public class BatchPoint extends AbstractPoint {

    private String host;
    private String metric;
    private TimePartition timePartition;
    private ValueType valueType;
    private Object value;

    public BatchPoint(String host, String metric, long primaryTime, long secondaryTime,
                      TimePartition timePartition, ValueType valueType, Object value) {
        super(primaryTime, secondaryTime);
        this.host = host;
        this.metric = metric;
        this.timePartition = timePartition;
        this.valueType = valueType;
        this.value = value;
    }

    public String getHost() {
        return host;
    }

    public String getMetric() {
        return metric;
    }

    public TimePartition getTimePartition() {
        return timePartition;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public Object getValue() {
        return value;
    }
}
