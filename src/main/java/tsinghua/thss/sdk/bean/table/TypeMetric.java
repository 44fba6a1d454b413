/*
 * Maps one type_metric row for the driver's object mapper; rows with the same type share one
 * partition and are ordered within it by metric, so one type's sensors can be read together.
 */
package tsinghua.thss.sdk.bean.table;

import com.datastax.driver.mapping.annotations.ClusteringColumn;
import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;
import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;

/**
 * A row of type_metric: one sensor of a device type, with the type's description repeated.
 */
@Table(name = "type_metric")
public class TypeMetric {

    @PartitionKey
    private String type;
    @Column(name = "type_description")
    private String typeDescription;
    /**
     * Together with type, this forms the primary key, so writing a second row with the same type
     * and metric replaces the first rather than adding another.
     */
    @ClusteringColumn
    private String metric;
    @Column(name = "time_partition")
    private TimePartition timePartition;
    @Column(name = "value_type")
    private ValueType valueType;
    private String description;

    /**
     * For the mapper, which fills the fields from a row.
     */
    public TypeMetric() {
    }

    public TypeMetric(String type, String typeDescription, String metric, TimePartition timePartition,
                      ValueType valueType, String description) {
        this.type = type;
        this.typeDescription = typeDescription;
        this.metric = metric;
        this.timePartition = timePartition;
        this.valueType = valueType;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getTypeDescription() {
        return typeDescription;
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
