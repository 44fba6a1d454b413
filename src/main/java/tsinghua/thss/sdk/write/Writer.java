/*
 * Declares the SDK's write operations: creating device types and devices, linking owners to
 * devices, adding sensors, bulk and single-value inserts, range deletes and closing the sender.
 * Each value type has three insert forms: long times with an explicit TimePartition, long times
 * alone, and string times. The string forms add ParseException, and only the forms without a
 * partition declare UnregisteredHostMetricException and DataTypeMismatchException. KMXWriter
 * implements it over a SagittariusClient.
 */
package tsinghua.thss.sdk.write;

import com.quatevo.bean.common.TimePartition;
import com.quatevo.exceptions.DataTypeMismatchException;
import com.quatevo.exceptions.NoHostAvailableException;
import com.quatevo.exceptions.QueryExecutionException;
import com.quatevo.exceptions.TimeoutException;
import com.quatevo.exceptions.UnregisteredHostMetricException;
import com.quatevo.write.SagittariusWriter;

import java.text.ParseException;
import java.util.List;

import tsinghua.thss.sdk.bean.common.Device;
import tsinghua.thss.sdk.bean.common.DeviceType;
import tsinghua.thss.sdk.bean.common.Sensor;

public interface Writer {
    /**
     * Stores a device type with its sensor definitions; in KMXWriter this must come before
     * createDevice for that type's metrics to be registered to the device.
     */
    void createDeviceType(DeviceType deviceType) throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    /**
     * Stores the device and registers its type's metrics for it; the device type id on the device
     * selects which metrics are used.
     */
    void createDevice(Device device) throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    /**
     * Associates one user with each listed device id.
     */
    void registerOwnerInfo(String user, List<String> deviceIds) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    /**
     * Registers extra metrics for a single device without changing the stored definition of its
     * device type.
     */
    void addSensors(String deviceId, List<Sensor> sensors) throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Writes a batch of points collected in a Data object obtained from newData.
     */
    void bulkInsert(SagittariusWriter.Data data) throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Explicit-partition form: declares no unregistered-metric or type-mismatch exceptions.
     */
    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, int value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    /**
     * Partition-free form: may throw UnregisteredHostMetricException for an unknown host and
     * metric, or DataTypeMismatchException for a value of the wrong type.
     */
    void insert(String host, String metric, long primaryTime, long secondaryTime, int value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException;
    /**
     * String-time form: both times are parsed to long values before the write, so ParseException
     * is also declared.
     */
    void insert(String host, String metric, String primaryTime, String secondaryTime, int value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, long value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    void insert(String host, String metric, long primaryTime, long secondaryTime, long value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException;
    void insert(String host, String metric, String primaryTime, String secondaryTime, long value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, float value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    void insert(String host, String metric, long primaryTime, long secondaryTime, float value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException;
    void insert(String host, String metric, String primaryTime, String secondaryTime, float value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, double value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    void insert(String host, String metric, long primaryTime, long secondaryTime, double value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException;
    void insert(String host, String metric, String primaryTime, String secondaryTime, double value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, String value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    void insert(String host, String metric, long primaryTime, long secondaryTime, String value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException;
    void insert(String host, String metric, String primaryTime, String secondaryTime, String value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, boolean value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    void insert(String host, String metric, long primaryTime, long secondaryTime, boolean value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException;
    void insert(String host, String metric, String primaryTime, String secondaryTime, boolean value)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException;

    /**
     * Geographic point written as a latitude and longitude float pair, in the same three time
     * forms as the single-value inserts.
     */
    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, float latitude, float longitude)  throws NoHostAvailableException, TimeoutException, QueryExecutionException;
    void insert(String host, String metric, long primaryTime, long secondaryTime, float latitude, float longitude)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException;
    void insert(String host, String metric, String primaryTime, String secondaryTime, float latitude, float longitude)  throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException;

    /**
     * Aggregate form: one time stamp plus max, min, count and sum for that slice, with no
     * partition or registration exception declared.
     */
    void insert(String host, String metric, long minuteTimeStamp, double max, double min, double count, double sum)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    /**
     * Creates the Data container that bulkInsert accepts.
     */
    SagittariusWriter.Data newData();

    /**
     * Deletes data for the listed hosts and metrics between the two times.
     */
    void deleteRange(List<String> hosts, List<String> metrics, long startTime, long endTime) throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * String-time form of deleteRange; both times are parsed before any delete, so ParseException
     * is also declared.
     */
    void deleteRange(List<String> hosts, List<String> metrics, String startTime, String endTime) throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * Closes the writer's sender; in KMXWriter the client's session stays open.
     */
    void closeSender();
}
