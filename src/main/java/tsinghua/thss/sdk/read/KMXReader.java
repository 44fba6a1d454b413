package tsinghua.thss.sdk.read;

import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.exceptions.OperationTimedOutException;
import com.datastax.driver.core.exceptions.ReadTimeoutException;
import com.datastax.driver.mapping.Mapper;
import com.datastax.driver.mapping.MappingManager;
import com.datastax.driver.mapping.Result;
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
import com.quatevo.util.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import tsinghua.thss.sdk.bean.common.CountInfo;
import tsinghua.thss.sdk.bean.common.Device;
import tsinghua.thss.sdk.bean.common.DeviceType;
import tsinghua.thss.sdk.bean.common.Point;
import tsinghua.thss.sdk.bean.common.Sensor;
import tsinghua.thss.sdk.bean.table.HostType;
import tsinghua.thss.sdk.bean.table.Owner;
import tsinghua.thss.sdk.bean.table.TypeMetric;
import tsinghua.thss.sdk.write.KMXWriter;
import tsinghua.thss.sdk.write.Writer;

/**
 * Keeps only references obtained at construction. Each read goes either to sReader or to session,
 * and the device deletes also reach the client. The only state that outlives a call is therefore
 * the shared statement cache and whatever the client keeps itself.
 */
public class KMXReader implements Reader {
    /**
     * Template for the text of a geo value inside a Point: latitude goes in the first slot and
     * longitude in the second. Each %s prints the value's toString, so latitude 1.5 and longitude
     * 2.5 give the text ( 1.5 , 2.5 ) with spaces around the comma and inside the parentheses.
     */
    private final static String GEOFORMAT = "( %s , %s )";

    /**
     * Cassandra session obtained from the client. The metadata lookups and the deletes prepare and
     * execute their statements on it; the time-series reads never use it and go through sReader
     * instead.
     */
    private Session session;
    /**
     * Object-mapper factory from the client. Each metadata read asks it for a mapper of one row
     * class (Owner, HostMetric, TypeMetric or HostType) and maps the raw ResultSet into beans of
     * that class.
     */
    private MappingManager mappingManager;
    /**
     * Kept so that deleteDevice and deleteSensorOfDevice can call uncacheHostMetric on it after
     * their delete statements have run. The session, mapping manager and reader are also taken
     * from it, once, in the constructor.
     */
    private SagittariusClient client;

    //Sagittarius-SDK
    private com.quatevo.read.Reader sReader;
    /**
     * Maps the CQL text of a QueryStatement constant to its prepared form. Lookups fill a missing
     * entry on first use. The delete statements are not stored here; they are prepared again on
     * every call.
     */
    private Map<String, PreparedStatement> preparedStatementCache;

    /**
     * Takes the session, mapping manager and reader from the client exactly once. The fields are
     * never reassigned afterwards, so the client must already be fully set up when this
     * constructor runs.
     */
    public KMXReader(SagittariusClient client, Map<String, PreparedStatement> preparedStatementCache) {
        this.client = client;
        this.session = client.getSession();
        this.mappingManager = client.getMappingManager();
        this.sReader = client.getReader();
        // The map is stored as given, with no copy. Statements prepared by this instance are
        // therefore seen by every other holder of the same map, and statements they prepare are
        // seen here.
        this.preparedStatementCache = preparedStatementCache;
    }

    /**
     * 读取指定测点指定时刻所有测量值(精准匹配)
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time 时刻(YYYY-MM-DD HH:mm:ss)
     */
    @Override
    public Map<String, Map<String, Point>> getPrecisePoint(List<String> deviceIds, List<String> sensorIds, String time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // The time string is turned into a long first, and the long overload does all the work.
        // Both forms therefore share one code path, and a string that fails to convert stops the
        // call before any read.
        long preciseTime = TimeUtil.string2Date(time);
        return getPrecisePoint(deviceIds, sensorIds, preciseTime);
    }

