/*
 * Checks the reader's exact, latest, fuzzy, plain, filtered and aggregated range reads, aligned
 * ranges, per-minute pre-aggregation and value-type lookup against the series that Fixture.series
 * writes before all tests. Results are maps keyed by device id, then sensor id; the helpers of and
 * values unwrap them so the asserts compare plain values. Typed reads are given all of METRICS and
 * return only sensors of their own type. In the cases tested, a point, latest, range or value-type
 * read that finds nothing gives null, while an aligned range with an empty axis gives an empty
 * list.
 */
package tsinghua.thss.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tsinghua.thss.sdk.Fixture.CLIENT;
import static tsinghua.thss.sdk.Fixture.METRICS;
import static tsinghua.thss.sdk.Fixture.READER;
import static tsinghua.thss.sdk.Fixture.S0;
import static tsinghua.thss.sdk.Fixture.S2;
import static tsinghua.thss.sdk.Fixture.T0;
import static tsinghua.thss.sdk.Fixture.T1;
import static tsinghua.thss.sdk.Fixture.T2;

import com.datastax.driver.core.Row;
import com.quatevo.bean.common.ValueType;
import com.quatevo.bean.query.AggregationType;
import com.quatevo.bean.query.Shift;
import com.quatevo.bean.result.AbstractPoint;
import com.quatevo.bean.result.GeoPoint;
import com.quatevo.bean.result.IntPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tsinghua.thss.sdk.bean.common.Point;

/**
 * Time-series reads through KMXReader over the fixture's series: every sensor holds points at
 * T0, T1 and T2, and i2 holds 7, 8 and 9 five seconds after them.
 */
class ReaderTest {

    /**
     * One day in milliseconds; the sensors are DAY-partitioned, so a time one day away lands in a
     * neighbouring slice and two days away one beyond it.
     */
    private static final long DAY = 86_400_000;

    /**
     * Set once in writeSeries and shared by every test; hosts wraps h as the one-element list most
     * reads take.
     */
    private static String h;
    private static List<String> hosts;

    /**
     * Fixture.series is synchronized and writes the series only on its first call, so this reuses
     * the device if another test class in the same JVM wrote it first.
     */
    @BeforeAll
    static void writeSeries() throws Exception {
        h = Fixture.series();
        hosts = Collections.singletonList(h);
    }

    private static List<String> metric(String metric) {
        return Collections.singletonList(metric);
    }

    /**
     * Unwraps a result keyed by device id, then sensor id.
     */
    private static <P> P of(Map<String, Map<String, P>> result, String metric) {
        return result.get(h).get(metric);
    }

    /**
     * Turns points of any type into comparable values: a GeoPoint gives its latitude, the others
     * their value through readValue.
     */
    private static List<Object> values(List<? extends AbstractPoint> points) {
        return points.stream().map(p -> p instanceof GeoPoint ? ((GeoPoint) p).getLatitude()
                : readValue(p)).collect(Collectors.toList());
    }

