/*
 * Maps one row of host_metric to an object for the driver's object mapper, keyed by host and then
 * metric, so each host and metric pair has at most one row.
 */
package com.quatevo.bean.table;

import com.datastax.driver.mapping.annotations.ClusteringColumn;
import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;
import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;

/**
 * A row of host_metric: one metric registered for a host, with its partition and value type.
 */
@Table(name = "host_metric")
public class HostMetric {

    /**
     * Each host's registrations share one partition.
     */
    @PartitionKey
    private String host;
    /**
     * Orders and tells apart the metrics within a host's partition.
     */
    @ClusteringColumn
    private String metric;
    /**
     * The column name differs from the field name, so it is given here; the client registers a
     * codec that stores these enums as their names.
     */
    @Column(name = "time_partition")
    private TimePartition timePartition;
    @Column(name = "value_type")
    private ValueType valueType;
    /**
     * With no annotation, the mapper uses the field name as the column name.
     */
    private String description;

    /**
     * For the mapper, which fills the fields from a row.
     */
    public HostMetric() {
    }

    /**
     * Nothing is checked here, so null fields are kept as given.
     */
    public HostMetric(String host, String metric, TimePartition timePartition, ValueType valueType,
                      String description) {
        this.host = host;
        this.metric = metric;
        this.timePartition = timePartition;
        this.valueType = valueType;
        this.description = description;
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

    public String getDescription() {
        return description;
    }
}
