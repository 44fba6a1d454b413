/*
 * Answers point, nearest-point, latest, range and aggregate queries over per-type data tables
 * through a SagittariusClient. Every multi-pair query goes through eachPair, which looks up the
 * registration of each host and metric combination and hands it to a per-query lambda. The
 * registration supplies the time partition that turns times into slice keys. All row reads go
 * through sliceRows, which binds one of two statements prepared per value type in the constructor,
 * and a Kind turns each row into its typed point. Range reads walk the slices that client.slices
 * lists, and aggregation reduces the same rows through stats.
 */
package com.quatevo.read;

import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.quatevo.bean.common.TimePartition;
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
import com.quatevo.bean.table.HostMetric;
import com.quatevo.core.SagittariusClient;
import com.quatevo.exceptions.NoHostAvailableException;
import com.quatevo.exceptions.QueryExecutionException;
import com.quatevo.exceptions.TimeoutException;
import com.quatevo.write.Writer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Reads the tables that SagittariusWriter fills. A metric's points lie in partitions of one time
 * slice each, newest first; data_slice lists the slices, so that ranges and the latest point are
 * found without guessing which slices exist.
 */
public class SagittariusReader implements Reader {

    /**
     * Value types whose value column stats reads as a Number. getAggregationRange and
     * preAggregateFunction aggregate only these, so BOOLEAN, STRING and GEO pairs are skipped
     * there.
     */
    private static final Set<ValueType> NUMERIC =
            EnumSet.of(ValueType.INT, ValueType.LONG, ValueType.FLOAT, ValueType.DOUBLE);

    /**
     * Width of a pre-aggregation bucket in milliseconds; preAggregateFunction floors each primary
     * time to a multiple of it.
     */
    private static final long MINUTE = 60000L;

    /**
     * Supplies the session, the pair registrations, the slice listing and query execution.
     */
    private final SagittariusClient client;
    /**
     * Per value type: the points of one slice between two primary times, newest first, at most a
     * given number.
     */
    private final Map<ValueType, PreparedStatement> newestFirst = new EnumMap<>(ValueType.class);
    /**
     * The same, oldest first.
     */
    private final Map<ValueType, PreparedStatement> oldestFirst = new EnumMap<>(ValueType.class);

    /**
     * Prepares both statements for every value type once, so later reads only bind values. The six
     * placeholders are host, metric, slice, lower and upper primary time, and row limit, in the
     * order sliceRows binds them.
     */
    public SagittariusReader(SagittariusClient client) {
        this.client = client;
        Session session = client.getSession();
        for (ValueType valueType : ValueType.values()) {
            String select = "SELECT * FROM " + SagittariusClient.dataTable(valueType) + " WHERE host=? AND metric=? "
                    + "AND time_slice=? AND primary_time>=? AND primary_time<=?";
            // With no ORDER BY this statement relies on the table's own clustering order to give
            // newest first, while the other statement asks for ascending order explicitly.
            newestFirst.put(valueType, session.prepare(select + " LIMIT ?"));
            // The ascending variant serves the search for the oldest row at or after a time in
            // nearest.
            oldestFirst.put(valueType, session.prepare(select + " ORDER BY primary_time ASC LIMIT ?"));
        }
    }

    /**
     * A value type and how one of its rows becomes a point.
     */
    private static final class Kind<P> {
        final ValueType valueType;
        /**
         * Builds the typed point from one row and is applied to each row that a read returns.
         */
        final Function<Row, P> point;

        Kind(ValueType valueType, Function<Row, P> point) {
            this.valueType = valueType;
            this.point = point;
        }
    }

