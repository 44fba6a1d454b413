/*
 * CQL text constants for reading and deleting rows in the type_metric, host_type, host_metric and
 * owner tables. Each ? is a positional bind marker, and markers are filled in the order they
 * appear.
 */
package tsinghua.thss.sdk.read;

public class QueryStatement {
    /**
     * Returns four columns for one type; SINGLE_TYPE_QUERY_STATEMENT adds type_description in
     * front, so its column indexes are shifted by one.
     */
    public static final String TYPE_METRICS_QUERY_STATEMENT = "select metric, time_partition, value_type, description from type_metric where type=?";

    public static final String OWNER_HOSTS_QUERY_STATEMENT = "select host from owner where user=?";
    public static final String TYPE_COUNT_QUERY_STATEMENT = "select DISTINCT type,count(*)  from type_metric";
    public static final String DEVICE_COUNT_QUERY_STATEMENT = "select count(*) from host_type";
    public static final String SENSOR_COUNT_QUERY_STATEMENT = "select count(*) from host_metric";
    public static final String SINGLE_TYPE_QUERY_STATEMENT = "select type_description, metric, time_partition, value_type, description from type_metric where type=?";
    public static final String SINGLE_HOST_SENSORS_QUERY_STATEMENT = "select * from host_metric where host=?";
    public static final String SINGLE_HOST_QUERY_STATEMENT = "select type, description, tags from host_type where host=?";
    public static final String ALL_TYPE_QUERY_STATEMENT = "select * from type_metric";
    public static final String ALL_HOST_QUERY_STATEMENT = "select * from host_type";
    public static final String HOST_QUERY_BY_TYPE_STATEMENT = "select * from host_type where type=?";
    /**
     * Takes two markers: the first is the tags map key, and the second is the value that entry
     * must equal.
     */
    public static final String HOST_QUERY_BY_TAG_STATEMENT = "select * from host_type where tags[?]=?";
    /**
     * Bind host first and then metric, matching the marker order.
     */
    public static final String HOST_METRIC_QUERY_STATEMENT= "select * from host_metric where host=? and metric=?";

    /*
    删除设备/传感器/类型相关
     */
    public static final String DELETE_TYPE_STATEMENT="delete from type_metric where type=?";
    public static final String DELETE_SENSOR_OF_TYPE_STATEMENT="delete from type_metric where type=? and metric=?";
    /**
     * Despite its name, this deletes a host's row from host_type; the host's host_metric rows are
     * removed by DELETE_DEVICE_STATEMENT instead.
     */
    public static final String DELETE_DEVICE_OF_TYPE_STATEMENT="delete from host_type where host=?";
    public static final String DELETE_DEVICE_STATEMENT="delete from host_metric where host=?";
    public static final String DELETE_SENSOR_OF_DEVICE_STATEMENT="delete from host_metric where host=? and metric=?";

}
