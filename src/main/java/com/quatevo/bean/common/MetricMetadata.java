package com.quatevo.bean.common;

/**
 * What is registered for one metric of a host: how its points are partitioned and what they hold.
 */
public class MetricMetadata {

    private String metric;
    private TimePartition timePartition;
    private ValueType valueType;
    private String description;

    public MetricMetadata(String metric, TimePartition timePartition, ValueType valueType, String description) {
        this.metric = metric;
        this.timePartition = timePartition;
        this.valueType = valueType;
        this.description = description;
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

    public String getDescription() {
        return description;
    }
}