    /**
     * One Kind per value type: each reads primary_time, secondary_time and the value column with
     * the getter for its type, and GEO reads latitude and longitude instead of value.
     */
    private static final Kind<IntPoint> INT = new Kind<>(ValueType.INT,
            row -> new IntPoint(primaryTime(row), row.getLong("secondary_time"), row.getInt("value")));
    private static final Kind<LongPoint> LONG = new Kind<>(ValueType.LONG,
            row -> new LongPoint(primaryTime(row), row.getLong("secondary_time"), row.getLong("value")));
    private static final Kind<FloatPoint> FLOAT = new Kind<>(ValueType.FLOAT,
            row -> new FloatPoint(primaryTime(row), row.getLong("secondary_time"), row.getFloat("value")));
    private static final Kind<DoublePoint> DOUBLE = new Kind<>(ValueType.DOUBLE,
            row -> new DoublePoint(primaryTime(row), row.getLong("secondary_time"), row.getDouble("value")));
    private static final Kind<BooleanPoint> BOOLEAN = new Kind<>(ValueType.BOOLEAN,
            row -> new BooleanPoint(primaryTime(row), row.getLong("secondary_time"), row.getBool("value")));
    private static final Kind<StringPoint> STRING = new Kind<>(ValueType.STRING,
            row -> new StringPoint(primaryTime(row), row.getLong("secondary_time"), row.getString("value")));
    private static final Kind<GeoPoint> GEO = new Kind<>(ValueType.GEO,
            row -> new GeoPoint(primaryTime(row), row.getLong("secondary_time"), row.getFloat("latitude"),
                    row.getFloat("longitude")));

    /**
     * Reads one registered pair; null means that the pair has nothing to return.
     */
    private interface PairRead<R> {
        /**
         * Any of these exceptions passes straight through eachPair and ends the whole query with
         * no partial result.
         */
        R read(HostMetric registered) throws NoHostAvailableException, QueryExecutionException, TimeoutException;
    }

    @Override
    public Map<ValueType, Map<String, Set<String>>> getValueType(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Groups pairs by registered value type, each group holding one set of hosts and one set
        // of metrics. The sets fill independently, so a group does not say which host goes with
        // which metric: INT pairs h1/m1 and h2/m2 give hosts {h1, h2} and metrics {m1, m2}, even
        // if h1/m2 is not registered.
        Map<ValueType, Map<String, Set<String>>> groups = new EnumMap<>(ValueType.class);
        eachPair(hosts, metrics, registered -> {
            Map<String, Set<String>> group = groups.get(registered.getValueType());
            if (group == null) {
                group = new HashMap<>();
                group.put("hosts", new HashSet<>());
                group.put("metrics", new HashSet<>());
                groups.put(registered.getValueType(), group);
            }
            group.get("hosts").add(registered.getHost());
            group.get("metrics").add(registered.getMetric());
            // The lambda fills groups only as a side effect; returning null keeps eachPair's own
            // map empty, and that result is dropped.
            return null;
        });
        // When no listed combination is registered the caller gets null, not an empty map.
        return groups.isEmpty() ? null : groups;
    }