    private static Object readValue(AbstractPoint point) {
        try {
            // Looks up the public getValue of the point's runtime class, so one helper serves
            // every typed point; reflection failures are rethrown unchecked.
            return point.getClass().getMethod("getValue").invoke(point);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void untypedReadsCoverEveryTypeOfTheDevice() throws Exception {
        // Seven of the eight sensors answer at S0: i2's points lie five seconds after T0, T1 and
        // T2, so it has none at S0 itself.
        Map<String, Point> precise = READER.getPrecisePoint(hosts, METRICS, S0).get(h);
        assertEquals(7, precise.size());
        // Untyped points carry their value as text, together with name and value type; a GEO value
        // reads as "( lat , lon )".
        assertEquals("1", precise.get("i").getValue());
        assertEquals(ValueType.INT, precise.get("i").getValueType());
        assertEquals("i", precise.get("i").getName());
        assertEquals("0.25", precise.get("d").getValue());
        assertEquals("true", precise.get("b").getValue());
        assertEquals("( 1.0 , 2.0 )", precise.get("g").getValue());

        Map<String, Point> latest = READER.getLatestPoint(hosts, METRICS).get(h);
        assertEquals("3", latest.get("i").getValue());
        assertEquals("9", latest.get("i2").getValue());
        assertEquals("c", latest.get("s").getValue());

        // AFTER from S0 includes the point that lies exactly at S0.
        assertEquals("a", READER.getFuzzyPoint(h, "s", S0, Shift.AFTER).getValue());
        // T2 + 1 with BEFORE steps back to T2's point.
        assertEquals("( 5.0 , 6.0 )", READER.getFuzzyPoint(h, "g", T2 + 1, Shift.BEFORE).getValue());
        // An unknown sensor gives null rather than an exception.
        assertNull(READER.getFuzzyPoint(h, "nothing", T2, Shift.BEFORE));

        // All eight sensors appear in the range, but i2 keeps only 7 and 8: its third point at T2
        // + 5 s lies after S2, which is T2.
        Map<String, List<Point>> range = READER.getRange(hosts, METRICS, S0, S2).get(h);
        assertEquals(8, range.size());
        assertEquals(Arrays.asList("7", "8"),
                range.get("i2").stream().map(Point::getValue).collect(Collectors.toList()));
        // When no requested sensor has a point, the whole result is null, not an empty map.
        assertNull(READER.getPrecisePoint(hosts, metric("nothing"), T0));
    }

    @Test
    void pointReadsGiveThePointAtTheTime() throws Exception {
        // Each typed read picks the sensors of its own type out of METRICS and ignores the rest.
        assertEquals(2, of(READER.getIntPoint(hosts, METRICS, T1), "i").getValue());
        assertEquals(20L, of(READER.getLongPoint(hosts, METRICS, T1), "l").getValue());
        assertEquals(2.5f, of(READER.getFloatPoint(hosts, METRICS, T1), "f").getValue());
        assertEquals(0.5, of(READER.getDoublePoint(hosts, METRICS, T1), "d").getValue());
        assertFalse(of(READER.getBooleanPoint(hosts, METRICS, T1), "b").getValue());
        assertEquals("b", of(READER.getStringPoint(hosts, METRICS, T1), "s").getValue());
        GeoPoint geo = of(READER.getGeoPoint(hosts, METRICS, T1), "g");
        assertEquals(Arrays.asList(3f, 4f), Arrays.asList(geo.getLatitude(), geo.getLongitude()));
        // Only the INT pair with a point at T1 is there; none has a point a millisecond later.
        assertEquals(Collections.singleton("i"), READER.getIntPoint(hosts, METRICS, T1).get(h).keySet());
        // No INT sensor has a point at T1 + 1, so the result is null.
        assertNull(READER.getIntPoint(hosts, METRICS, T1 + 1));
    }

    @Test
    void fuzzyReadsTakeThePointOnTheShiftsSide() throws Exception {
        // nearT1 lies 10 s after T1 and 30 s before T2, so BEFORE gives T1's 2, AFTER gives T2's
        // 30 and NEAREST gives T1's 2.5.
        long nearT1 = T1 + 10_000;
        assertEquals(2, READER.getFuzzyIntPoint(h, "i", nearT1, Shift.BEFORE).getValue());
        assertEquals(30L, READER.getFuzzyLongPoint(h, "l", nearT1, Shift.AFTER).getValue());
        assertEquals(2.5f, READER.getFuzzyFloatPoint(h, "f", nearT1, Shift.NEAREST).getValue());
        // T2 - 10 s is 10 s from T2 and 30 s from T1, so NEAREST takes T2's 0.75.
        assertEquals(0.75, READER.getFuzzyDoublePoint(h, "d", T2 - 10_000, Shift.NEAREST).getValue());
        assertTrue(READER.getFuzzyBooleanPoint(h, "b", T0 - 1, Shift.AFTER).getValue());
        // S2 equals T2, so BEFORE includes a point exactly at the given time.
        assertEquals("c", READER.getFuzzyStringPoint(h, "s", S2, Shift.BEFORE).getValue());
        assertEquals(5f, READER.getFuzzyGeoPoint(h, "g", T2, Shift.NEAREST).getLatitude());
    }

    @Test
    void fuzzyReadsSearchTheSliceAndItsNeighbourOnly() throws Exception {
        // A tie goes to the earlier point.
        assertEquals(T0, READER.getFuzzyIntPoint(h, "i", T0 + 15_000, Shift.NEAREST).getPrimaryTime());
        // A day after T2 lies in the next DAY slice, yet BEFORE still reaches back to T2 in the
        // previous one.
        assertEquals(T2, READER.getFuzzyIntPoint(h, "i", T2 + DAY, Shift.BEFORE).getPrimaryTime());
        // Two days after T2, neither the slice nor its neighbour holds a point, so the read gives
        // null.
        assertNull(READER.getFuzzyIntPoint(h, "i", T2 + 2 * DAY, Shift.BEFORE));
        // AFTER likewise reaches one slice forward, from the day before T0 to T0 itself.
        assertEquals(T0, READER.getFuzzyIntPoint(h, "i", T0 - DAY, Shift.AFTER).getPrimaryTime());
        assertNull(READER.getFuzzyIntPoint(h, "i", T0 - 2 * DAY, Shift.NEAREST));
        // T2 is the last point, so nothing lies after T2 + 1.
        assertNull(READER.getFuzzyIntPoint(h, "i", T2 + 1, Shift.AFTER));
    }

    @Test
    void latestReadsGiveTheNewestPoint() throws Exception {
        assertEquals(3, of(READER.getIntLatest(hosts, METRICS), "i").getValue());
        assertEquals(30L, of(READER.getLongLatest(hosts, METRICS), "l").getValue());
        assertEquals(3.5f, of(READER.getFloatLatest(hosts, METRICS), "f").getValue());
        assertEquals(0.75, of(READER.getDoubleLatest(hosts, METRICS), "d").getValue());
        assertTrue(of(READER.getBooleanLatest(hosts, METRICS), "b").getValue());
        assertEquals("c", of(READER.getStringLatest(hosts, METRICS), "s").getValue());
        assertEquals(6f, of(READER.getGeoLatest(hosts, METRICS), "g").getLongitude());
        // Asking an INT read for only the STRING sensor s gives null.
        assertNull(READER.getIntLatest(hosts, metric("s")));
    }

    @Test
    void rangeReadsAreInclusiveAndOrderedByDesc() throws Exception {
        // true orders newest first and false oldest first; both ends of the range are included.
        assertEquals(Arrays.asList(3, 2, 1), values(of(READER.getIntRange(hosts, METRICS, T0, T2, true), "i")));
        assertEquals(Arrays.asList(20L, 30L), values(of(READER.getLongRange(hosts, METRICS, T1, T2, false), "l")));
        assertEquals(Arrays.asList(3.5f, 2.5f), values(of(READER.getFloatRange(hosts, METRICS, T1, T2, true), "f")));
        assertEquals(Arrays.asList(0.25, 0.5), values(of(READER.getDoubleRange(hosts, METRICS, T0, T1, false), "d")));
        assertEquals(Arrays.asList(true, false, true),
                values(of(READER.getBooleanRange(hosts, METRICS, S0, S2, true), "b")));
        assertEquals(Arrays.asList("c", "b", "a"), values(of(READER.getStringRange(hosts, METRICS, T0, T2, true), "s")));
        assertEquals(Arrays.asList(5f, 3f), values(of(READER.getGeoRange(hosts, METRICS, T1, T2, true), "g")));
        // A range that lies wholly past the last point gives null.
        assertNull(READER.getIntRange(hosts, metric("i"), T2 + 1, T2 + DAY, true));
    }

    @Test
    void filteredRangesKeepTheValuesThatMatchWhole() throws Exception {
        // The filter is a regular expression that must match the whole value text: [12] keeps 1
        // and 2 and drops 3.
        assertEquals(Arrays.asList(1, 2), values(of(READER.getIntRange(hosts, METRICS, T0, T2, "[12]", false), "i")));
        assertEquals(Collections.singletonList(20L),
                values(of(READER.getLongRange(hosts, METRICS, T0, T2, "20", false), "l")));
        // "2" matches no whole value, since 20 has two characters, so the read gives null.
        assertNull(READER.getLongRange(hosts, metric("l"), T0, T2, "2", false));
        assertEquals(Collections.singletonList(3.5f),
                values(of(READER.getFloatRange(hosts, METRICS, T0, T2, "3\\.5", true), "f")));
        assertEquals(Arrays.asList(0.75, 0.25),
                values(of(READER.getDoubleRange(hosts, METRICS, S0, S2, "0\\.[27]5", true), "d")));
        assertEquals(Arrays.asList(true, true),
                values(of(READER.getBooleanRange(hosts, METRICS, T0, T2, "true", false), "b")));
        assertEquals(Arrays.asList("b", "a"), values(of(READER.getStringRange(hosts, METRICS, T0, T2, "[ab]", true), "s")));
        // GEO values are matched as lat,lon text without spaces, unlike the untyped Point's
        // rendering.
        assertEquals(Collections.singletonList(3f),
                values(of(READER.getGeoRange(hosts, METRICS, T0, T2, "3.0,4.0", false), "g")));
        // A null or an empty filter keeps all three points.
        assertEquals(3, of(READER.getIntRange(hosts, METRICS, T0, T2, null, false), "i").size());
        assertEquals(3, of(READER.getIntRange(hosts, METRICS, T0, T2, "", false), "i").size());
    }

    @Test
    void aggregationsReduceTheFilteredRange() throws Exception {
        // Aggregates come back as Double: the SUM of 1, 2 and 3 is 6.0.
        assertEquals(6.0, of(READER.getIntRange(hosts, METRICS, T0, T2, null, AggregationType.SUM), "i"));
        // The filter applies first: [23] leaves 2 and 3, so COUNT is 2.0.
        assertEquals(2.0, of(READER.getIntRange(hosts, METRICS, T0, T2, "[23]", AggregationType.COUNT), "i"));
        assertEquals(30.0, of(READER.getLongRange(hosts, METRICS, T0, T2, null, AggregationType.MAX), "l"));
        assertEquals(1.5, of(READER.getFloatRange(hosts, METRICS, T0, T2, null, AggregationType.MIN), "f"));
        // The AVG of 0.25, 0.5 and 0.75 is 0.5.
        assertEquals(0.5, of(READER.getDoubleRange(hosts, METRICS, S0, S2, null, AggregationType.AVG), "d"));
        // A BOOLEAN SUM counts the true values: true, false, true gives 2.0.
        assertEquals(2.0, of(READER.getBooleanRange(hosts, METRICS, T0, T2, null, AggregationType.SUM), "b"));
        assertEquals(3.0, of(READER.getStringRange(hosts, METRICS, T0, T2, null, AggregationType.COUNT), "s"));
        assertEquals(1.0, of(READER.getGeoRange(hosts, METRICS, T0, T2, "5.0,6.0", AggregationType.COUNT), "g"));
        // STRING and GEO values are no numbers.
        assertNull(READER.getStringRange(hosts, metric("s"), T0, T2, null, AggregationType.MAX));
        assertNull(READER.getGeoRange(hosts, metric("g"), T0, T2, null, AggregationType.AVG));

        // Over all sensors only the numeric ones i, i2, l, f and d appear; b, s and g are left
        // out. i2's 15.0 is 7 + 8, because its point at T2 + 5 s is past S2.
        Map<String, Double> sums = READER.getAggregationRange(hosts, METRICS, S0, S2, null, AggregationType.SUM)
                .get(h);
        Map<String, Double> expected = new HashMap<>();
        expected.put("i", 6.0);
        expected.put("i2", 15.0);
        expected.put("l", 60.0);
        expected.put("f", 7.5);
        expected.put("d", 1.5);
        assertEquals(expected, sums);
    }

    @Test
    void alignedRangeMovesEachSensorOntoTheAlignSensorsTimes() throws Exception {
        // The align sensor i's times T0, T1 and T2 form the axis; the end, five seconds after S2,
        // takes in i2's last point.
        Map<String, List<IntPoint>> aligned =
                READER.getAlignIntRange(h, Arrays.asList("i", "i2"), "i", S0, "2024-03-04 10:01:15").get(h);

        assertEquals(Arrays.asList(1, 2, 3), values(aligned.get("i")));
        assertEquals(Arrays.asList(7, 8, 9), values(aligned.get("i2")));
        // i2's points, written five seconds late, come back with the axis times as their primary
        // times.
        assertEquals(Arrays.asList(T0, T1, T2),
                aligned.get("i2").stream().map(IntPoint::getPrimaryTime).collect(Collectors.toList()));

        // One i2 point follows two axis times and fills both slots; the axis time after i2's last
        // point gets null.
        String sparse = Fixture.device("sparse", Fixture.id("series") + "-type");
        // The sparse device reuses the series type, whose id Fixture.type builds as the run id
        // plus "-type"; its axis gets a fourth time a day after T2, past i2's last point.
        for (long time : new long[] {T0, T1, T2, T2 + DAY}) {
            Fixture.WRITER.insert(sparse, "i", time, time, 1);
        }
        Fixture.WRITER.insert(sparse, "i2", T1 + 5000, T1, 8);
        Fixture.WRITER.insert(sparse, "i2", T2 + 5000, T2, 9);
        // As traced, each slot holds the next i2 point after its axis time: T0 and T1 both take
        // the point at T1 + 5 s (8), T2 takes 9, and the day-later time finds none.
        List<IntPoint> slots = READER.getAlignIntRange(sparse, Arrays.asList("i", "i2"), "i", T0, T2 + DAY)
                .get(sparse).get("i2");
        assertEquals(Arrays.asList(8, 8, 9, null),
                slots.stream().map(p -> p == null ? null : p.getValue()).collect(Collectors.toList()));
        // The filled slots carry the axis times, not i2's own times.
        assertEquals(Arrays.asList(T0, T1, T2),
                slots.subList(0, 3).stream().map(IntPoint::getPrimaryTime).collect(Collectors.toList()));
        // With no i2 point in the range the axis is empty.
        assertEquals(Collections.emptyList(),
                READER.getAlignIntRange(sparse, Arrays.asList("i", "i2"), "i2", T0, T1).get(sparse).get("i"));
    }

    @Test
    void preAggregationWritesEachMinutesAggregates() throws Exception {
        // Computes per-minute aggregates for i and s from T0 to T2 and writes them through the
        // given Writer.
        READER.preAggregateFunction(hosts, Arrays.asList("i", "s"), T0, T2, Fixture.WRITER);

        // Reads the aggregation table directly through the client's Cassandra session to see what
        // was stored.
        List<Row> rows = CLIENT.getSagittariusClient().getSession().execute(
                "SELECT time_slice, max_value, min_value, count_value, sum_value FROM aggregation "
                        + "WHERE host=? AND metric=? AND time_slice>=? AND time_slice<=?", h, "i", T0, T2).all();
        // T0 and T1 share the first minute and T2 falls in the next, so there are two rows: the
        // first holds max 2, min 1, count 2 and sum 3.
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList(T0, 2.0, 1.0, 2.0, 3.0), Arrays.asList(rows.get(0).getLong(0),
                rows.get(0).getDouble(1), rows.get(0).getDouble(2), rows.get(0).getDouble(3), rows.get(0).getDouble(4)));
        assertEquals(T0 + 60_000, rows.get(1).getLong(0));
        // The STRING sensor gets no aggregate rows.
        assertTrue(CLIENT.getSagittariusClient().getSession().execute(
                "SELECT * FROM aggregation WHERE host=? AND metric=?", h, "s").all().isEmpty());
    }

    @Test
    void valueTypesAreGroupedByType() throws Exception {
        // The unknown device and the unknown sensor x are dropped; each value type maps
        // "sensorIds" and "deviceIds" to sets.
        Map<ValueType, Map<String, Set<String>>> types =
                READER.getValueType(Arrays.asList(h, Fixture.id("nobody")), Arrays.asList("i", "i2", "g", "x"));
        assertEquals(new HashSet<>(Arrays.asList(ValueType.INT, ValueType.GEO)), types.keySet());
        assertEquals(new HashSet<>(Arrays.asList("i", "i2")), types.get(ValueType.INT).get("sensorIds"));
        assertEquals(Collections.singleton(h), types.get(ValueType.GEO).get("deviceIds"));
        // When no pair is known, the result is null.
        assertNull(READER.getValueType(hosts, metric("x")));

        // The single-pair form returns the ValueType itself, or null when the sensor is unknown.
        assertEquals(ValueType.DOUBLE, READER.getValueType(h, "d"));
        assertNull(READER.getValueType(h, "x"));
    }
}