    /**
     * Returns device id to sensor id to Point for an exact time, or null. It returns null when the
     * type grouping is null or when no typed read finds anything. Sensors of different value types
     * are read in separate calls and merged. For example, a device with INT sensor a and DOUBLE
     * sensor b gets its inner map built in two passes: first {a}, then {a, b} after the DOUBLE
     * group's putAll.
     */
    @Override
    public Map<String, Map<String, Point>> getPrecisePoint(List<String> deviceIds, List<String> sensorIds, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        //先查询每个测点所在度量对应的数据类型
        Map<ValueType, Map<String, Set<String>>> dataTypeMap = sReader.getValueType(deviceIds, sensorIds);
        // A null grouping ends the call with null rather than an empty map, so callers must check
        // for null before iterating.
        if (dataTypeMap == null) {
            return null;
        }

        // Filled across all ValueType groups. A device appears once even when its sensors span
        // several types, because later groups merge into the inner map already stored for it.
        Map<String, Map<String, Point>> result = new HashMap<>();
        //获得数据类型后根据类型进行查询
        //查询的结果重构为Map<deviceId, Map<sensorId, Data>>
        for (Map.Entry<ValueType, Map<String, Set<String>>> entry : dataTypeMap.entrySet()) {
            // The group's hosts and metrics sets are copied into lists because the typed reads
            // take List arguments. Both keys must be present in the group map, since addAll on a
            // missing set would throw NullPointerException.
            List<String> hosts = new ArrayList<>();
            hosts.addAll(entry.getValue().get("hosts"));
            List<String> metrics = new ArrayList<>();
            metrics.addAll(entry.getValue().get("metrics"));

            // Each case makes the typed read for this group and converts its points. The INT,
            // LONG, FLOAT, DOUBLE, BOOLEAN and STRING cases differ only in the point class and the
            // reader method. GEO alone formats two coordinates instead of one value.
            switch (entry.getKey()) {
                case INT: {
                    // The whole group goes to the reader in one request: every host and metric of
                    // this ValueType together. The answer comes back keyed by host first and
                    // metric second.
                    Map<String, Map<String, IntPoint>> resultInt =
                            sReader.getIntPoint(hosts, metrics, time);
                    // continue here leaves the switch and moves the for loop on to the next
                    // ValueType group. A type with no data is therefore skipped instead of ending
                    // the method.
                    if (resultInt == null) continue;
                    for (Map.Entry<String, Map<String, IntPoint>> hostEntry : resultInt.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, IntPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            IntPoint data = metricEntry.getValue();
                            // The Point keeps the sensor id, both timestamps of the stored point,
                            // the group's ValueType and the value as text; for example, an int 42
                            // is stored as 42 in string form.
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        // Merging with putAll instead of a plain put keeps sensors already added
                        // by an earlier type group. If the same sensor id came back under two
                        // groups, the later group's Point would replace the earlier one.
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // LONG follows the INT steps one for one; only the point class and the reader call
                // change.
                case LONG: {
                    Map<String, Map<String, LongPoint>> resultLong =
                            sReader.getLongPoint(hosts, metrics, time);
                    if (resultLong == null) continue;
                    for (Map.Entry<String, Map<String, LongPoint>> hostEntry : resultLong.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, LongPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            LongPoint data = metricEntry.getValue();
                            // A long value prints in full through String.valueOf, so 1234567890123
                            // becomes the same thirteen digits as text, with no exponent or
                            // separator.
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // FLOAT group. The stored float is turned into text below through String.valueOf,
                // which uses Float.toString.
                case FLOAT: {
                    Map<String, Map<String, FloatPoint>> resultFloat =
                            sReader.getFloatPoint(hosts, metrics, time);
                    if (resultFloat == null) continue;
                    for (Map.Entry<String, Map<String, FloatPoint>> hostEntry : resultFloat.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, FloatPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            FloatPoint data = metricEntry.getValue();
                            // Float.toString decides the text, so 0.1f reads as 0.1, and very
                            // large or very small values switch to exponent form; for example,
                            // 1e10f reads as 1.0E10.
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // DOUBLE group, same shape as FLOAT. Its text follows Double.toString, so 2.5
                // becomes 2.5, and magnitudes of ten million and above use exponent form.
                case DOUBLE: {
                    Map<String, Map<String, DoublePoint>> resultDouble =
                            sReader.getDoublePoint(hosts, metrics, time);
                    if (resultDouble == null) continue;
                    for (Map.Entry<String, Map<String, DoublePoint>> hostEntry : resultDouble.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, DoublePoint> metricEntry : hostEntry.getValue().entrySet()) {
                            DoublePoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // BOOLEAN group. The value becomes true or false as text through String.valueOf.
                case BOOLEAN: {
                    Map<String, Map<String, BooleanPoint>> resultBoolean =
                            sReader.getBooleanPoint(hosts, metrics, time);
                    if (resultBoolean == null) continue;
                    for (Map.Entry<String, Map<String, BooleanPoint>> hostEntry : resultBoolean.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, BooleanPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            BooleanPoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // STRING group. String.valueOf hands back the stored text itself, so the Point's
                // value equals the stored string.
                case STRING: {
                    Map<String, Map<String, StringPoint>> resultString =
                            sReader.getStringPoint(hosts, metrics, time);
                    if (resultString == null) continue;
                    for (Map.Entry<String, Map<String, StringPoint>> hostEntry : resultString.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, StringPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            StringPoint data = metricEntry.getValue();
                            // String.valueOf on a null object yields the four letters null, so a
                            // null stored string would become that literal text rather than a null
                            // value.
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // GEO group. A geo point has no single value, so its text is built from latitude
                // and longitude through GEOFORMAT.
                case GEO: {
                    Map<String, Map<String, GeoPoint>> resultGeo =
                            sReader.getGeoPoint(hosts, metrics, time);
                    if (resultGeo == null) continue;
                    for (Map.Entry<String, Map<String, GeoPoint>> hostEntry : resultGeo.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, GeoPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            GeoPoint data = metricEntry.getValue();
                            // GEOFORMAT is used here instead of String.valueOf, so the Point's
                            // text holds both coordinates with latitude first.
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.format(GEOFORMAT, data.getLatitude(), data.getLongitude()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        // Geo sensors merge into a device's inner map the same way as the other
                        // types. One device can therefore hold numeric, text and geo sensors in a
                        // single inner map.
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }

                    }
                    break;
                }
            }
        }
        // An empty result is reported as null. This happens, for instance, when every typed read
        // returned null or only empty maps.
        return result.size() == 0 ? null : result;
    }

    /**
     * 读取指定测点指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻(YYYY-MM-DD HH:mm:ss)
     * @param shift 模糊时间范围
     */
    @Override
    public Point getFuzzyPoint(String deviceId, String sensorId, String time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Same pattern as getPrecisePoint: the time string becomes a long, and the long overload
        // below builds the Point.
        long preciseTime = TimeUtil.string2Date(time);
        return getFuzzyPoint(deviceId, sensorId, preciseTime, shift);
    }

    /**
     * 读取指定测点指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻(BigInt)
     * @param shift 模糊时间范围
     */
    @Override
    public Point getFuzzyPoint(String deviceId, String sensorId, long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        //先查询每个测点所在度量对应的数据类型
        ValueType type = sReader.getValueType(deviceId, sensorId);
        // The type is looked up for this one device and sensor pair. A null type ends the call
        // with null before any point read.
        if (type == null) {
            return null;
        }

        //获得数据类型后根据类型进行查询
        switch (type) {
            // Each case passes time and shift unchanged to the typed fuzzy read and wraps its
            // answer. Which stored point counts as a match is decided by that read, not by this
            // method.
            case INT: {
                IntPoint dataInt = sReader.getFuzzyIntPoint(deviceId, sensorId, time, shift);
                // A missing point also gives null, the same as a missing type. Callers cannot tell
                // these two cases apart from the return value alone.
                if (dataInt == null) {
                    return null;
                }
                // The Point's id is the requested sensorId, because a single-point read returns no
                // metric key. Its timestamps are the stored point's own, not the requested time.
                return new Point(sensorId,
                        dataInt.getPrimaryTime(),
                        dataInt.getSecondaryTime(),
                        type,
                        String.valueOf(dataInt.getValue()));
            }
            case LONG: {
                LongPoint dataLong =
                        sReader.getFuzzyLongPoint(deviceId, sensorId,
                                time, shift);
                if (dataLong == null) {
                    return null;
                }
                // As for INT, the Point reuses the requested sensorId and the stored point's two
                // timestamps, and the long value is printed in full.
                return new Point(sensorId,
                        dataLong.getPrimaryTime(),
                        dataLong.getSecondaryTime(),
                        type,
                        String.valueOf(dataLong.getValue()));
            }

            case FLOAT: {
                FloatPoint dataFloat =
                        sReader.getFuzzyFloatPoint(deviceId, sensorId,
                                time, shift);
                if (dataFloat == null) {
                    return null;
                }
                // Float.toString decides this text, and Double.toString decides the DOUBLE case
                // below. A float 0.1f therefore reads as 0.1.
                return new Point(sensorId,
                        dataFloat.getPrimaryTime(),
                        dataFloat.getSecondaryTime(),
                        type,
                        String.valueOf(dataFloat.getValue()));
            }

            case DOUBLE: {
                DoublePoint dataDouble =
                        sReader.getFuzzyDoublePoint(deviceId, sensorId,
                                time, shift);
                if (dataDouble == null) {
                    return null;
                }
                // DOUBLE values are turned into text the same way as in getPrecisePoint, so
                // precise and fuzzy reads of one double sensor give matching text for the same
                // value.
                return new Point(sensorId,
                        dataDouble.getPrimaryTime(),
                        dataDouble.getSecondaryTime(),
                        type,
                        String.valueOf(dataDouble.getValue()));
            }

            case BOOLEAN: {
                BooleanPoint dataBoolean =
                        sReader.getFuzzyBooleanPoint(deviceId, sensorId,
                                time, shift);
                if (dataBoolean == null) {
                    return null;
                }
                // Boolean points end up as true or false in text form.
                return new Point(sensorId,
                        dataBoolean.getPrimaryTime(),
                        dataBoolean.getSecondaryTime(),
                        type,
                        String.valueOf(dataBoolean.getValue()));
            }

            case STRING: {
                StringPoint dataString =
                        sReader.getFuzzyStringPoint(deviceId, sensorId,
                                time, shift);
                if (dataString == null) {
                    return null;
                }
                // For STRING the stored text is passed through String.valueOf and so kept as it
                // is.
                return new Point(sensorId,
                        dataString.getPrimaryTime(),
                        dataString.getSecondaryTime(),
                        type,
                        String.valueOf(dataString.getValue()));
            }

            case GEO: {
                GeoPoint dataGeo =
                        sReader.getFuzzyGeoPoint(deviceId, sensorId,
                                time, shift);
                if (dataGeo == null) {
                    return null;
                }
                // Geo text uses GEOFORMAT, like the batch methods, so a fuzzy geo Point and a
                // precise one share the same string layout.
                return new Point(sensorId,
                        dataGeo.getPrimaryTime(),
                        dataGeo.getSecondaryTime(),
                        type,
                        String.format(GEOFORMAT, dataGeo.getLatitude(), dataGeo.getLongitude()));
            }
        }
        // Reached only for a ValueType that no case above matches. It returns null just like a
        // missing point.
        return null;
    }

    /**
     * 读取指定测点所有测量值最新时刻的值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     */
    @Override
    public Map<String, Map<String, Point>> getLatestPoint(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        //先查询每个测点所在度量对应的数据类型
        Map<ValueType, Map<String, Set<String>>> dataTypeMap = sReader.getValueType(deviceIds, sensorIds);
        // Same grouping step as getPrecisePoint, but there is no time argument: each group is read
        // with the typed latest calls. A null grouping returns null.
        if (dataTypeMap == null) {
            return null;
        }

        // Built just as in getPrecisePoint: one inner map per device, merged across type groups.
        Map<String, Map<String, Point>> result = new HashMap<>();
        //获得数据类型后根据类型进行查询
        //查询的结果重构为Map<deviceId, Map<sensorId, Data>>
        for (Map.Entry<ValueType, Map<String, Set<String>>> entry : dataTypeMap.entrySet()) {
            // These host and metric lists serve whichever case below matches the group's
            // ValueType; only one typed latest call runs per group.
            List<String> hosts = new ArrayList<>();
            hosts.addAll(entry.getValue().get("hosts"));
            List<String> metrics = new ArrayList<>();
            metrics.addAll(entry.getValue().get("metrics"));

            switch (entry.getKey()) {
                case INT: {
                    // Latest reads take no time bound. Each returned point carries its own
                    // timestamps, which the Point below copies, so callers can see the time of
                    // each latest value.
                    Map<String, Map<String, IntPoint>> resultInt =
                            sReader.getIntLatest(hosts, metrics);
                    // As in the precise read, a null answer skips only this type group, and the
                    // remaining groups still run.
                    if (resultInt == null) continue;
                    for (Map.Entry<String, Map<String, IntPoint>> hostEntry : resultInt.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, IntPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            IntPoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        // Merging again keeps sensors of other types already stored for the
                        // device.
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // LONG latest values are turned into text through String.valueOf, like the other
                // numeric cases.
                case LONG: {
                    Map<String, Map<String, LongPoint>> resultLong =
                            sReader.getLongLatest(hosts, metrics);
                    if (resultLong == null) continue;
                    for (Map.Entry<String, Map<String, LongPoint>> hostEntry : resultLong.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, LongPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            LongPoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // Float latest values take Float.toString text. The DOUBLE, BOOLEAN and STRING
                // groups below follow the same shape with their own point classes.
                case FLOAT: {
                    Map<String, Map<String, FloatPoint>> resultFloat =
                            sReader.getFloatLatest(hosts, metrics);
                    if (resultFloat == null) continue;
                    for (Map.Entry<String, Map<String, FloatPoint>> hostEntry : resultFloat.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, FloatPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            FloatPoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                case DOUBLE: {
                    Map<String, Map<String, DoublePoint>> resultDouble =
                            sReader.getDoubleLatest(hosts, metrics);
                    if (resultDouble == null) continue;
                    for (Map.Entry<String, Map<String, DoublePoint>> hostEntry : resultDouble.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, DoublePoint> metricEntry : hostEntry.getValue().entrySet()) {
                            DoublePoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                case BOOLEAN: {
                    Map<String, Map<String, BooleanPoint>> resultBoolean =
                            sReader.getBooleanLatest(hosts, metrics);
                    if (resultBoolean == null) continue;
                    for (Map.Entry<String, Map<String, BooleanPoint>> hostEntry : resultBoolean.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, BooleanPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            BooleanPoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                case STRING: {
                    Map<String, Map<String, StringPoint>> resultString =
                            sReader.getStringLatest(hosts, metrics);
                    if (resultString == null) continue;
                    for (Map.Entry<String, Map<String, StringPoint>> hostEntry : resultString.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, StringPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            StringPoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.valueOf(data.getValue()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // For geo, the latest point's coordinates are formatted through GEOFORMAT.
                case GEO: {
                    Map<String, Map<String, GeoPoint>> resultGeo =
                            sReader.getGeoLatest(hosts, metrics);
                    if (resultGeo == null) continue;
                    for (Map.Entry<String, Map<String, GeoPoint>> hostEntry : resultGeo.entrySet()) {
                        Map<String, Point> metricMap = new HashMap<>();
                        for (Map.Entry<String, GeoPoint> metricEntry : hostEntry.getValue().entrySet()) {
                            GeoPoint data = metricEntry.getValue();
                            Point p = new Point(metricEntry.getKey(),
                                    data.getPrimaryTime(),
                                    data.getSecondaryTime(),
                                    entry.getKey(),
                                    String.format(GEOFORMAT, data.getLatitude(), data.getLongitude()));
                            metricMap.put(metricEntry.getKey(), p);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }

                    }
                    break;
                }
            }
        }
        // Returns null, not an empty map, when no type group produced a point.
        return result.size() == 0 ? null : result;
    }

    /**
     * 读取指定测点一段连续时间的所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     */
    @Override
    public Map<String, Map<String, List<Point>>> getRange(List<String> deviceIds, List<String> sensorIds,
                                                          String startTime, String endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Both ends are converted before the long overload runs. If either string fails to
        // convert, no read takes place.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return getRange(deviceIds, sensorIds, sTime, eTime);
    }

    /**
     * Returns device id to sensor id to a list of Points between startTime and endTime, or null
     * when the grouping is null or nothing was read. Every type group is read with desc set to
     * false, so reverse order cannot be requested through this method; the typed get*Range methods
     * accept desc.
     */
    @Override
    public Map<String, Map<String, List<Point>>> getRange(List<String> deviceIds, List<String> sensorIds,
                                                          long startTime, long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        //先查询每个测点所在度量对应的数据类型
        Map<ValueType, Map<String, Set<String>>> dataTypeMap = sReader.getValueType(deviceIds, sensorIds);
        if (dataTypeMap == null) {
            return null;
        }

        // Inner values are lists, holding one Point per stored point in the order the typed read
        // returned them.
        Map<String, Map<String, List<Point>>> result = new HashMap<>();
        //获得数据类型后根据类型进行查询
        //查询的结果重构为Map<deviceId, Map<sensorId, Data>>
        for (Map.Entry<ValueType, Map<String, Set<String>>> entry : dataTypeMap.entrySet()) {
            // The group's sets become lists for the typed range calls; both keys must be present,
            // as in getPrecisePoint.
            List<String> hosts = new ArrayList<>();
            hosts.addAll(entry.getValue().get("hosts"));
            List<String> metrics = new ArrayList<>();
            metrics.addAll(entry.getValue().get("metrics"));

            switch (entry.getKey()) {
                // One typed range read per group. Its answer is keyed by host, then metric, and
                // holds a list of points for each metric.
                case INT: {
                    Map<String, Map<String, List<IntPoint>>> resultInt =
                            sReader.getIntRange(hosts, metrics, startTime, endTime, false);
                    if (resultInt == null) continue;
                    for (Map.Entry<String, Map<String, List<IntPoint>>> hostEntry : resultInt.entrySet()) {
                        Map<String, List<Point>> metricMap = new HashMap<>();
                        for (Map.Entry<String, List<IntPoint>> metricEntry : hostEntry.getValue().entrySet()) {
                            List<Point> points = new ArrayList<>();
                            // The stream maps each typed point to a Point with the metric key as
                            // id and the group's ValueType. The collected list is copied into
                            // points, so points is always an ArrayList the caller can modify.
                            points.addAll(metricEntry.getValue().stream()
                                    .map(data -> new Point(metricEntry.getKey(),
                                            data.getPrimaryTime(),
                                            data.getSecondaryTime(),
                                            entry.getKey(),
                                            String.valueOf(data.getValue())))
                                    .collect(Collectors.toList()));
                            // An empty list from the reader stays an empty list under the sensor
                            // key; it is not dropped.
                            metricMap.put(metricEntry.getKey(), points);
                        }
                        // A device whose sensors span several types ends up with one inner map
                        // holding all their lists, as in getPrecisePoint.
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // LONG range: the same conversion, with the long value printed in full.
                case LONG: {
                    Map<String, Map<String, List<LongPoint>>> resultLong =
                            sReader.getLongRange(hosts, metrics, startTime, endTime, false);
                    if (resultLong == null) continue;
                    for (Map.Entry<String, Map<String, List<LongPoint>>> hostEntry : resultLong.entrySet()) {
                        Map<String, List<Point>> metricMap = new HashMap<>();
                        for (Map.Entry<String, List<LongPoint>> metricEntry : hostEntry.getValue().entrySet()) {
                            List<Point> points = new ArrayList<>();
                            points.addAll(metricEntry.getValue().stream()
                                    .map(data -> new Point(metricEntry.getKey(),
                                            data.getPrimaryTime(),
                                            data.getSecondaryTime(),
                                            entry.getKey(),
                                            String.valueOf(data.getValue())))
                                    .collect(Collectors.toList()));
                            metricMap.put(metricEntry.getKey(), points);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // FLOAT range: every point's text comes from Float.toString.
                case FLOAT: {
                    Map<String, Map<String, List<FloatPoint>>> resultFloat =
                            sReader.getFloatRange(hosts, metrics, startTime, endTime, false);
                    if (resultFloat == null) continue;
                    for (Map.Entry<String, Map<String, List<FloatPoint>>> hostEntry : resultFloat.entrySet()) {
                        Map<String, List<Point>> metricMap = new HashMap<>();
                        for (Map.Entry<String, List<FloatPoint>> metricEntry : hostEntry.getValue().entrySet()) {
                            List<Point> points = new ArrayList<>();
                            points.addAll(metricEntry.getValue().stream()
                                    .map(data -> new Point(metricEntry.getKey(),
                                            data.getPrimaryTime(),
                                            data.getSecondaryTime(),
                                            entry.getKey(),
                                            String.valueOf(data.getValue())))
                                    .collect(Collectors.toList()));
                            metricMap.put(metricEntry.getKey(), points);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                case DOUBLE: {
                    Map<String, Map<String, List<DoublePoint>>> resultDouble =
                            sReader.getDoubleRange(hosts, metrics, startTime, endTime, false);
                    if (resultDouble == null) continue;
                    for (Map.Entry<String, Map<String, List<DoublePoint>>> hostEntry : resultDouble.entrySet()) {
                        Map<String, List<Point>> metricMap = new HashMap<>();
                        for (Map.Entry<String, List<DoublePoint>> metricEntry : hostEntry.getValue().entrySet()) {
                            List<Point> points = new ArrayList<>();
                            points.addAll(metricEntry.getValue().stream()
                                    .map(data -> new Point(metricEntry.getKey(),
                                            data.getPrimaryTime(),
                                            data.getSecondaryTime(),
                                            entry.getKey(),
                                            String.valueOf(data.getValue())))
                                    .collect(Collectors.toList()));
                            metricMap.put(metricEntry.getKey(), points);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                case BOOLEAN: {
                    Map<String, Map<String, List<BooleanPoint>>> resultBoolean =
                            sReader.getBooleanRange(hosts, metrics, startTime, endTime, false);
                    if (resultBoolean == null) continue;
                    for (Map.Entry<String, Map<String, List<BooleanPoint>>> hostEntry : resultBoolean.entrySet()) {
                        Map<String, List<Point>> metricMap = new HashMap<>();
                        for (Map.Entry<String, List<BooleanPoint>> metricEntry : hostEntry.getValue().entrySet()) {
                            List<Point> points = new ArrayList<>();
                            points.addAll(metricEntry.getValue().stream()
                                    .map(data -> new Point(metricEntry.getKey(),
                                            data.getPrimaryTime(),
                                            data.getSecondaryTime(),
                                            entry.getKey(),
                                            String.valueOf(data.getValue())))
                                    .collect(Collectors.toList()));
                            metricMap.put(metricEntry.getKey(), points);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                case STRING: {
                    Map<String, Map<String, List<StringPoint>>> resultString =
                            sReader.getStringRange(hosts, metrics, startTime, endTime, false);
                    if (resultString == null) continue;
                    for (Map.Entry<String, Map<String, List<StringPoint>>> hostEntry : resultString.entrySet()) {
                        Map<String, List<Point>> metricMap = new HashMap<>();
                        for (Map.Entry<String, List<StringPoint>> metricEntry : hostEntry.getValue().entrySet()) {
                            List<Point> points = new ArrayList<>();
                            points.addAll(metricEntry.getValue().stream()
                                    .map(data -> new Point(metricEntry.getKey(),
                                            data.getPrimaryTime(),
                                            data.getSecondaryTime(),
                                            entry.getKey(),
                                            String.valueOf(data.getValue())))
                                    .collect(Collectors.toList()));
                            metricMap.put(metricEntry.getKey(), points);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }
                    }
                    break;
                }
                // GEO range: like the other cases, but the text of each point is built from two
                // coordinates.
                case GEO: {
                    Map<String, Map<String, List<GeoPoint>>> resultGeo =
                            sReader.getGeoRange(hosts, metrics, startTime, endTime, false);
                    if (resultGeo == null) continue;
                    for (Map.Entry<String, Map<String, List<GeoPoint>>> hostEntry : resultGeo.entrySet()) {
                        Map<String, List<Point>> metricMap = new HashMap<>();
                        for (Map.Entry<String, List<GeoPoint>> metricEntry : hostEntry.getValue().entrySet()) {
                            List<Point> points = new ArrayList<>();
                            // Each geo point in the range gets its own GEOFORMAT text, with
                            // latitude first.
                            points.addAll(metricEntry.getValue().stream()
                                    .map(data -> new Point(metricEntry.getKey(),
                                            data.getPrimaryTime(),
                                            data.getSecondaryTime(),
                                            entry.getKey(),
                                            String.format(GEOFORMAT, data.getLatitude(), data.getLongitude())))
                                    .collect(Collectors.toList()));
                            metricMap.put(metricEntry.getKey(), points);
                        }
                        if (result.containsKey(hostEntry.getKey())) {
                            result.get(hostEntry.getKey()).putAll(metricMap);
                        } else {
                            result.put(hostEntry.getKey(), metricMap);
                        }

                    }
                    break;
                }
            }
        }
        // Null when no type group produced any entry. A device with sensors whose lists are all
        // empty still counts as an entry.
        return result.size() == 0 ? null : result;
    }

    //--------------------------------------------测点设备进行查找
    /**
     * 通过用户获取所有可见测点id
     */
    @Override
    public List<String> getDeviceIdByOwner(String user) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Looks up the owner statement by its CQL text. A null result here only means that this
        // cache has not yet seen the statement.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.OWNER_HOSTS_QUERY_STATEMENT);
        Result<Owner> result;
        try {
            // The statement is prepared once per distinct CQL text and reused through the shared
            // cache.
            if (prepared == null){
                prepared = session.prepare(QueryStatement.OWNER_HOSTS_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.OWNER_HOSTS_QUERY_STATEMENT, prepared);
            }
            // The user is bound as the statement's only parameter.
            ResultSet rs = session.execute(prepared.bind(user));
            // Each row is mapped into an Owner bean, and only its host is kept below.
            Mapper<Owner> mapper = mappingManager.mapper(Owner.class);
            result = mapper.map(rs);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            // Driver exceptions are rewrapped as the SDK's own types, keeping the driver's
            // message and passing the driver exception on as the cause.
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            // The driver's ReadTimeoutException is a subtype of its QueryExecutionException. This
            // catch therefore has to come before the general one: it turns timeouts into the SDK's
            // TimeoutException, and the code would not compile with the order reversed.
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            // Only the listed driver exceptions are rewrapped. Others, such as syntax or
            // invalid-query errors, are not QueryExecutionException subtypes and leave as the
            // driver's own unchecked exceptions.
            throw new QueryExecutionException(e.getMessage(), e);
        }
        // Row order is kept, and no set is used, so a host that appears in two rows for the user
        // appears twice.
        List<String> deviceIds = new ArrayList<>();
        for (Owner owner : result){
            deviceIds.add(owner.getHost());
        }
        // A user with no rows gets null, not an empty list.
        return deviceIds.size() == 0 ? null : deviceIds;
    }

    /**
     * 获取设备数量和测量值数量
     */
    @Override
    public CountInfo getCountInfo() throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Each count starts at 0 and keeps that value when its query returns no row. An empty
        // result therefore reads as a count of zero rather than raising an error.
        long typeCount = 0;
        long deviceCount = 0;
        long sensorCount = 0;
        try{
            // All three statements run one after another inside one try block. A driver failure in
            // any of them aborts the whole call, and counts already read are discarded.
            PreparedStatement typePrepared = preparedStatementCache.get(QueryStatement.TYPE_COUNT_QUERY_STATEMENT);
            if (typePrepared == null){
                typePrepared = session.prepare(QueryStatement.TYPE_COUNT_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.TYPE_COUNT_QUERY_STATEMENT, typePrepared);
            }
            ResultSet typeRS = session.execute(typePrepared.bind());
            // isExhausted is checked before one(), because one() returns null on an empty result
            // and getLong would then fail.
            if (!typeRS.isExhausted()){
                // The type count comes from column 1 of the first row, while the other two counts
                // read column 0. Each index has to match the select list of its statement.
                typeCount = typeRS.one().getLong(1);
            }
            // The device count statement is cached under its own text, independent of the type
            // statement.
            PreparedStatement devicePrepared = preparedStatementCache.get(QueryStatement.DEVICE_COUNT_QUERY_STATEMENT);
            if (devicePrepared == null){
                devicePrepared = session.prepare(QueryStatement.DEVICE_COUNT_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.DEVICE_COUNT_QUERY_STATEMENT, devicePrepared);
            }
            ResultSet deviceRS = session.execute(devicePrepared.bind());
            // Device count: first row, column 0, kept at 0 when there is no row.
            if (!deviceRS.isExhausted())
                deviceCount = deviceRS.one().getLong(0);

            PreparedStatement sensorPrepared = preparedStatementCache.get(QueryStatement.SENSOR_COUNT_QUERY_STATEMENT);
            if (sensorPrepared == null){
                sensorPrepared = session.prepare(QueryStatement.SENSOR_COUNT_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.SENSOR_COUNT_QUERY_STATEMENT, sensorPrepared);
            }
            // Sensor count, same shape as the device count.
            ResultSet sensorRS = session.execute(sensorPrepared.bind());
            if (!sensorRS.isExhausted())
                sensorCount = sensorRS.one().getLong(0);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        // CountInfo takes the counts in the order type, device, sensor.
        return new CountInfo(typeCount, deviceCount, sensorCount);
    }

    /**
     * 通过测点id获取指定测点下的所有测量值相关元信息
     */
    @Override
    public List<Sensor> getSensorsByDeviceId(String deviceId) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Per-device sensor metadata, read with the host-metric statement bound to deviceId.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.SINGLE_HOST_SENSORS_QUERY_STATEMENT);
        Result<HostMetric> result;
        try {
            if(prepared == null){
                prepared = session.prepare(QueryStatement.SINGLE_HOST_SENSORS_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.SINGLE_HOST_SENSORS_QUERY_STATEMENT, prepared);
            }
            // deviceId is the only bind value, so every host-metric row the statement returns for
            // that device is mapped.
            ResultSet rs = session.execute(prepared.bind(deviceId));
            Mapper<HostMetric> mapper = mappingManager.mapper(HostMetric.class);
            result = mapper.map(rs);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        // Each HostMetric row becomes a Sensor with its metric id, time partition, value type and
        // description, in row order.
        List<Sensor> sensors = new ArrayList<>();
        for (HostMetric hm : result) {
            sensors.add(new Sensor(hm.getMetric(), hm.getTimePartition(), hm.getValueType(), hm.getDescription()));
        }
        // Returns an empty list, not null, when the device has no rows. deleteSensorOfDevice
        // iterates this list without a null check.
        return sensors;
    }

    /**
     * 通过测点id获取指定测量值相关元信息
     */
    @Override
    public HostMetric getSensor(String sensorId, String deviceId) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Returns the mapped HostMetric bean itself rather than an SDK Sensor, unlike
        // getSensorsByDeviceId.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.HOST_METRIC_QUERY_STATEMENT);
        try {
            if(prepared == null){
                prepared = session.prepare(QueryStatement.HOST_METRIC_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.HOST_METRIC_QUERY_STATEMENT, prepared);
            }
            // The method takes sensorId first, but the statement is bound with deviceId first and
            // sensorId second. This order must follow the statement's placeholders.
            ResultSet rs = session.execute(prepared.bind(deviceId, sensorId));
            Mapper<HostMetric> mapper = mappingManager.mapper(HostMetric.class);
            // Result.one gives the first mapped row, or null when the pair has no row. Returning
            // inside the try keeps the mapping covered by the same exception rewrapping.
            return mapper.map(rs).one();
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
    }

    /**
     * 通过设备类型id查询设备类型信息
     * @param deviceTypeId 设备类型id
     */
    @Override
    public DeviceType getDeviceType(String deviceTypeId) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Reads the sensor rows of one device type with the statement bound to deviceTypeId.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.SINGLE_TYPE_QUERY_STATEMENT);
        Result<TypeMetric> result;
        try{
            if(prepared == null){
                prepared = session.prepare(QueryStatement.SINGLE_TYPE_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.SINGLE_TYPE_QUERY_STATEMENT, prepared);
            }
            ResultSet rs = session.execute(prepared.bind(deviceTypeId));
            Mapper<TypeMetric> mapper = mappingManager.mapper(TypeMetric.class);
            result = mapper.map(rs);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        //放进type
        DeviceType deviceType = new DeviceType();
        // The id comes from the argument, not from the rows, so it is set even before any row is
        // seen.
        deviceType.setId(deviceTypeId);
        //放入sensor
        List<Sensor> sensors = new ArrayList<>();
        for (TypeMetric typeMetric : result){
            // The description is reset from every row, so the type description of the last row is
            // the one kept.
            deviceType.setDescription(typeMetric.getTypeDescription());
            // Each row adds one Sensor, in row order.
            Sensor sensor = new Sensor(typeMetric.getMetric(), typeMetric.getTimePartition(),
                    typeMetric.getValueType(), typeMetric.getDescription());
            sensors.add(sensor);
        }
        deviceType.setSensors(sensors);
        // No rows means no such type: null is returned, and the partly built DeviceType is
        // dropped. deleteDeviceType and deleteSensorOfDeviceType read this null as status 1.
        return sensors.size() == 0 ? null : deviceType;
    }


    /**
     * @param deviceId 设备id
     */
    @Override
    public Device getDeviceById(String deviceId) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Reads one device's row with the host statement bound to deviceId.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.SINGLE_HOST_QUERY_STATEMENT);
        Result<HostType> result;
        try {
            if (prepared == null){
                prepared = session.prepare(QueryStatement.SINGLE_HOST_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.SINGLE_HOST_QUERY_STATEMENT, prepared);
            }
            ResultSet rs = session.execute(prepared.bind(deviceId));
            Mapper<HostType> mapper = mappingManager.mapper(HostType.class);
            result = mapper.map(rs);
            // An empty result returns null from inside the try, before one() is called on an
            // exhausted Result.
            if (result.isExhausted()){
                return null;
            }
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        // Only the first row is used; any further rows for the same id are ignored.
        HostType hostType = result.one();
        Device device = new Device();
        // The id comes from the argument, while the type id, description and tags come from the
        // row.
        device.setId(deviceId);
        device.setDeviceTypeId(hostType.getType());
        device.setDescription(hostType.getDescription());
        device.setTags(hostType.getTags());

        return device;
    }



    /**
     * 通过标签查询出满足标签值的设备列表
     * @param tagKey 需要查询的标签的名字
     * @param tagValue 需要查询的标签的值
     */
    @Override
    public List<Device> getDevicesByTag(String tagKey, String tagValue) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Devices matched by the tag statement. tagKey and tagValue are bound in that order.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.HOST_QUERY_BY_TAG_STATEMENT);
        Result<HostType> result;
        try {
            if (prepared == null){
                prepared = session.prepare(QueryStatement.HOST_QUERY_BY_TAG_STATEMENT);
                preparedStatementCache.put(QueryStatement.HOST_QUERY_BY_TAG_STATEMENT, prepared);
            }
            ResultSet rs = session.execute(prepared.bind(tagKey, tagValue));
            Mapper<HostType> mapper = mappingManager.mapper(HostType.class);
            result = mapper.map(rs);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        //放进devices
        List<Device> devices = new ArrayList<>();
        // Each row becomes a Device the same way as in getDeviceById, except that here the id is
        // read from the row's host.
        for (HostType hostType : result){
            Device device = new Device();
            device.setId(hostType.getHost());
            device.setDeviceTypeId(hostType.getType());
            device.setDescription(hostType.getDescription());
            device.setTags(hostType.getTags());
            devices.add(device);
        }

        // No matching devices gives null, not an empty list.
        return devices.size() == 0 ? null : devices;
    }

    /**
     * 通过设备类型id查询出所有满足条件的设备列表
     * @param deviceTypeId 该设备类型的id
     */
    @Override
    public List<Device> getDevicesByType(String deviceTypeId) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Devices of one type. The two type-delete methods use only its null-or-not answer to
        // decide whether the type is still in use.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.HOST_QUERY_BY_TYPE_STATEMENT);
        Result<HostType> result;
        try {
            if (prepared == null){
                prepared = session.prepare(QueryStatement.HOST_QUERY_BY_TYPE_STATEMENT);
                preparedStatementCache.put(QueryStatement.HOST_QUERY_BY_TYPE_STATEMENT, prepared);
            }
            // deviceTypeId is the only bind value.
            ResultSet rs = session.execute(prepared.bind(deviceTypeId));
            Mapper<HostType> mapper = mappingManager.mapper(HostType.class);
            result = mapper.map(rs);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        //放进devices
        List<Device> devices = new ArrayList<>();
        for (HostType hostType : result){
            Device device = new Device();
            device.setId(hostType.getHost());
            device.setDeviceTypeId(hostType.getType());
            device.setDescription(hostType.getDescription());
            device.setTags(hostType.getTags());
            devices.add(device);
        }

        // Null when the type has no devices. This is the only answer that lets the type deletes go
        // on.
        return devices.size() == 0 ? null : devices;
    }

    /**
     * 获取所有的设备类型
     */
    @Override
    public List<DeviceType> getAllDeviceType() throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Every sensor row of every device type in one read; the rows are grouped by type below.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.ALL_TYPE_QUERY_STATEMENT);
        Result<TypeMetric> result;
        try {
            if (prepared == null){
                prepared = session.prepare(QueryStatement.ALL_TYPE_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.ALL_TYPE_QUERY_STATEMENT, prepared);
            }
            ResultSet rs = session.execute(prepared.bind());
            Mapper<TypeMetric> mapper = mappingManager.mapper(TypeMetric.class);
            result = mapper.map(rs);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }

        //放进deviceTypes
        Map<String, DeviceType> typeMap = new HashMap<>();
        // Rows of one type need not be next to each other, because the map finds the type's
        // DeviceType wherever its rows fall. For rows (t1,a), (t2,b), (t1,c) the result holds t1
        // with sensors [a, c] and t2 with [b].
        for (TypeMetric typeMetric : result){
            //如果已经有了这个类了再添加成员就好了
            if (typeMap.containsKey(typeMetric.getType())){
                DeviceType deviceType = typeMap.get(typeMetric.getType());
                deviceType.getSensors().add(new Sensor(typeMetric.getMetric(), typeMetric.getTimePartition(),
                        typeMetric.getValueType(), typeMetric.getDescription()));
            }
            //如果没有这个类
            else{
                DeviceType deviceType = new DeviceType();
                deviceType.setId(typeMetric.getType());
                // The description comes from the first row seen for the type, and later rows leave
                // it unchanged. getDeviceType, in contrast, keeps the last row's description.
                deviceType.setDescription(typeMetric.getTypeDescription());
                List<Sensor> sensors = new ArrayList<>();
                sensors.add(new Sensor(typeMetric.getMetric(), typeMetric.getTimePartition(),
                        typeMetric.getValueType(), typeMetric.getDescription()));
                deviceType.setSensors(sensors);
                // The type is keyed by its id, so a later row with the same id takes the branch
                // above.
                typeMap.put(typeMetric.getType(), deviceType);
            }
        }

        // The order of the returned types follows HashMap iteration, not row order. The result is
        // null when there were no rows.
        return typeMap.size() == 0 ? null : new ArrayList<>(typeMap.values());
    }


    /**
     * 获取所有设备
     */
    @Override
    public List<Device> getAllDevice() throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Every device row in one read, with no bind value.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.ALL_HOST_QUERY_STATEMENT);
        Result<HostType> result;
        try{
            if(prepared == null){
                prepared = session.prepare(QueryStatement.ALL_HOST_QUERY_STATEMENT);
                preparedStatementCache.put(QueryStatement.ALL_HOST_QUERY_STATEMENT, prepared);
            }
            ResultSet rs = session.execute(prepared.bind());
            Mapper<HostType> mapper = mappingManager.mapper(HostType.class);
            result = mapper.map(rs);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }

        //放进devices
        List<Device> devices = new ArrayList<>();
        // Same row-to-Device conversion as getDevicesByTag and getDevicesByType.
        for (HostType hostType : result){
            Device device = new Device();
            device.setId(hostType.getHost());
            device.setDeviceTypeId(hostType.getType());
            device.setDescription(hostType.getDescription());
            device.setTags(hostType.getTags());
            devices.add(device);
        }
        // Null when there are no devices at all.
        return devices.size() == 0 ? null : devices;
    }

    /**
     * @param deviceTypeId 设备类型id
     * @return 0删除成功 1不存在deviceType; 2存在关联的device
     */
    @Override
    public int deleteDeviceType(String deviceTypeId) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // The checks run in a fixed order: existence (code 1), then devices still of this type
        // (code 2), then the delete. The first check that fails decides the code.
        try {
            //校验是否存在该deviceType
            DeviceType deviceType = getDeviceType(deviceTypeId);
            // getDeviceType returns null when the type has no sensor rows, so a type without
            // sensors is reported as missing.
            if (deviceType == null){
                return 1;
            }
            //遍历device表看看是否有关联
            List<Device> devices = getDevicesByType(deviceTypeId);
            // Any device of this type blocks the delete, and the type is left untouched.
            if (devices != null){
                return 2;
            }

            //删除deviceType

            PreparedStatement preparedStatement = session.prepare(QueryStatement.DELETE_TYPE_STATEMENT);
            // The delete statement is prepared through the session on every call, not taken from
            // preparedStatementCache. SDK exceptions thrown by the two lookups above pass through
            // the driver catches unchanged.
            session.execute(preparedStatement.bind(deviceTypeId));
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        // 0 is returned only after the delete statement has run without a driver exception.
        return 0;
    }

    /**
     * @param deviceTypeId 设备类型id
     * @param sensorId 测量值id
     * @return 0删除成功 1不存在deviceType; 2存在关联的device; 3不存在此sensor
     */
    @Override
    public int deleteSensorOfDeviceType(String deviceTypeId, String sensorId) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Same first two checks as deleteDeviceType plus a sensor check, so codes 1 and 2 mean the
        // same here, and 3 means the type lacks the sensor.
        try {
            //校验是否存在该deviceType
            DeviceType deviceType = getDeviceType(deviceTypeId);
            if (deviceType == null){
                return 1;
            }
            //遍历device表看看是否有关联
            List<Device> devices = getDevicesByType(deviceTypeId);
            // Even a delete of a single sensor from the type is refused while any device uses the
            // type.
            if (devices != null){
                return 2;
            }

            //检验deviceType中是否存在此sensor
            //检验指定的sensorId是否就是deviceType中所包含的sensor
            List<Sensor> sensors = deviceType.getSensors();
            // The type's sensors come from the getDeviceType call above, so no second read is
            // needed. The list is never empty here, because getDeviceType returns null in that
            // case.
            boolean found = false;
            for(Sensor sensor : sensors){
                // Ids are compared with equals, so matching is exact and case-sensitive, and a
                // null sensorId matches nothing, which gives 3.
                if (sensor.getId().equals(sensorId)){
                    found = true;
                    break;
                }
            }
            if (!found){
                return 3;
            }

            //删除deviceType中的sensor
            PreparedStatement preparedStatement = session.prepare(QueryStatement.DELETE_SENSOR_OF_TYPE_STATEMENT);
            // Bound with the type id first and the sensor id second.
            session.execute(preparedStatement.bind(deviceTypeId, sensorId));
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        return 0;
    }

    /**
     * @param deviceId 设备id
     * @return 0删除成功 1此设备不存在
     */
    @Override
    public int deleteDevice(String deviceId) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Returns 1 when getDeviceById finds no row, otherwise 0 once both deletes and the cache
        // eviction are done.
        try {
            //校验是否存在该device
            Device device = getDeviceById(deviceId);
            if (device == null)
                return 1;
            //删除
            //既要删除host_metric表的，又要删除host_type表的
            PreparedStatement sensorsPrepared = session.prepare(QueryStatement.DELETE_DEVICE_STATEMENT);
            // The two deletes run in this order and are not sent as one batch. A driver failure on
            // the second leaves the first delete in place and skips the cache eviction.
            session.execute(sensorsPrepared.bind(deviceId));
            PreparedStatement devicePrepared = session.prepare(QueryStatement.DELETE_DEVICE_OF_TYPE_STATEMENT);
            // Both statements take deviceId as their only bind value.
            session.execute(devicePrepared.bind(deviceId));
            // null is passed for the sensor argument, whereas deleteSensorOfDevice passes a
            // specific sensor id.
            client.uncacheHostMetric(deviceId, null);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        return 0;
    }


    /**
     * @param deviceId 设备id
     * @param sensorId 测量值id
     * @return 0删除成功 1设备不存在 3测量值不存在
     */
    @Override
    public int deleteSensorOfDevice(String deviceId, String sensorId) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // There is no code 2 here, because no dependents are checked for a device. The codes are 1
        // for an unknown device and 3 for an unknown sensor.
        try {
            //校验是否存在该device
            Device device = getDeviceById(deviceId);
            if (device == null){
                return 1;
            }

            //检验device中是否存在此sensor
            List<Sensor> sensors = getSensorsByDeviceId(deviceId);
            boolean found = false;
            // The sensor list comes from a second read, getSensorsByDeviceId, which returns an
            // empty list rather than null. The loop therefore always has a list to walk, and an
            // empty list gives 3.
            for(Sensor sensor : sensors){
                if (sensor.getId().equals(sensorId)){
                    found = true;
                    break;
                }
            }
            if (!found){
                return 3;
            }

            //删除sensor
            PreparedStatement preparedStatement = session.prepare(QueryStatement.DELETE_SENSOR_OF_DEVICE_STATEMENT);
            // Bound with the device id first and the sensor id second.
            session.execute(preparedStatement.bind(deviceId, sensorId));
            // The client's cached entry for this device and sensor is evicted only after the
            // delete statement has run.
            client.uncacheHostMetric(deviceId, sensorId);
        }catch (com.datastax.driver.core.exceptions.NoHostAvailableException e){
            throw new NoHostAvailableException(e.getMessage(), e);
        }catch (OperationTimedOutException | ReadTimeoutException e){
            throw new TimeoutException(e.getMessage(), e);
        }catch (com.datastax.driver.core.exceptions.QueryExecutionException e){
            throw new QueryExecutionException(e.getMessage(), e);
        }
        return 0;
    }


    /**
     * 批量获取指定测点的所有测量值的数据类型
     *
     * 注意：返回数据结构中-ValueType的getType是为HostMetric中的ValueType，
     *     Map也是为了存储每个ValueType不同的host和metric
     *
     * @param deviceIds 所有测点名
     * @param sensorIds 所有测量值名
     * @return 不同数据类型
     */
    @Override
    public Map<ValueType, Map<String, Set<String>>> getValueType(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Renames the keys of the reader's grouping, so callers see deviceIds and sensorIds
        // instead of the reader's hosts and metrics.
        Map<ValueType, Map<String, Set<String>>> result = new HashMap<>();
        //调用Sagittarius-SDK
        Map<ValueType, Map<String, Set<String>>> typeMap = sReader.getValueType(deviceIds, sensorIds);
        // A null from the reader is returned as null, not as an empty map.
        if (typeMap == null) {
            return null;
        }

        for (ValueType type : typeMap.keySet()) {
            Map<String, Set<String>> map = new HashMap<>();
            // The sets are put in by reference, and this code makes no copy, so the returned map
            // shares them with the reader's result. For example, {INT: {hosts: [d1], metrics:
            // [s1]}} becomes {INT: {deviceIds: [d1], sensorIds: [s1]}}.
            map.put("deviceIds", typeMap.get(type).get("hosts"));
            map.put("sensorIds", typeMap.get(type).get("metrics"));
            result.put(type, map);
        }
        // The ValueType keys are the same as the reader's; only the inner key names change.
        return result;
    }

    /**
     * 获取指定测点的测量值的数据类型
     *
     * @param deviceId 测点名
     * @param sensorId 测量值名
     */
    @Override
    public ValueType getValueType(String deviceId, String sensorId)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Single-pair type lookup with no extra handling. Whatever the reader returns, including
        // null, reaches the caller.
        return sReader.getValueType(deviceId, sensorId);
    }

    /**
     * 批量读取Int类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 long
     */
    @Override
    public Map<String, Map<String, IntPoint>> getIntPoint(List<String> deviceIds, List<String> sensorIds, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Typed reads from here on are plain delegations, with no grouping by type and no
        // conversion to Point. The caller gets the reader's own IntPoint objects and must already
        // know that the sensors are INT.
        return sReader.getIntPoint(deviceIds, sensorIds, time);
    }


    /**
     * 批量读取Int类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 yyyy-MM-dd HH:mm:ss
     */
    @Override
    public Map<String, Map<String, IntPoint>> getIntPoint(List<String> deviceIds, List<String> sensorIds, String time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // The time is converted here and sent straight to the reader's long method, not through
        // the long overload above; the outcome is the same.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getIntPoint(deviceIds, sensorIds, preciseTime);
    }



    /**
     * 批量读取Long类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 long
     */
    @Override
    public Map<String, Map<String, LongPoint>> getLongPoint(List<String> deviceIds, List<String> sensorIds, long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // Long points come back exactly as the reader returns them, keyed by device and then
        // sensor.
        return sReader.getLongPoint(deviceIds, sensorIds, time);
    }


    /**
     * 批量读取Long类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 yyyy-MM-dd HH:mm:ss
     */
    @Override
    public Map<String, Map<String, LongPoint>> getLongPoint(List<String> deviceIds, List<String> sensorIds, String time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Conversion comes first, so a string that fails to convert stops the call before the
        // reader is reached.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getLongPoint(deviceIds, sensorIds, preciseTime);
    }



    /**
     * 批量读取Float类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 long
     */
    @Override
    public Map<String, Map<String, FloatPoint>> getFloatPoint(List<String> deviceIds, List<String> sensorIds,
                                                                     long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // Float values stay numbers here, while getPrecisePoint turns them into text.
        return sReader.getFloatPoint(deviceIds, sensorIds, time);
    }


    /**
     * 批量读取Float类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 yyyy-MM-dd HH:mm:ss
     */
    @Override
    public Map<String, Map<String, FloatPoint>> getFloatPoint(List<String> deviceIds, List<String> sensorIds,
                                                                     String time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // The String time becomes a long, then the reader's float read runs.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getFloatPoint(deviceIds, sensorIds, preciseTime);
    }


    /**
     * 批量读取Double类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time 时刻 long
     */
    @Override
    public Map<String, Map<String, DoublePoint>> getDoublePoint(List<String> deviceIds, List<String> sensorIds,
                                                                       long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // Double points come back as the reader gives them, keyed by device and then sensor.
        return sReader.getDoublePoint(deviceIds, sensorIds, time);
    }


    /**
     * 批量读取Double类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 yyyy-MM-dd HH:mm:ss
     */
    @Override
    public Map<String, Map<String, DoublePoint>> getDoublePoint(List<String> deviceIds, List<String> sensorIds,
                                                                       String time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Same conversion as the other typed String overloads, followed by the reader's double
        // read.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getDoublePoint(deviceIds, sensorIds, preciseTime);
    }


    /**
     * 批量读取Boolean类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 long
     */
    @Override
    public Map<String, Map<String, BooleanPoint>> getBooleanPoint(List<String> deviceIds, List<String> sensorIds,
                                                                         long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // Boolean points with no conversion.
        return sReader.getBooleanPoint(deviceIds, sensorIds, time);
    }


    /**
     * 批量读取Boolean类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 yyyy-MM-dd HH:mm:ss
     */
    @Override
    public Map<String, Map<String, BooleanPoint>> getBooleanPoint(List<String> deviceIds, List<String> sensorIds,
                                                                         String time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // The time string is converted, then the reader's boolean read runs.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getBooleanPoint(deviceIds, sensorIds, preciseTime);
    }


    /**
     * 批量读取String类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 long
     */
    @Override
    public Map<String, Map<String, StringPoint>> getStringPoint(List<String> deviceIds, List<String> sensorIds,
                                                                       long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // String points pass through unchanged.
        return sReader.getStringPoint(deviceIds, sensorIds, time);
    }


    /**
     * 批量读取String类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 yyyy-MM-dd HH:mm:ss
     */
    @Override
    public Map<String, Map<String, StringPoint>> getStringPoint(List<String> deviceIds, List<String> sensorIds,
                                                                       String time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted time, then the reader's string read.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getStringPoint(deviceIds, sensorIds, preciseTime);
    }


    /**
     * 批量读取Geo类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 long
     */
    @Override
    public Map<String, Map<String, GeoPoint>> getGeoPoint(List<String> deviceIds, List<String> sensorIds,
                                                                 long time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // Geo points keep latitude and longitude as separate fields here; only the Point-based
        // methods join them with GEOFORMAT.
        return sReader.getGeoPoint(deviceIds, sensorIds, time);
    }


    /**
     * 批量读取Geo类型指定测点指定时刻所有测量值
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param time      时刻 yyyy-MM-dd HH:mm:ss
     */
    @Override
    public Map<String, Map<String, GeoPoint>> getGeoPoint(List<String> deviceIds, List<String> sensorIds,
                                                                 String time)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted time, then the reader's geo read.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getGeoPoint(deviceIds, sensorIds, preciseTime);
    }

    //----------------------------模糊查询
    /**
     * 读取指定Int型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public IntPoint getFuzzyIntPoint(String deviceId, String sensorId,
                                           long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Makes the same reader call that getFuzzyPoint makes for INT, but returns the IntPoint as
        // it is, with no sensorId or ValueType attached.
        return sReader.getFuzzyIntPoint(deviceId, sensorId, time, shift);
    }

    /**
     * 读取指定Int型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public IntPoint getFuzzyIntPoint(String deviceId, String sensorId,
                                           String time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        long preciseTime = TimeUtil.string2Date(time);
        // The String variant converts the time and calls the reader directly, not through the long
        // overload.
        return sReader.getFuzzyIntPoint(deviceId, sensorId, preciseTime, shift);
    }


    /**
     * 读取指定Long型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public LongPoint getFuzzyLongPoint(String deviceId, String sensorId,
                                             long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Typed fuzzy read for LONG sensors. time and shift go to the reader as given.
        return sReader.getFuzzyLongPoint(deviceId, sensorId, time, shift);
    }

    /**
     * 读取指定Long型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public LongPoint getFuzzyLongPoint(String deviceId, String sensorId,
                                             String time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converts the time string before the fuzzy read.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getFuzzyLongPoint(deviceId, sensorId, preciseTime, shift);
    }


    /**
     * 读取指定Float型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public FloatPoint getFuzzyFloatPoint(String deviceId, String sensorId,
                                               long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Fuzzy FLOAT read, returned without conversion to text.
        return sReader.getFuzzyFloatPoint(deviceId, sensorId, time, shift);
    }

    /**
     * 读取指定Float型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public FloatPoint getFuzzyFloatPoint(String deviceId, String sensorId,
                                               String time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // The time string is converted first, so a string that fails to convert never reaches the
        // reader.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getFuzzyFloatPoint(deviceId, sensorId, preciseTime, shift);
    }


    /**
     * 读取指定Double型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public DoublePoint getFuzzyDoublePoint(String deviceId, String sensorId,
                                                 long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Fuzzy DOUBLE read passed straight through.
        return sReader.getFuzzyDoublePoint(deviceId, sensorId, time, shift);
    }


    /**
     * 读取指定Double型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public DoublePoint getFuzzyDoublePoint(String deviceId, String sensorId,
                                                 String time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted time, then the reader's fuzzy double read.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getFuzzyDoublePoint(deviceId, sensorId, preciseTime, shift);
    }


    /**
     * 读取指定Boolean型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public BooleanPoint getFuzzyBooleanPoint(String deviceId, String sensorId,
                                                   long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Fuzzy BOOLEAN read passed straight through.
        return sReader.getFuzzyBooleanPoint(deviceId, sensorId, time, shift);
    }


    /**
     * 读取指定Boolean型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public BooleanPoint getFuzzyBooleanPoint(String deviceId, String sensorId,
                                                   String time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted time, then the reader's fuzzy boolean read.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getFuzzyBooleanPoint(deviceId, sensorId, preciseTime, shift);
    }


    /**
     * 读取指定String型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public StringPoint getFuzzyStringPoint(String deviceId, String sensorId,
                                                 long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Fuzzy STRING read passed straight through.
        return sReader.getFuzzyStringPoint(deviceId, sensorId, time, shift);
    }


    /**
     * 读取指定String型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public StringPoint getFuzzyStringPoint(String deviceId, String sensorId,
                                                 String time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted time, then the reader's fuzzy string read.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getFuzzyStringPoint(deviceId, sensorId, preciseTime, shift);
    }


    /**
     * 读取指定Geo型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public GeoPoint getFuzzyGeoPoint(String deviceId, String sensorId,
                                           long time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Fuzzy GEO read. The GeoPoint keeps its two coordinates apart, unlike the text built in
        // getFuzzyPoint.
        return sReader.getFuzzyGeoPoint(deviceId, sensorId, time, shift);
    }

    /**
     * 读取指定Geo型测量值指定模糊时刻所有测量值
     * @param deviceId 测点名
     * @param sensorId 测量值所在维度
     * @param time 时刻
     * @param shift 模糊时间范围
     */
    @Override
    public GeoPoint getFuzzyGeoPoint(String deviceId, String sensorId,
                                           String time, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted time, then the reader's fuzzy geo read.
        long preciseTime = TimeUtil.string2Date(time);
        return sReader.getFuzzyGeoPoint(deviceId, sensorId, preciseTime, shift);
    }


    /**
     * 批量读取指定Int型所有测量值的最新测量值
     *
     * @param deviceIds 所有测点名
     * @param sensorIds 所有测量值名
     * @return 所有最新测量值
     */
    @Override
    public Map<String, Map<String, IntPoint>> getIntLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Latest values for INT sensors, with no time argument. getLatestPoint calls this same
        // reader method after grouping by type.
        return sReader.getIntLatest(deviceIds, sensorIds);
    }


    /**
     * 批量读取指定Long型所有测量值的最新测量值
     *
     * @param deviceIds 所有测点名
     * @param sensorIds 所有测量值名
     * @return 所有最新测量值
     */
    @Override
    public Map<String, Map<String, LongPoint>> getLongLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Latest LONG values straight from the reader.
        return sReader.getLongLatest(deviceIds, sensorIds);
    }



    /**
     * 批量读取指定Float型所有测量值的最新测量值
     *
     * @param deviceIds 所有测点名
     * @param sensorIds 所有测量值名
     * @return 所有最新测量值
     */
    @Override
    public Map<String, Map<String, FloatPoint>> getFloatLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Latest FLOAT values straight from the reader.
        return sReader.getFloatLatest(deviceIds, sensorIds);
    }



    /**
     * 批量读取指定Double型所有测量值的最新测量值
     *
     * @param deviceIds 所有测点名
     * @param sensorIds 所有测量值名
     * @return 所有最新测量值
     */
    @Override
    public Map<String, Map<String, DoublePoint>> getDoubleLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Latest DOUBLE values straight from the reader.
        return sReader.getDoubleLatest(deviceIds, sensorIds);
    }



    /**
     * 批量读取指定Boolean型所有测量值的最新测量值
     *
     * @param deviceIds 所有测点名
     * @param sensorIds 所有测量值名
     * @return 所有最新测量值
     */
    @Override
    public Map<String, Map<String, BooleanPoint>> getBooleanLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Latest BOOLEAN values straight from the reader.
        return sReader.getBooleanLatest(deviceIds, sensorIds);
    }



    /**
     * 批量读取指定String型所有测量值的最新测量值
     *
     * @param deviceIds 所有测点名
     * @param sensorIds 所有测量值名
     * @return 所有最新测量值
     */
    @Override
    public Map<String, Map<String, StringPoint>> getStringLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Latest STRING values straight from the reader.
        return sReader.getStringLatest(deviceIds, sensorIds);
    }


    /**
     * 批量读取指定Geo型所有测量值的最新测量值
     *
     * @param deviceIds 所有测点名
     * @param sensorIds 所有测量值名
     * @return 所有最新测量值
     */
    @Override
    public Map<String, Map<String, GeoPoint>> getGeoLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Latest GEO values, returned as GeoPoint objects.
        return sReader.getGeoLatest(deviceIds, sensorIds);
    }


    /**
     * 读取指定测量值Int型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc     降序
     */
    @Override
    public Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                                long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // desc goes to the reader unchanged, whereas getRange always passes false.
        return sReader.getIntRange(deviceIds, sensorIds, startTime, endTime, desc);
    }

    /**
     * 读取指定测量值Int型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                                String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Both ends are converted before the reader call, so an end that fails to convert stops
        // the call.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getIntRange(deviceIds, sensorIds, sTime, eTime, desc);
    }


    /**
     * 读取指定测量值Long型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                                  long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // LONG range with the caller's desc.
        return sReader.getLongRange(deviceIds, sensorIds, startTime, endTime, desc);
    }

    /**
     * 读取指定测量值Long型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                                  String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted ends, then the reader's long range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getLongRange(deviceIds, sensorIds, sTime, eTime, desc);
    }


    /**
     * 读取指定测量值Float型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                                    long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // FLOAT range with the caller's desc.
        return sReader.getFloatRange(deviceIds, sensorIds, startTime, endTime, desc);
    }

    /**
     * 读取指定测量值Float型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                                    String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted ends, then the reader's float range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getFloatRange(deviceIds, sensorIds, sTime, eTime, desc);
    }


    /**
     * 读取指定测量值Double型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                                      long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // DOUBLE range with the caller's desc.
        return sReader.getDoubleRange(deviceIds, sensorIds, startTime, endTime, desc);
    }

    /**
     * 读取指定测量值Double型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                                      String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted ends, then the reader's double range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getDoubleRange(deviceIds, sensorIds, sTime, eTime, desc);
    }


    /**
     * 读取指定测量值Boolean型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                                        long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // BOOLEAN range with the caller's desc.
        return sReader.getBooleanRange(deviceIds, sensorIds, startTime, endTime, desc);
    }

    /**
     * 读取指定测量值Boolean型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                                        String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted ends, then the reader's boolean range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getBooleanRange(deviceIds, sensorIds, sTime, eTime, desc);
    }


    /**
     * 读取指定测量值String型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                                      long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // STRING range with the caller's desc.
        return sReader.getStringRange(deviceIds, sensorIds, startTime, endTime, desc);
    }

    /**
     * 读取指定测量值String型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                                      String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted ends, then the reader's string range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getStringRange(deviceIds, sensorIds, sTime, eTime, desc);
    }


    /**
     * 读取指定测量值Geo型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                                long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException  {
        // GEO range with the caller's desc. The align method for geo calls this overload with
        // false.
        return sReader.getGeoRange(deviceIds, sensorIds, startTime, endTime, desc);
    }

    /**
     * 读取指定测量值Geo型连续时间的所有测量值
     *
     * @param deviceIds 测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                                String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Converted ends, then the reader's geo range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getGeoRange(deviceIds, sensorIds, sTime, eTime, desc);
    }



    /**
     * 读取指定测量值Int在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> deviceIds, List<String> sensorIds, long startTime, long endTime, String filter, boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // filter goes to the reader as given; this class neither parses nor checks it.
        return sReader.getIntRange(deviceIds, sensorIds, startTime, endTime, filter, desc);
    }

    /**
     * 读取指定测量值Int在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> deviceIds, List<String> sensorIds, String startTime, String endTime, String filter, boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Both ends are converted first, and filter and desc travel on unchanged.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getIntRange(deviceIds, sensorIds, sTime, eTime, filter, desc);
    }

    /**
     * 读取指定测量值Long在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                                  long startTime, long endTime, String filter,
                                                                  boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // Filtered LONG range, delegated as it is.
        return sReader.getLongRange(deviceIds, sensorIds, startTime, endTime, filter, desc);
    }

    /**
     * 读取指定测量值Long在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                                  String startTime, String endTime, String filter,
                                                                  boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the filtered long range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getLongRange(deviceIds, sensorIds, sTime, eTime, filter, desc);
    }


    /**
     * 读取指定测量值Float在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                                    long startTime, long endTime, String filter,
                                                                    boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // Filtered FLOAT range, delegated as it is.
        return sReader.getFloatRange(deviceIds, sensorIds, startTime, endTime, filter, desc);
    }

    /**
     * 读取指定测量值Float在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                                    String startTime, String endTime, String filter,
                                                                    boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the filtered float range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getFloatRange(deviceIds, sensorIds, sTime, eTime, filter, desc);
    }


    /**
     *读取指定测量值Double在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                                      long startTime, long endTime, String filter,
                                                                      boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // Filtered DOUBLE range, delegated as it is.
        return sReader.getDoubleRange(deviceIds, sensorIds, startTime, endTime, filter, desc);
    }

    /**
     *读取指定测量值Double在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                                      String startTime, String endTime, String filter,
                                                                      boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the filtered double range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getDoubleRange(deviceIds, sensorIds, sTime, eTime, filter, desc);
    }


    /**
     * 读取指定测量值Boolean在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                                        long startTime, long endTime, String filter,
                                                                        boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // Filtered BOOLEAN range, delegated as it is.
        return sReader.getBooleanRange(deviceIds, sensorIds, startTime, endTime, filter, desc);
    }

    /**
     * 读取指定测量值Boolean在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                                        String startTime, String endTime, String filter,
                                                                        boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the filtered boolean range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getBooleanRange(deviceIds, sensorIds, sTime, eTime, filter, desc);
    }



    /**
     * 读取指定测量值Geo在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                                long startTime, long endTime, String filter,
                                                                boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // Filtered GEO range, delegated as it is.
        return sReader.getGeoRange(deviceIds, sensorIds, startTime, endTime, filter, desc);
    }

    /**
     * 读取指定测量值Geo在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                                String startTime, String endTime, String filter,
                                                                boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the filtered geo range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getGeoRange(deviceIds, sensorIds, sTime, eTime, filter, desc);
    }



    /**
     * 读取指定测量值String在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                                      long startTime, long endTime, String filter,
                                                                      boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // Filtered STRING range, delegated as it is.
        return sReader.getStringRange(deviceIds, sensorIds, startTime, endTime, filter, desc);
    }

    /**
     * 读取指定测量值String在时间范围内测量值表达式匹配的所有测量值
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param desc 降序
     */
    @Override
    public Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                                      String startTime, String endTime, String filter,
                                                                      boolean desc)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the filtered string range read.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getStringRange(deviceIds, sensorIds, sTime, eTime, filter, desc);
    }


    /**
     * 读取指定测量值Int在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                        long startTime, long endTime, String filter,
                                                        AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // The answer is one Double per device and sensor instead of a list of points. The
        // aggregation itself is done by the reader.
        return sReader.getIntRange(deviceIds, sensorIds, startTime, endTime, filter, aggregationType);
    }

    /**
     * 读取指定测量值Int在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                        String startTime, String endTime, String filter,
                                                        AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the reader's INT aggregation with the same filter and
        // aggregationType.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getIntRange(deviceIds, sensorIds, sTime, eTime, filter, aggregationType);
    }



    /**
     * 读取指定测量值Long在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                         long startTime, long endTime, String filter,
                                                         AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // LONG aggregation; the result is a Double even though the stored values are longs.
        return sReader.getLongRange(deviceIds, sensorIds, startTime, endTime, filter, aggregationType);
    }

    /**
     * 读取指定测量值Long在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                         String startTime, String endTime, String filter,
                                                         AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the LONG aggregation.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getLongRange(deviceIds, sensorIds, sTime, eTime, filter, aggregationType);
    }


    /**
     * 读取指定测量值Float在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                          long startTime, long endTime, String filter,
                                                          AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // FLOAT aggregation, with the result widened to Double by the declared return type.
        return sReader.getFloatRange(deviceIds, sensorIds, startTime, endTime, filter, aggregationType);
    }

    /**
     * 读取指定测量值Float在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                          String startTime, String endTime, String filter,
                                                          AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the FLOAT aggregation.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getFloatRange(deviceIds, sensorIds, sTime, eTime, filter, aggregationType);
    }



    /**
     * 读取指定测量值Double在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                           long startTime, long endTime, String filter,
                                                           AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // DOUBLE aggregation delegated as it is.
        return sReader.getDoubleRange(deviceIds, sensorIds, startTime, endTime, filter, aggregationType);
    }

    /**
     * 读取指定测量值Double在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                           String startTime, String endTime, String filter,
                                                           AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the DOUBLE aggregation.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getDoubleRange(deviceIds, sensorIds, sTime, eTime, filter, aggregationType);
    }




    /**
     * 读取指定测量值Boolean在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                            long startTime, long endTime, String filter,
                                                            AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // BOOLEAN aggregation. The reader decides how booleans yield a Double.
        return sReader.getBooleanRange(deviceIds, sensorIds, startTime, endTime, filter, aggregationType);
    }

    /**
     * 读取指定测量值Boolean在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                            String startTime, String endTime, String filter,
                                                            AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the BOOLEAN aggregation.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getBooleanRange(deviceIds, sensorIds, sTime, eTime, filter, aggregationType);
    }


    /**
     * 读取指定测量值Geo在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                        long startTime, long endTime, String filter,
                                                        AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // GEO aggregation delegated as it is, still one Double per sensor.
        return sReader.getGeoRange(deviceIds, sensorIds, startTime, endTime, filter, aggregationType);
    }

    /**
     * 读取指定测量值Geo在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                        String startTime, String endTime, String filter,
                                                        AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the GEO aggregation.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getGeoRange(deviceIds, sensorIds, sTime, eTime, filter, aggregationType);
    }



    /**
     * 读取指定测量值String在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                           long startTime, long endTime, String filter,
                                                           AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException {
        // STRING aggregation delegated as it is, still one Double per sensor.
        return sReader.getStringRange(deviceIds, sensorIds, startTime, endTime, filter, aggregationType);
    }

    /**
     * 读取指定测量值String在时间范围内测量值表达式匹配所有测量值的聚合结果
     *
     * @param deviceIds  测点名
     * @param sensorIds 测量值所在维度
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                           String startTime, String endTime, String filter,
                                                           AggregationType aggregationType)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converted ends, then the STRING aggregation.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return sReader.getStringRange(deviceIds, sensorIds, sTime, eTime, filter, aggregationType);
    }


    /**
     * 读取存在指定时间对齐的测量值Int连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<IntPoint>>> getAlignIntRange(String deviceId, List<String> sensorIds,
                                                                     String alignSensorId, String startTime,
                                                                     String endTime)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converts both ends and reuses the long overload, so the alignment logic exists once per
        // type.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return getAlignIntRange(deviceId, sensorIds, alignSensorId, sTime, eTime);
    }

    /**
     * 读取存在指定时间对齐的测量值Int连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<IntPoint>>> getAlignIntRange(String deviceId, List<String> sensorIds,
                                                                     String alignSensorId, long startTime, long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Returns, for one device, each requested sensor's values placed on the timestamps of
        // alignSensorId. Every list has exactly one slot per axis time, holding null where the
        // sensor has no point at or after that time.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // The walk below only moves forward, so it matches points correctly only when each list
        // runs in ascending time; this read asks for desc set to false.
        Map<String, Map<String, List<IntPoint>>> result = getIntRange(deviceIds, sensorIds, startTime, endTime, false);
        // No data for any sensor gives null before any alignment is done.
        if (result == null) {
            return null;
        }
        // An alignment sensor that is missing from the range result gives an empty axis, and then
        // every sensor's list ends up empty.
        List<IntPoint> alignResult = result.get(deviceId).getOrDefault(alignSensorId, new ArrayList<>());
        // The axis is a list, so it keeps the ascending order and any repeated times. An alignment
        // sensor with no points in the range gives an empty axis.
        List<Long> axisTimes = new ArrayList<>();
        for (IntPoint p : alignResult) {
            axisTimes.add(p.getPrimaryTime());
        }
        Map<String, List<IntPoint>> sensorMap = new HashMap<>();
        // Each sensor in sensorIds is aligned on its own, with its own index. The align sensor is
        // treated like the rest if it is listed, and then each axis time finds its own point.
        for (String sensor : sensorIds) {
            // A sensor with no entry in the result has size 0, so every axis time gets null for
            // it.
            List<IntPoint> sensorData = result.get(deviceId).get(sensor);
            // The index is not reset between axis times. For axis [10, 20, 30] and points at 12
            // and 35: time 10 takes 12; time 20 passes 12 and takes 35; time 30 takes 35 again,
            // since the index stays on a match. The list is [12's value at 10, 35's value at 20,
            // 35's value at 30].
            int index = 0;
            int size = sensorData == null ? 0 : sensorData.size();
            List<IntPoint> sensorResult = new ArrayList<>();
            for (long time : axisTimes) {
                // r stays null unless the loop below finds a point at or after the axis time.
                IntPoint r = null;
                // The loop starts from where the last axis time stopped and never looks back. Once
                // the index reaches size, every later axis time gets null; for example, points [5]
                // with axis [10] give [null].
                for ( ; index < size; index++) {
                    if (sensorData.get(index).getPrimaryTime() >= time) {
                        r = sensorData.get(index);
                        break;
                    }
                }
                if (r != null) {
                    // A copy carries the axis time, so the read point keeps its own time for the
                    // next axis time's comparison.
                    r = new IntPoint(time, r.getSecondaryTime(), r.getValue());
                }
                // Nulls are added as well, so the list keeps its position-for-position link with
                // axisTimes.
                sensorResult.add(r);
            }
            sensorMap.put(sensor, sensorResult);
        }
        // The device's entry is replaced by the aligned lists, and the raw lists from the range
        // read are dropped.
        result.put(deviceId, sensorMap);
        // The same map object the range read returned, now holding the aligned data.
        return result;
    }



    /**
     * 读取存在指定时间对齐的测量值Long连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<LongPoint>>> getAlignLongRange(String deviceId, List<String> sensorIds,
                                                                       String alignSensorId, String startTime,
                                                                       String endTime)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converts both ends and reuses the long overload.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return getAlignLongRange(deviceId, sensorIds, alignSensorId, sTime, eTime);
    }

    /**
     * 读取存在指定时间对齐的测量值Long连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<LongPoint>>> getAlignLongRange(String deviceId, List<String> sensorIds,
                                                                       String alignSensorId, long startTime,
                                                                       long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // LONG version of the INT alignment: same axis, same forward-only walk, same null slots.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // The ascending order (desc false) is what lets the walk use one index per sensor.
        Map<String, Map<String, List<LongPoint>>> result =
                getLongRange(deviceIds, sensorIds, startTime, endTime, false);
        // Null result from the range read means nothing to align, and null is returned.
        if (result == null) {
            return null;
        }
        // An alignment sensor with no points in the result gives an empty axis.
        List<LongPoint> alignResult = result.get(deviceId).getOrDefault(alignSensorId, new ArrayList<>());
        // One axis entry per alignment point, in ascending order, with repeated times kept.
        List<Long> axisTimes = new ArrayList<>();
        for (LongPoint p : alignResult) {
            axisTimes.add(p.getPrimaryTime());
        }
        Map<String, List<LongPoint>> sensorMap = new HashMap<>();
        for (String sensor : sensorIds) {
            // A missing sensor gives size 0 below and a list of nulls the length of the axis.
            List<LongPoint> sensorData = result.get(deviceId).get(sensor);
            int index = 0;
            int size = sensorData == null ? 0 : sensorData.size();
            List<LongPoint> sensorResult = new ArrayList<>();
            for (long time : axisTimes) {
                LongPoint r = null;
                // Scans forward for the first point at or after the axis time. If the scan runs
                // out, r stays null for this and every later axis time.
                for ( ; index < size; index++) {
                    if (sensorData.get(index).getPrimaryTime() >= time) {
                        r = sensorData.get(index);
                        break;
                    }
                }
                if (r != null) {
                    // A copy of the point carries the axis time.
                    r = new LongPoint(time, r.getSecondaryTime(), r.getValue());
                }
                // The slot is filled even when r is null, so positions match the axis.
                sensorResult.add(r);
            }
            sensorMap.put(sensor, sensorResult);
        }
        // The device entry now holds the aligned lists in place of the raw ones.
        result.put(deviceId, sensorMap);
        return result;
    }



    /**
     * 读取存在指定时间对齐的测量值Float连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<FloatPoint>>> getAlignFloatRange(String deviceId, List<String> sensorIds,
                                                                         String alignSensorId, String startTime,
                                                                         String endTime)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converts both ends and reuses the long overload.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return getAlignFloatRange(deviceId, sensorIds, alignSensorId, sTime, eTime);
    }

    /**
     * 读取存在指定时间对齐的测量值Float连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<FloatPoint>>> getAlignFloatRange(String deviceId, List<String> sensorIds,
                                                                         String alignSensorId, long startTime,
                                                                         long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // FLOAT version of the alignment, giving one slot per timestamp of alignSensorId.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // Read in ascending order, as the forward walk needs.
        Map<String, Map<String, List<FloatPoint>>> result =
                getFloatRange(deviceIds, sensorIds, startTime, endTime, false);
        // Nothing read means null.
        if (result == null) {
            return null;
        }
        // A missing alignment sensor gives an empty axis.
        List<FloatPoint> alignResult = result.get(deviceId).getOrDefault(alignSensorId, new ArrayList<>());
        // Axis times are the primary times of the alignment sensor's points.
        List<Long> axisTimes = new ArrayList<>();
        for (FloatPoint p : alignResult) {
            axisTimes.add(p.getPrimaryTime());
        }
        Map<String, List<FloatPoint>> sensorMap = new HashMap<>();
        for (String sensor : sensorIds) {
            // A missing sensor gives size 0 and then only null slots.
            List<FloatPoint> sensorData = result.get(deviceId).get(sensor);
            int index = 0;
            int size = sensorData == null ? 0 : sensorData.size();
            List<FloatPoint> sensorResult = new ArrayList<>();
            for (long time : axisTimes) {
                FloatPoint r = null;
                // Forward scan from the index left by the previous axis time; a point can serve
                // several axis times in a row.
                for ( ; index < size; index++) {
                    if (sensorData.get(index).getPrimaryTime() >= time) {
                        r = sensorData.get(index);
                        break;
                    }
                }
                if (r != null) {
                    // A copy of the point carries the axis time.
                    r = new FloatPoint(time, r.getSecondaryTime(), r.getValue());
                }
                // Each axis time adds exactly one slot.
                sensorResult.add(r);
            }
            sensorMap.put(sensor, sensorResult);
        }
        // The raw FLOAT lists are replaced by the aligned ones.
        result.put(deviceId, sensorMap);
        return result;
    }



    /**
     * 读取存在指定时间对齐的测量值Double连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<DoublePoint>>> getAlignDoubleRange(String deviceId, List<String> sensorIds,
                                                                           String alignSensorId, String startTime,
                                                                           String endTime)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converts both ends and reuses the long overload.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return getAlignDoubleRange(deviceId, sensorIds, alignSensorId, sTime, eTime);
    }

    /**
     * 读取存在指定时间对齐的测量值Double连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<DoublePoint>>> getAlignDoubleRange(String deviceId, List<String> sensorIds,
                                                                           String alignSensorId, long startTime,
                                                                           long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // DOUBLE version of the alignment, giving one slot per timestamp of alignSensorId.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // Ascending read (desc false), matching the forward-only walk.
        Map<String, Map<String, List<DoublePoint>>> result =
                getDoubleRange(deviceIds, sensorIds, startTime, endTime, false);
        // Nothing read means null.
        if (result == null) {
            return null;
        }
        // A missing alignment sensor gives an empty axis and empty lists.
        List<DoublePoint> alignResult = result.get(deviceId).getOrDefault(alignSensorId, new ArrayList<>());
        // Axis times taken in the order the alignment sensor's points arrived.
        List<Long> axisTimes = new ArrayList<>();
        for (DoublePoint p : alignResult) {
            axisTimes.add(p.getPrimaryTime());
        }
        Map<String, List<DoublePoint>> sensorMap = new HashMap<>();
        for (String sensor : sensorIds) {
            // A missing sensor gives size 0 and only null slots.
            List<DoublePoint> sensorData = result.get(deviceId).get(sensor);
            int index = 0;
            int size = sensorData == null ? 0 : sensorData.size();
            List<DoublePoint> sensorResult = new ArrayList<>();
            for (long time : axisTimes) {
                DoublePoint r = null;
                // The first point at or after the axis time wins; points before it are skipped for
                // good.
                for ( ; index < size; index++) {
                    if (sensorData.get(index).getPrimaryTime() >= time) {
                        r = sensorData.get(index);
                        break;
                    }
                }
                if (r != null) {
                    // A copy of the point carries the axis time.
                    r = new DoublePoint(time, r.getSecondaryTime(), r.getValue());
                }
                // Null slots are kept so that positions line up with the axis.
                sensorResult.add(r);
            }
            sensorMap.put(sensor, sensorResult);
        }
        // The device entry is swapped for the aligned lists.
        result.put(deviceId, sensorMap);
        return result;
    }



    /**
     * 读取存在指定时间对齐的测量值Boolean连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<BooleanPoint>>> getAlignBooleanRange(String deviceId, List<String> sensorIds,
                                                                             String alignSensorId, String startTime,
                                                                             String endTime)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converts both ends and reuses the long overload.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return getAlignBooleanRange(deviceId, sensorIds, alignSensorId, sTime, eTime);
    }

    /**
     * 读取存在指定时间对齐的测量值Boolean连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<BooleanPoint>>> getAlignBooleanRange(String deviceId, List<String> sensorIds,
                                                                             String alignSensorId, long startTime,
                                                                             long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // BOOLEAN version of the alignment, giving one slot per timestamp of alignSensorId.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // Ascending read, as the forward walk needs.
        Map<String, Map<String, List<BooleanPoint>>> result =
                getBooleanRange(deviceIds, sensorIds, startTime, endTime, false);
        // Nothing read means null.
        if (result == null) {
            return null;
        }
        // A missing alignment sensor gives an empty axis.
        List<BooleanPoint> alignResult = result.get(deviceId).getOrDefault(alignSensorId, new ArrayList<>());
        // Axis built from the alignment sensor's primary times.
        List<Long> axisTimes = new ArrayList<>();
        for (BooleanPoint p : alignResult) {
            axisTimes.add(p.getPrimaryTime());
        }
        Map<String, List<BooleanPoint>> sensorMap = new HashMap<>();
        for (String sensor : sensorIds) {
            // A missing sensor gives size 0 and only null slots.
            List<BooleanPoint> sensorData = result.get(deviceId).get(sensor);
            int index = 0;
            int size = sensorData == null ? 0 : sensorData.size();
            List<BooleanPoint> sensorResult = new ArrayList<>();
            for (long time : axisTimes) {
                BooleanPoint r = null;
                // Forward scan. The index stays on a match, so the same point may fill the next
                // axis time too.
                for ( ; index < size; index++) {
                    if (sensorData.get(index).getPrimaryTime() >= time) {
                        r = sensorData.get(index);
                        break;
                    }
                }
                if (r != null) {
                    // A copy of the point carries the axis time.
                    r = new BooleanPoint(time, r.getSecondaryTime(), r.getValue());
                }
                // One slot per axis time, null or not.
                sensorResult.add(r);
            }
            sensorMap.put(sensor, sensorResult);
        }
        // The aligned lists replace the raw BOOLEAN lists for the device.
        result.put(deviceId, sensorMap);
        return result;
    }



    /**
     * 读取存在指定时间对齐的测量值Geo连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<GeoPoint>>> getAlignGeoRange(String deviceId, List<String> sensorIds,
                                                                     String alignSensorId, String startTime,
                                                                     String endTime)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converts both ends and reuses the long overload.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return getAlignGeoRange(deviceId, sensorIds, alignSensorId, sTime, eTime);
    }

    /**
     * 读取存在指定时间对齐的测量值Geo连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<GeoPoint>>> getAlignGeoRange(String deviceId, List<String> sensorIds,
                                                                     String alignSensorId, long startTime, long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // GEO version of the alignment. The copies keep both coordinates, but only the time
        // changes.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // Ascending read, as the forward walk needs.
        Map<String, Map<String, List<GeoPoint>>> result =
                getGeoRange(deviceIds, sensorIds, startTime, endTime, false);
        // Nothing read means null.
        if (result == null) {
            return null;
        }
        // A missing alignment sensor gives an empty axis.
        List<GeoPoint> alignResult = result.get(deviceId).getOrDefault(alignSensorId, new ArrayList<>());
        // Axis built from the geo alignment sensor's primary times.
        List<Long> axisTimes = new ArrayList<>();
        for (GeoPoint p : alignResult) {
            axisTimes.add(p.getPrimaryTime());
        }
        Map<String, List<GeoPoint>> sensorMap = new HashMap<>();
        for (String sensor : sensorIds) {
            // A missing sensor gives size 0 and only null slots.
            List<GeoPoint> sensorData = result.get(deviceId).get(sensor);
            int index = 0;
            int size = sensorData == null ? 0 : sensorData.size();
            List<GeoPoint> sensorResult = new ArrayList<>();
            for (long time : axisTimes) {
                GeoPoint r = null;
                // Forward scan for the first geo point at or after the axis time.
                for ( ; index < size; index++) {
                    if (sensorData.get(index).getPrimaryTime() >= time) {
                        r = sensorData.get(index);
                        break;
                    }
                }
                if (r != null) {
                    // A copy of the point carries the axis time; its latitude and longitude
                    // stay as they were.
                    r = new GeoPoint(time, r.getSecondaryTime(), r.getLatitude(), r.getLongitude());
                }
                // One slot per axis time, null or not.
                sensorResult.add(r);
            }
            sensorMap.put(sensor, sensorResult);
        }
        // The aligned geo lists replace the raw ones for the device.
        result.put(deviceId, sensorMap);
        return result;
    }



    /**
     * 读取存在指定时间对齐的测量值String连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<StringPoint>>> getAlignStringRange(String deviceId, List<String> sensorIds,
                                                                           String alignSensorId, String startTime,
                                                                           String endTime)
            throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException {
        // Converts both ends and reuses the long overload.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        return getAlignStringRange(deviceId, sensorIds, alignSensorId, sTime, eTime);
    }

    /**
     * 读取存在指定时间对齐的测量值String连续时间段的测量值
     *
     * @param deviceId 测点名
     * @param sensorIds 测量值所在维度
     * @param alignSensorId 时间对齐的测量值
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @return 连续时刻的测量值
     */
    @Override
    public Map<String, Map<String, List<StringPoint>>> getAlignStringRange(String deviceId, List<String> sensorIds,
                                                                           String alignSensorId, long startTime,
                                                                           long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // STRING version of the alignment, giving one slot per timestamp of alignSensorId.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // Ascending read, as the forward walk needs.
        Map<String, Map<String, List<StringPoint>>> result =
                getStringRange(deviceIds, sensorIds, startTime, endTime, false);
        // Nothing read means null.
        if (result == null) {
            return null;
        }
        // A missing alignment sensor gives an empty axis.
        List<StringPoint> alignResult = result.get(deviceId).getOrDefault(alignSensorId, new ArrayList<>());
        // Axis built from the alignment sensor's primary times.
        List<Long> axisTimes = new ArrayList<>();
        for (StringPoint p : alignResult) {
            axisTimes.add(p.getPrimaryTime());
        }
        Map<String, List<StringPoint>> sensorMap = new HashMap<>();
        for (String sensor : sensorIds) {
            // A missing sensor gives size 0 and only null slots.
            List<StringPoint> sensorData = result.get(deviceId).get(sensor);
            int index = 0;
            int size = sensorData == null ? 0 : sensorData.size();
            List<StringPoint> sensorResult = new ArrayList<>();
            for (long time : axisTimes) {
                StringPoint r = null;
                // Forward scan. Once past a point, it is never reconsidered for a later axis time.
                for ( ; index < size; index++) {
                    if (sensorData.get(index).getPrimaryTime() >= time) {
                        r = sensorData.get(index);
                        break;
                    }
                }
                if (r != null) {
                    // A copy of the point carries the axis time.
                    r = new StringPoint(time, r.getSecondaryTime(), r.getValue());
                }
                // One slot per axis time, null or not.
                sensorResult.add(r);
            }
            sensorMap.put(sensor, sensorResult);
        }
        // The aligned string lists replace the raw ones for the device.
        result.put(deviceId, sensorMap);
        return result;
    }



    /**
     * [预聚集]
     * 将某个时间段（下面均为批量处理）内所有测量值按照点聚类，求点级聚集函数值并保存
     *
     * @param hosts      测点名
     * @param metrics    测量值名
     * @param startTime startTime
     * @param endTime   endTime
     * @param writer     writer
     */
    @Override
    public void preAggregateFunction(List<String> hosts, List<String> metrics, long startTime, long endTime,
                                     Writer writer)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // writer must be a KMXWriter: any other Writer makes the cast throw ClassCastException.
        // Only its inner writer from getSWriter reaches the reader, which does the aggregation and
        // the saving.
        sReader.preAggregateFunction(hosts, metrics, startTime, endTime, ((KMXWriter) writer).getSWriter());
    }

    /**
     * [预聚集]
     * 将某个时间段（下面均为批量处理）内所有测量值按照点聚类，求点级聚集函数值并保存
     *
     * @param hosts      测点名
     * @param metrics    测量值名
     * @param startTime startTime
     * @param endTime   endTime
     * @param writer     writer
     */
    @Override
    public void preAggregateFunction(List<String> hosts, List<String> metrics, String startTime, String endTime,
                                     Writer writer)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // The times are converted before the cast below, so a string that fails to convert is
        // reported before a wrong writer type would be.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        // Same cast and delegation as the long overload, now with the converted times.
        sReader.preAggregateFunction(hosts, metrics, sTime, eTime, ((KMXWriter) writer).getSWriter());
    }



    /**
     * 批量读取指定测量值Int、Long、Float和Double在时间范围内测量值表达式匹配所有测量值的聚合结果
     *      注意：聚集结果都返回Double类型结果
     *
     * @param hosts 测点名
     * @param metrics 测量值名
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getAggregationRange(List<String> hosts, List<String> metrics,
                                                                long startTime, long endTime, String filter,
                                                                AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException{
        // Multi-sensor aggregation delegated as it is; one Double comes back per device and
        // sensor.
        return sReader.getAggregationRange(hosts, metrics, startTime, endTime, filter, aggregationType);
    }


    /**
     * 批量读取指定测量值Int、Long、Float和Double在时间范围内测量值表达式匹配所有测量值的聚合结果
     *      注意：聚集结果都返回Double类型结果
     *
     * @param hosts 测点名
     * @param metrics 测量值名
     * @param startTime 起始时刻
     * @param endTime 结束时刻
     * @param filter 筛选条件的正则表达式或字符串
     * @param aggregationType 聚集方式
     * @return 聚集结果
     */
    @Override
    public Map<String, Map<String, Double>> getAggregationRange(List<String> hosts, List<String> metrics,
                                                                String startTime, String endTime, String filter,
                                                                AggregationType aggregationType)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Both ends are converted first; filter and aggregationType travel on unchanged.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        // Delegates with the converted times, so the result matches a call to the long overload
        // with the same instants.
        return sReader.getAggregationRange(hosts, metrics, sTime, eTime, filter, aggregationType);
    }


}
