package com.quatevo.write;

import com.quatevo.bean.common.MetricMetadata;
import com.quatevo.bean.common.TimePartition;
import com.quatevo.exceptions.DataTypeMismatchException;
import com.quatevo.exceptions.NoHostAvailableException;
import com.quatevo.exceptions.QueryExecutionException;
import com.quatevo.exceptions.TimeoutException;
import com.quatevo.exceptions.UnregisteredHostMetricException;

import java.util.List;

/**
 * Writes time series. A metric of a host is registered first, with its time partition and value
 * type. Each insert comes in two forms: one that names the partition and is not checked against
 * the registration, and one that takes the partition from the registration and checks the value's
 * type against it.
 */
public interface Writer {

    /**
     * Registers the metrics of a host, replacing what was registered for them before.
     */
    void registerHostMetricInfo(String host, List<MetricMetadata> metricMetadatas)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                int value) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, int value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                long value) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, long value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                float value) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, float value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                double value) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, double value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                String value) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, String value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                boolean value) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, boolean value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                float latitude, float longitude) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    void insert(String host, String metric, long primaryTime, long secondaryTime, float latitude, float longitude)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException;

    /**
     * Stores the max, min, count and sum of a metric over one time slice.
     */
    void insert(String host, String metric, long timeSlice, double max, double min, double count, double sum)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    /**
     * Removes, for every registered pair of the hosts and metrics, the points whose primary time is
     * at least startTime and at most endTime.
     */
    void deleteRange(List<String> hosts, List<String> metrics, long startTime, long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Writes what is still queued, then stops the sender. Does nothing when inserts are written at
     * once.
     */
    void closeSender();
}
