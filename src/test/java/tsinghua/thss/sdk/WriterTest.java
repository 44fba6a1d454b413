/*
 * Exercises the SDK writer against a live store and checks each write by reading it back through
 * the shared reader, or in one case by querying the aggregation table directly through the
 * client's session. Each test builds its own host through the Fixture helpers, writes with the
 * shared WRITER or with a writer from a freshly built client, and then asserts on what the reader
 * returns. The range, latest and precise-point reads all return maps keyed first by host and then
 * by metric. The auto-batching tests route their writes through one helper that closes the sender
 * before reading, so that every queued point has been sent.
 */
package tsinghua.thss.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tsinghua.thss.sdk.Fixture.CLIENT;
import static tsinghua.thss.sdk.Fixture.METRICS;
import static tsinghua.thss.sdk.Fixture.READER;
import static tsinghua.thss.sdk.Fixture.T0;
import static tsinghua.thss.sdk.Fixture.T2;
import static tsinghua.thss.sdk.Fixture.WRITER;
import static tsinghua.thss.sdk.Fixture.device;
import static tsinghua.thss.sdk.Fixture.parse;
import static tsinghua.thss.sdk.Fixture.sensor;
import static tsinghua.thss.sdk.Fixture.type;

import com.datastax.driver.core.Row;
import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;
import com.quatevo.bean.result.BatchPoint;
import com.quatevo.exceptions.DataTypeMismatchException;
import com.quatevo.exceptions.UnregisteredHostMetricException;
import com.quatevo.write.SagittariusWriter;
import com.quatevo.write.internals.Monitor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tsinghua.thss.sdk.bean.common.Point;
import tsinghua.thss.sdk.core.KMXClient;
import tsinghua.thss.sdk.core.KMXConfig;
import tsinghua.thss.sdk.write.Writer;

/**
 * Time-series writes through KMXWriter, read back through KMXReader.
 */
class WriterTest {

    /**
     * Returns the point values of one host and metric in the order the reader returned them; a
     * host or metric missing from the map makes the chained get fail with a NullPointerException.
     */
    private static List<String> values(Map<String, Map<String, List<Point>>> range, String host, String metric) {
        return range.get(host).get(metric).stream().map(Point::getValue).collect(Collectors.toList());
    }

    @Test
    void everyInsertFormIsReadBack() throws Exception {
        String h = Fixture.series();
        // Reads all seven fixture metrics of the series between T0 and T2, so each metric should
        // hold the three points written for it.
        Map<String, Map<String, List<Point>>> range = READER.getRange(Collections.singletonList(h), METRICS, T0, T2);

        assertEquals(Arrays.asList("1", "2", "3"), values(range, h, "i"));
        assertEquals(Arrays.asList("10", "20", "30"), values(range, h, "l"));
        assertEquals(Arrays.asList("1.5", "2.5", "3.5"), values(range, h, "f"));
        assertEquals(Arrays.asList("0.25", "0.5", "0.75"), values(range, h, "d"));
        assertEquals(Arrays.asList("true", "false", "true"), values(range, h, "b"));
        assertEquals(Arrays.asList("a", "b", "c"), values(range, h, "s"));
        // Geo points come back as two doubles in the text form "( x , y )", which is also why
        // float inputs show a trailing ".0".
        assertEquals(Arrays.asList("( 1.0 , 2.0 )", "( 3.0 , 4.0 )", "( 5.0 , 6.0 )"), values(range, h, "g"));
        // The secondary time is kept separately from the primary time; here the first point's
        // secondary time is one hour before T0.
        assertEquals(T0 - Fixture.HOUR, range.get(h).get("i").get(0).getSecondaryTime());
    }

    @Test
    void insertWithoutPartitionChecksTheRegistration() throws Exception {
        String h = device("checked-1", type("checked", sensor("count", ValueType.INT)));

        // Each call is rejected before anything is stored: a metric the device type does not
        // declare, a double for an INT sensor, and a time string whose "T" separator does not
        // parse.
        assertThrows(UnregisteredHostMetricException.class, () -> WRITER.insert(h, "other", 1000L, 1000L, 1));
        assertThrows(DataTypeMismatchException.class, () -> WRITER.insert(h, "count", 1000L, 1000L, 1.0));
        assertThrows(ParseException.class,
                () -> WRITER.insert(h, "count", "2024-03-04T10:00:00", "2024-03-04 10:00:00", 1));
        // Since none of the three inserts stored a point, the range read returns null rather than
        // an empty map.
        assertNull(READER.getRange(Collections.singletonList(h), Arrays.asList("count", "other"), 0L, 2000L));

        // With a partition the registration is not checked.
        WRITER.insert(h, "count", 1000L, 1000L, TimePartition.DAY, "text");
        assertEquals("text", READER.getStringLatest(Collections.singletonList(h), Collections.singletonList("count"))
                .get(h).get("count").getValue());
    }