    @Override
    public ValueType getValueType(String host, String metric)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        HostMetric registered = client.getHostMetric(host, metric);
        // An unregistered pair gives null without reading any data table.
        return registered == null ? null : registered.getValueType();
    }

    @Override
    public Map<String, Map<String, IntPoint>> getIntPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // An exact-time read: only a point whose primary time equals time is returned. The other
        // typed point methods differ only in the Kind, whose value type also picks the table that
        // is read.
        return point(INT, hosts, metrics, time);
    }

    @Override
    public Map<String, Map<String, LongPoint>> getLongPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return point(LONG, hosts, metrics, time);
    }

    @Override
    public Map<String, Map<String, FloatPoint>> getFloatPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return point(FLOAT, hosts, metrics, time);
    }

    @Override
    public Map<String, Map<String, DoublePoint>> getDoublePoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return point(DOUBLE, hosts, metrics, time);
    }

    @Override
    public Map<String, Map<String, BooleanPoint>> getBooleanPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return point(BOOLEAN, hosts, metrics, time);
    }

    @Override
    public Map<String, Map<String, StringPoint>> getStringPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return point(STRING, hosts, metrics, time);
    }

    @Override
    public Map<String, Map<String, GeoPoint>> getGeoPoint(List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return point(GEO, hosts, metrics, time);
    }

    @Override
    public IntPoint getFuzzyIntPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return fuzzy(INT, host, metric, time, shift);
    }

    @Override
    public LongPoint getFuzzyLongPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return fuzzy(LONG, host, metric, time, shift);
    }

    @Override
    public FloatPoint getFuzzyFloatPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return fuzzy(FLOAT, host, metric, time, shift);
    }

    @Override
    public DoublePoint getFuzzyDoublePoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return fuzzy(DOUBLE, host, metric, time, shift);
    }

    @Override
    public BooleanPoint getFuzzyBooleanPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return fuzzy(BOOLEAN, host, metric, time, shift);
    }

    @Override
    public StringPoint getFuzzyStringPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return fuzzy(STRING, host, metric, time, shift);
    }

    @Override
    public GeoPoint getFuzzyGeoPoint(String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return fuzzy(GEO, host, metric, time, shift);
    }

    @Override
    public Map<String, Map<String, IntPoint>> getIntLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return latest(INT, hosts, metrics);
    }

    @Override
    public Map<String, Map<String, LongPoint>> getLongLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return latest(LONG, hosts, metrics);
    }

    @Override
    public Map<String, Map<String, FloatPoint>> getFloatLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return latest(FLOAT, hosts, metrics);
    }

    @Override
    public Map<String, Map<String, DoublePoint>> getDoubleLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return latest(DOUBLE, hosts, metrics);
    }

    @Override
    public Map<String, Map<String, BooleanPoint>> getBooleanLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return latest(BOOLEAN, hosts, metrics);
    }

    @Override
    public Map<String, Map<String, StringPoint>> getStringLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return latest(STRING, hosts, metrics);
    }

    @Override
    public Map<String, Map<String, GeoPoint>> getGeoLatest(List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return latest(GEO, hosts, metrics);
    }

    @Override
    public Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // With no filter, every row of the range is kept; desc true gives newest first and false
        // gives oldest first.
        return range(INT, hosts, metrics, startTime, endTime, null, desc);
    }

    @Override
    public Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(LONG, hosts, metrics, startTime, endTime, null, desc);
    }

    @Override
    public Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(FLOAT, hosts, metrics, startTime, endTime, null, desc);
    }

    @Override
    public Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(DOUBLE, hosts, metrics, startTime, endTime, null, desc);
    }

    @Override
    public Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(BOOLEAN, hosts, metrics, startTime, endTime, null, desc);
    }

    @Override
    public Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(STRING, hosts, metrics, startTime, endTime, null, desc);
    }

    @Override
    public Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(GEO, hosts, metrics, startTime, endTime, null, desc);
    }

    @Override
    public Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // filter is a regular expression matched against the whole value text, and a null or empty
        // filter keeps every row.
        return range(INT, hosts, metrics, startTime, endTime, filter, desc);
    }

    @Override
    public Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(LONG, hosts, metrics, startTime, endTime, filter, desc);
    }

    @Override
    public Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(FLOAT, hosts, metrics, startTime, endTime, filter, desc);
    }

    @Override
    public Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(DOUBLE, hosts, metrics, startTime, endTime, filter, desc);
    }

    @Override
    public Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(BOOLEAN, hosts, metrics, startTime, endTime, filter, desc);
    }

    @Override
    public Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(STRING, hosts, metrics, startTime, endTime, filter, desc);
    }

    @Override
    public Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return range(GEO, hosts, metrics, startTime, endTime, filter, desc);
    }

    @Override
    public Map<String, Map<String, Double>> getIntRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // The table read is the one of the method's type, INT here, whatever type the pair was
        // registered with; pairs with no rows there are left out.
        return eachPair(hosts, metrics, registered ->
                aggregate(ValueType.INT, registered, startTime, endTime, filter, aggregationType));
    }

    @Override
    public Map<String, Map<String, Double>> getLongRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return eachPair(hosts, metrics, registered ->
                aggregate(ValueType.LONG, registered, startTime, endTime, filter, aggregationType));
    }

    @Override
    public Map<String, Map<String, Double>> getFloatRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return eachPair(hosts, metrics, registered ->
                aggregate(ValueType.FLOAT, registered, startTime, endTime, filter, aggregationType));
    }

    @Override
    public Map<String, Map<String, Double>> getDoubleRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return eachPair(hosts, metrics, registered ->
                aggregate(ValueType.DOUBLE, registered, startTime, endTime, filter, aggregationType));
    }

    @Override
    public Map<String, Map<String, Double>> getBooleanRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return eachPair(hosts, metrics, registered ->
                aggregate(ValueType.BOOLEAN, registered, startTime, endTime, filter, aggregationType));
    }

    @Override
    public Map<String, Map<String, Double>> getStringRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return eachPair(hosts, metrics, registered ->
                aggregate(ValueType.STRING, registered, startTime, endTime, filter, aggregationType));
    }

    @Override
    public Map<String, Map<String, Double>> getGeoRange(List<String> hosts, List<String> metrics, long startTime,
            long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return eachPair(hosts, metrics, registered ->
                aggregate(ValueType.GEO, registered, startTime, endTime, filter, aggregationType));
    }

    @Override
    public Map<String, Map<String, Double>> getAggregationRange(List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Reads each pair from the table of its own registered type, so one call can mix INT,
        // LONG, FLOAT and DOUBLE pairs; pairs of any other type are left out of the result.
        return eachPair(hosts, metrics, registered -> NUMERIC.contains(registered.getValueType())
                ? aggregate(registered.getValueType(), registered, startTime, endTime, filter, aggregationType)
                : null);
    }

    @Override
    public void preAggregateFunction(List<String> hosts, List<String> metrics, long startTime, long endTime,
                                     Writer writer)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Reads every row of each numeric pair in the range with no filter and writes one summary
        // per minute through writer. Other pairs are skipped, and nothing is returned.
        eachPair(hosts, metrics, registered -> {
            if (!NUMERIC.contains(registered.getValueType())) {
                return null;
            }
            // A TreeMap keeps the minutes sorted, so the summaries are inserted oldest minute
            // first.
            Map<Long, List<Row>> minutes = new TreeMap<>();
            for (Row row : rangeRows(registered.getValueType(), registered, startTime, endTime, null)) {
                // floorDiv rounds toward negative infinity, so times before the epoch land in the
                // right bucket: 125000 becomes 120000, and -1 becomes -60000 where plain division
                // would give 0.
                long minute = Math.floorDiv(primaryTime(row), MINUTE) * MINUTE;
                minutes.computeIfAbsent(minute, m -> new ArrayList<>()).add(row);
            }
            for (Map.Entry<Long, List<Row>> minute : minutes.entrySet()) {
                double[] stats = stats(registered.getValueType(), minute.getValue());
                // The four stats go out as max, min, count, sum. Count is at least one, since a
                // bucket is only created by adding a row.
                writer.insert(registered.getHost(), registered.getMetric(), minute.getKey(),
                        stats[0], stats[1], stats[2], stats[3]);
            }
            return null;
        });
    }

    /**
     * Runs the read for every registered pair of the hosts and metrics and gathers what is not
     * null as host -> metric -> result; null when nothing is gathered.
     */
    private <R> Map<String, Map<String, R>> eachPair(List<String> hosts, List<String> metrics, PairRead<R> read)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // HashMaps give no order of hosts or metrics in the result.
        Map<String, Map<String, R>> result = new HashMap<>();
        for (String host : hosts) {
            for (String metric : metrics) {
                // One registration lookup per host and metric combination, so the cost grows with
                // the product of both list sizes. Unregistered combinations are skipped without
                // calling read.
                HostMetric registered = client.getHostMetric(host, metric);
                R value = registered == null ? null : read.read(registered);
                if (value != null) {
                    // A metric listed twice is read twice, and the later value replaces the
                    // earlier one under the same key.
                    result.computeIfAbsent(host, h -> new HashMap<>()).put(metric, value);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    private <P> Map<String, Map<String, P>> point(Kind<P> kind, List<String> hosts, List<String> metrics, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // sliceOf(time) picks the one slice that can hold time. Since from and to both equal time
        // and the limit is 1, at most the exact point is read.
        return eachPair(hosts, metrics, registered -> first(kind, sliceRows(kind.valueType, false, registered,
                registered.getTimePartition().sliceOf(time), time, time, 1)));
    }

    private <P> Map<String, Map<String, P>> latest(Kind<P> kind, List<String> hosts, List<String> metrics)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return eachPair(hosts, metrics, registered -> {
            // Walks the pair's slices in the order client.slices gives them and stops at the first
            // slice with a row. The result is the newest point only when the slices come newest
            // first.
            for (long slice : client.slices(registered.getHost(), registered.getMetric(), Long.MIN_VALUE,
                    Long.MAX_VALUE)) {
                // A slice can be empty once deleteRange has removed its points.
                P newest = first(kind, sliceRows(kind.valueType, false, registered, slice, Long.MIN_VALUE,
                        Long.MAX_VALUE, 1));
                if (newest != null) {
                    return newest;
                }
            }
            return null;
        });
    }

    private <P> P fuzzy(Kind<P> kind, String host, String metric, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        HostMetric registered = client.getHostMetric(host, metric);
        // An unregistered pair gives null before any slice is searched.
        if (registered == null) {
            return null;
        }
        TimePartition partition = registered.getTimePartition();
        Row before = null;
        Row after = null;
        // Shift AFTER skips the earlier side, BEFORE skips the later side, and any other shift
        // searches both.
        if (shift != Shift.AFTER) {
            // Each side looks first in the slice of time and then only in the one neighbouring
            // slice the partition names, so a point beyond those two slices is not found.
            before = nearest(kind.valueType, registered, false, time, partition.sliceOf(time),
                    partition.previousSlice(time));
        }
        if (shift != Shift.BEFORE) {
            after = nearest(kind.valueType, registered, true, time, partition.sliceOf(time),
                    partition.nextSlice(time));
        }
        Row chosen;
        if (before == null || after == null) {
            // If one side is missing the other side's row is used; if both are missing, chosen
            // stays null and fuzzy returns null.
            chosen = before == null ? after : before;
        } else {
            // Ties go to the earlier point: for time 100 with rows at 90 and 110, both gaps are 10
            // and the row at 90 wins, while rows at 95 and 103 give gaps 5 and 3 and pick 103. A
            // row exactly at time is found by both sides and returned as before.
            chosen = time - primaryTime(before) <= primaryTime(after) - time ? before : after;
        }
        return chosen == null ? null : kind.point.apply(chosen);
    }

    /**
     * Returns the newest row at or before time, or with after the oldest row at or after it, from
     * the first of the slices that holds one.
     */
    private Row nearest(ValueType valueType, HostMetric registered, boolean after, long time, long... slices)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Slices are tried in the given order. The ascending read bounded below by time yields the
        // oldest row at or after it, and the descending read bounded above by time yields the
        // newest row at or before it.
        for (long slice : slices) {
            List<Row> rows = after
                    ? sliceRows(valueType, true, registered, slice, time, Long.MAX_VALUE, 1)
                    : sliceRows(valueType, false, registered, slice, Long.MIN_VALUE, time, 1);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
        }
        return null;
    }

    private <P> Map<String, Map<String, List<P>>> range(Kind<P> kind, List<String> hosts, List<String> metrics,
            long startTime, long endTime, String filter, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        return eachPair(hosts, metrics, registered -> {
            List<P> points = new ArrayList<>();
            // rangeRows gives rows newest first, so they keep that order for desc and are reversed
            // otherwise.
            for (Row row : rangeRows(kind.valueType, registered, startTime, endTime, filter)) {
                points.add(kind.point.apply(row));
            }
            if (!desc) {
                Collections.reverse(points);
            }
            // An empty range yields null, which drops the pair from the result instead of mapping
            // it to an empty list.
            return points.isEmpty() ? null : points;
        });
    }

    /**
     * Reduces the pair's filtered range to one number; null when the range is empty, or when the
     * reduction needs numbers and the value type has none.
     */
    private Double aggregate(ValueType valueType, HostMetric registered, long startTime, long endTime,
                             String filter, AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        List<Row> rows = rangeRows(valueType, registered, startTime, endTime, filter);
        // An empty range gives null for every aggregation, COUNT included, so the pair is left out
        // rather than counted as zero.
        if (rows.isEmpty()) {
            return null;
        }
        // COUNT is answered before the type check, so it works for STRING and GEO too: three
        // matching rows give 3.0.
        if (aggregationType == AggregationType.COUNT) {
            return (double) rows.size();
        }
        // STRING and GEO values are not numbers and stats cannot read them, so every other
        // aggregation returns null for these types.
        if (valueType == ValueType.STRING || valueType == ValueType.GEO) {
            return null;
        }
        double[] stats = stats(valueType, rows);
        switch (aggregationType) {
            case MAX:
                return stats[0];
            case MIN:
                return stats[1];
            case SUM:
                return stats[3];
            default:
                // Any other aggregation type takes the mean, sum over count; count is at least one
                // here because rows is not empty. Values 2, 4 and 9 give max 9, min 2, sum 15 and
                // mean 5.
                return stats[3] / stats[2];
        }
    }

    /**
     * The max, min, count and sum of the rows' values, BOOLEAN true counting as 1 and false as 0.
     */
    private static double[] stats(ValueType valueType, List<Row> rows) {
        // The start values make the first row set both max and min, since any value beats negative
        // infinity for max and positive infinity for min.
        double[] stats = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0, 0};
        for (Row row : rows) {
            // Only types whose value column maps to a Number may reach the cast below, so callers
            // keep STRING and GEO away from stats.
            double value = valueType == ValueType.BOOLEAN
                    ? (row.getBool("value") ? 1 : 0)
                    : ((Number) row.getObject("value")).doubleValue();
            stats[0] = Math.max(stats[0], value);
            stats[1] = Math.min(stats[1], value);
            stats[2]++;
            stats[3] += value;
        }
        return stats;
    }

    /**
     * Every row of the pair whose primary time lies in the range, newest first, across all the
     * slices that hold points of the range, keeping only those whose value text matches the filter.
     */
    private List<Row> rangeRows(ValueType valueType, HostMetric registered, long startTime, long endTime,
                                String filter)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Compiled once per call, so an invalid expression throws PatternSyntaxException before
        // any query runs.
        Pattern pattern = filter == null || filter.isEmpty() ? null : Pattern.compile(filter);
        List<Row> rows = new ArrayList<>();
        long fromSlice = registered.getTimePartition().sliceOf(startTime);
        // The slice listing runs from the slice of startTime up to endTime, and each slice read
        // bounds primary time again, so rows outside the range are not returned.
        for (long slice : client.slices(registered.getHost(), registered.getMetric(), fromSlice, endTime)) {
            // Integer.MAX_VALUE as the limit reads every row of the slice. Order across slices is
            // newest first only when client.slices lists them newest first.
            for (Row row : sliceRows(valueType, false, registered, slice, startTime, endTime, Integer.MAX_VALUE)) {
                // matches() needs the whole text to match: filter 1.* keeps 12 and 1.5, while
                // filter 2 does not keep 12.
                if (pattern == null || pattern.matcher(valueText(valueType, row)).matches()) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * The rows of one slice of the pair between two primary times, at most limit of them.
     */
    private List<Row> sliceRows(ValueType valueType, boolean ascending, HostMetric registered, long slice,
                                long from, long to, int limit)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // ascending picks the oldest-first statement, and the bind order must follow the
        // placeholders: host, metric, slice, from, to, limit.
        PreparedStatement statement = (ascending ? oldestFirst : newestFirst).get(valueType);
        return client.query(statement.bind(registered.getHost(), registered.getMetric(), slice, from, to, limit));
    }

    /**
     * The text that a filter is matched against: String.valueOf of the value, or
     * "latitude,longitude" for GEO.
     */
    private static String valueText(ValueType valueType, Row row) {
        if (valueType == ValueType.GEO) {
            return row.getFloat("latitude") + "," + row.getFloat("longitude");
        }
        // For numbers and booleans this is Java's text of the boxed value, so 1.5f gives 1.5 and
        // true gives true, while GEO gives text such as 12.5,-3.0.
        return String.valueOf(row.getObject("value"));
    }

    private static <P> P first(Kind<P> kind, List<Row> rows) {
        // Used with one-row reads; an empty list gives null, which eachPair then drops.
        return rows.isEmpty() ? null : kind.point.apply(rows.get(0));
    }

    private static long primaryTime(Row row) {
        // Read as a long; the minute buckets in preAggregateFunction treat it as milliseconds.
        return row.getLong("primary_time");
    }
}
