package com.quatevo.read;

import com.quatevo.bean.common.ValueType;
import com.quatevo.bean.query.AggregationType;
import com.quatevo.bean.query.Shift;
import com.quatevo.bean.result.BooleanPoint;
import com.quatevo.bean.result.DoublePoint;
import com.quatevo.bean.result.FloatPoint;
import com.quatevo.bean.result.GeoPoint;
import com.quatevo.bean.result.IntPoint;
import com.quatevo.bean.result.LongPoint;
import com.quatevo.bean.result.StringPoint;
import com.quatevo.exceptions.NoHostAvailableException;
import com.quatevo.exceptions.QueryExecutionException;
import com.quatevo.exceptions.TimeoutException;
import com.quatevo.write.Writer;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads time series. A read covers the registered pairs of the hosts and metrics it is given and
 * returns host -> metric -> result, leaving out the pairs with nothing to return; it returns null
 * when there is nothing at all. Times are epoch milliseconds, and a range holds the points whose
 * primary time is at least startTime and at most endTime.
 */
public interface Reader {

    /**
     * Groups the registered pairs by value type. Each group maps "hosts" and "metrics" to the sets
     * of hosts and metrics of its pairs. Returns null when no pair is registered.
     */
    Map<ValueType, Map<String, Set<String>>> getValueType(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Returns the registered value type, or null.
     */
    ValueType getValueType(String host, String metric)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * The point whose primary time equals time.
     */
    Map<String, Map<String, IntPoint>> getIntPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * BEFORE gives the newest point at or before time, AFTER the oldest at or after it, NEAREST the
     * closer of the two (the earlier on a tie). Only the time slice that holds time and its
     * neighbour in the shift's direction (both, for NEAREST) are searched. Returns null when they
     * hold no such point.
     */
    IntPoint getFuzzyIntPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * The newest point by primary time.
     */
    Map<String, Map<String, IntPoint>> getIntLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * The points of the range, ascending, or descending when desc is true.
     */
    Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * The points of the range whose value text, String.valueOf of the value ("latitude,longitude"
     * for GEO), matches the filter as a whole regular expression. A null or empty filter keeps
     * every point.
     */
    Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * The filtered range reduced to one number. COUNT counts the points; MAX, MIN, SUM and AVG take
     * the value as a number, BOOLEAN true as 1 and false as 0, and give no entry for STRING and
     * GEO.
     */
    Map<String, Map<String, Double>> getIntRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, LongPoint>> getLongPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    LongPoint getFuzzyLongPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, LongPoint>> getLongLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, Double>> getLongRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, FloatPoint>> getFloatPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    FloatPoint getFuzzyFloatPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, FloatPoint>> getFloatLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, Double>> getFloatRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, DoublePoint>> getDoublePoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    DoublePoint getFuzzyDoublePoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, DoublePoint>> getDoubleLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, Double>> getDoubleRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, BooleanPoint>> getBooleanPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    BooleanPoint getFuzzyBooleanPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, BooleanPoint>> getBooleanLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, Double>> getBooleanRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, StringPoint>> getStringPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    StringPoint getFuzzyStringPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, StringPoint>> getStringLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, Double>> getStringRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, GeoPoint>> getGeoPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    GeoPoint getFuzzyGeoPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, GeoPoint>> getGeoLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    Map<String, Map<String, Double>> getGeoRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * The filtered range reduced to one number, as above, across the pairs of type INT, LONG, FLOAT
     * and DOUBLE, each read by its own type. Pairs of other types are left out.
     */
    Map<String, Map<String, Double>> getAggregationRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Groups the points of each pair of type INT, LONG, FLOAT or DOUBLE in the range by minute (the
     * primary time floored to the minute) and writes each group's max, min, count and sum through
     * the writer's aggregate insert.
     */
    void preAggregateFunction(List<String> hosts, List<String> metrics, long startTime, long endTime, Writer writer)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;
}