    @Test
    void aggregateInsertStoresOneRowPerSlice() throws Exception {
        String h = Fixture.id("aggregated");
        // The second call targets the same 60 000 ms slice as the first and the third a new slice,
        // so two rows are expected.
        WRITER.insert(h, "m", 60_000L, 1, 1, 1, 1);
        WRITER.insert(h, "m", 60_000L, 9, 2, 3, 15);
        WRITER.insert(h, "m", 120_000L, 4, 4, 1, 4);

        List<Row> rows = CLIENT.getSagittariusClient().getSession().execute(
                "SELECT time_slice, max_value, min_value, count_value, sum_value FROM aggregation "
                        + "WHERE host=? AND metric=?", h, "m").all();
        assertEquals(2, rows.size());
        Row first = rows.get(0);
        assertEquals(60_000L, first.getLong(0));
        // The slice row holds exactly the second call's values (max 9, min 2, count 3, sum 15),
        // not a merge with the first call, which would give min 1, count 4 and sum 16.
        assertEquals(Arrays.asList(9.0, 2.0, 3.0, 15.0),
                Arrays.asList(first.getDouble(1), first.getDouble(2), first.getDouble(3), first.getDouble(4)));
    }

    @Test
    void bulkInsertWritesEveryPointOfTheData() throws Exception {
        String h = Fixture.allTypesDevice("bulk");
        // Datums are collected in the Data object and reach the store only when bulkInsert is
        // called; the geo datum takes two floats.
        SagittariusWriter.Data data = WRITER.newData();
        TimePartition day = TimePartition.DAY;
        data.addDatum(h, "i", T0, T0, day, 1);
        data.addDatum(h, "l", T0, T0, day, 2L);
        data.addDatum(h, "f", T0, T0, day, 3f);
        data.addDatum(h, "d", T0, T0, day, 4.0);
        data.addDatum(h, "b", T0, T0, day, true);
        data.addDatum(h, "s", T0, T0, day, "six");
        data.addDatum(h, "g", T0, T0, day, 7f, 8f);
        WRITER.bulkInsert(data);

        Map<String, Point> points = READER.getPrecisePoint(Collections.singletonList(h), METRICS, T0).get(h);
        // One point for each of the seven metrics written at T0.
        assertEquals(7, points.size());
        assertEquals("six", points.get("s").getValue());
        assertEquals("( 7.0 , 8.0 )", points.get("g").getValue());
    }

    @Test
    void deleteRangeRemovesThePointsOfTheRangeOnly() throws Exception {
        String h = device("erased-1", type("erased", sensor("v", ValueType.INT)));
        List<String> hosts = Collections.singletonList(h);
        List<String> metrics = Collections.singletonList("v");
        String[] times = {"2024-01-01 12:00:00", "2024-01-02 12:00:00", "2024-01-02 13:00:00", "2024-01-03 12:00:00"};
        for (int i = 0; i < times.length; i++) {
            WRITER.insert(h, "v", times[i], times[i], i);
        }

        // The end bound is inclusive: the 12:00 point of Jan 2 (value 1) is removed, while 13:00
        // (value 2) is kept.
        WRITER.deleteRange(hosts, metrics, parse("2024-01-02 00:00:00"), parse("2024-01-02 12:00:00"));
        assertEquals(Arrays.asList("0", "2", "3"), values(READER.getRange(hosts, metrics, times[0], times[3]), h, "v"));

        // Emptying the newest slice leaves the latest point in the slice before it.
        WRITER.deleteRange(hosts, metrics, "2024-01-03 00:00:00", "2024-01-03 23:59:59");
        assertEquals("2", READER.getLatestPoint(hosts, metrics).get(h).get("v").getValue());
    }

    /** Writes 20 INT points through a writer of the client, closes its sender, and reads them back. */
    private static void writeBatched(KMXClient batching, String name) throws Exception {
        // Points sit at 0, 1000, …, 19 000 ms with value i, so the closed range 0 to 19 000 must
        // return all 20 of them.
        Writer writer = batching.getWriter();
        String h = device(name, type(name, sensor("v", ValueType.INT)));
        for (int i = 0; i < 20; i++) {
            writer.insert(h, "v", 1000L * i, 0L, i);
        }
        // Closing the sender before reading ensures that points still queued in a batch have been
        // written.
        writer.closeSender();
        List<String> hosts = Collections.singletonList(h);
        assertEquals(20, READER.getIntRange(hosts, Collections.singletonList("v"), 0L, 19_000L, false)
                .get(h).get("v").size());
        batching.close();
    }

    @Test
    void autoBatchingWithTheDefaultMonitorWritesEveryPoint() throws Exception {
        writeBatched(new KMXClient(KMXConfig.builder().setAutoBatch(true).build()), "batched");
    }

    @Test
    void autoBatchingTellsTheGivenMonitorOfEachWrittenBatch() throws Exception {
        // The one-element array and the list give the anonymous monitor state it can change while
        // its captured variables stay effectively final.
        List<ArrayList<BatchPoint>> batches = Collections.synchronizedList(new ArrayList<>());
        int[] stops = {0};
        Monitor monitor = new Monitor() {
            @Override
            public void inform(ArrayList<BatchPoint> successfulOps) {
                batches.add(successfulOps);
            }

            @Override
            public void stop() {
                stops[0]++;
            }
        };
        // A batch size of 6 and a linger of 50 ms should split the 20 points into several small
        // batches.
        writeBatched(new KMXClient(KMXConfig.builder().setAutoBatch(true).setBatchSize(6).setLingerMs(50)
                .setMonitor(monitor).build()), "monitored");

        // The reported batches account for every point exactly once, none exceeds the batch size,
        // and at least some points were grouped together.
        assertEquals(20, batches.stream().mapToInt(List::size).sum());
        assertTrue(batches.stream().allMatch(batch -> batch.size() <= 6));
        assertTrue(batches.size() < 20);
        // Stop is called once in total across closing the sender and closing the client.
        assertEquals(1, stops[0]);
    }
}
