/*
 * Every point becomes two statements, built by statements() from statements prepared once in the
 * constructor: a row in the data table of its value type and an entry for its slice in data_slice.
 * Inserts either take the partition from the caller or take it from the registration that
 * registerHostMetricInfo caches, checking the value type. write sends a point through client.write
 * at once or, while the sender thread runs, leaves it on the queue for sendQueued, which gathers
 * batches for sendBatch. closeSender sets closed, so later points go out directly, and the sender
 * stops once the queue is empty.
 */
package com.quatevo.write;

import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.ResultSetFuture;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.exceptions.DriverException;
import com.datastax.driver.mapping.Mapper;
import com.quatevo.bean.common.MetricMetadata;
import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;
import com.quatevo.bean.result.BatchPoint;
import com.quatevo.bean.table.HostMetric;
import com.quatevo.core.SagittariusClient;
import com.quatevo.exceptions.DataTypeMismatchException;
import com.quatevo.exceptions.NoHostAvailableException;
import com.quatevo.exceptions.QueryExecutionException;
import com.quatevo.exceptions.TimeoutException;
import com.quatevo.exceptions.UnregisteredHostMetricException;
import com.quatevo.write.internals.Monitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes points into the table of their value type and records their time slice in data_slice.
 * Without auto-batching every insert is written at once. With it, inserts are queued and a sender
 * thread writes them, many points at a time as concurrent single statements, and tells the
 * monitor of the points that Cassandra accepted.
 */
public class SagittariusWriter implements Writer {

    private static final Logger logger = LoggerFactory.getLogger(SagittariusWriter.class);

    private final SagittariusClient client;
    /**
     * Holds one insert and one delete statement per value type. The constructor fills both maps
     * for every ValueType, so statements() and deleteRange find an entry for any value type.
     */
    private final Map<ValueType, PreparedStatement> insertStatements = new EnumMap<>(ValueType.class);
    private final Map<ValueType, PreparedStatement> deleteStatements = new EnumMap<>(ValueType.class);
    private final PreparedStatement sliceStatement;
    private final PreparedStatement aggregationStatement;

    /**
     * The queue is unbounded, so add in write never blocks or fails for lack of room. Points wait
     * here until the sender takes them.
     */
    private final BlockingQueue<BatchPoint> queue = new LinkedBlockingQueue<>();
    /**
     * This is the upper bound on points per sendBatch. With a value of 1 or less the gathering
     * loop in sendQueued never runs, so each batch holds a single point.
     */
    private final int batchSize;
    /**
     * This is the longest wait for more points to arrive, counted from the first point of a batch.
     */
    private final int lingerMs;
    private final Monitor monitor;
    /**
     * This is null when inserts are written at once, and write and closeSender test it to choose
     * their path.
     */
    private final Thread sender;
    /**
     * It is volatile because callers set it and the sender thread reads it without a shared lock.
     */
    private volatile boolean closed;

    /**
     * A writer that writes every insert at once.
     */
    public SagittariusWriter(SagittariusClient client) {
        // No sender thread is started and the monitor stays null. Only the sender and closeSender
        // use the monitor, and closeSender returns early here.
        this(client, 0, 0, null, false);
    }

    /**
     * A writer whose sender thread writes at most batchSize queued points at a time.
     */
    public SagittariusWriter(SagittariusClient client, int batchSize, int lingerMs, Monitor monitor) {
        // The monitor must not be null: closeSender always calls stop on it, and sendBatch calls
        // inform whenever a point was written.
        this(client, batchSize, lingerMs, monitor, true);
    }

    private SagittariusWriter(SagittariusClient client, int batchSize, int lingerMs, Monitor monitor,
                              boolean autoBatch) {
        this.client = client;
        this.batchSize = batchSize;
        this.lingerMs = lingerMs;
        this.monitor = monitor;
        Session session = client.getSession();
        for (ValueType valueType : ValueType.values()) {
            String table = SagittariusClient.dataTable(valueType);
            // GEO rows hold latitude and longitude in two columns, while other types use one value
            // column. statements() binds seven or six values to match.
            String valueColumns = valueType == ValueType.GEO ? "latitude, longitude" : "value";
            String valueMarkers = valueType == ValueType.GEO ? "?, ?" : "?";
            insertStatements.put(valueType, session.prepare("INSERT INTO " + table + " (host, metric, time_slice, "
                    + "primary_time, secondary_time, " + valueColumns + ") VALUES (?, ?, ?, ?, ?, " + valueMarkers + ")"));
            // Each delete covers one time slice, limited to primary times between both bounds, so
            // deleteRange binds one delete per slice.
            deleteStatements.put(valueType, session.prepare("DELETE FROM " + table + " WHERE host=? AND metric=? "
                    + "AND time_slice=? AND primary_time>=? AND primary_time<=?"));
        }
        sliceStatement = session.prepare("INSERT INTO data_slice (host, metric, time_slice) VALUES (?, ?, ?)");
        aggregationStatement = session.prepare("INSERT INTO aggregation (host, metric, time_slice, max_value, "
                + "min_value, count_value, sum_value) VALUES (?, ?, ?, ?, ?, ?, ?)");
        // The thread starts only after every field is set and every statement is prepared, because
        // sendQueued builds statements from them.
        if (autoBatch) {
            sender = new Thread(this::sendQueued, "sagittarius-sender");
            // A program that ends without closeSender is not kept alive by the sender.
            sender.setDaemon(true);
            sender.start();
        } else {
            sender = null;
        }
    }

    @Override
    public void registerHostMetricInfo(String host, List<MetricMetadata> metricMetadatas)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        Mapper<HostMetric> mapper = client.getMappingManager().mapper(HostMetric.class);
        List<HostMetric> hostMetrics = new ArrayList<>();
        List<Statement> statements = new ArrayList<>();
        // One HostMetric and one save statement are made per metadata, and all saves go out in a
        // single client.write.
        for (MetricMetadata metadata : metricMetadatas) {
            HostMetric hostMetric = new HostMetric(host, metadata.getMetric(), metadata.getTimePartition(),
                    metadata.getValueType(), metadata.getDescription());
            hostMetrics.add(hostMetric);
            statements.add(mapper.saveQuery(hostMetric));
        }
        client.write(statements);
        // The cache is updated only after the write returns, so a write that throws leaves cached
        // registrations as they were.
        for (HostMetric hostMetric : hostMetrics) {
            client.cacheHostMetric(hostMetric);
        }
    }

    /**
     * Forms that name a partition build the point with it and with the value type of their
     * overload, without reading any registration.
     */
    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                       int value) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        write(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.INT, value));
    }

    /**
     * Forms without a partition go through registered, which throws if the host and metric are
     * unknown or are registered with another value type.
     */
    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, int value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException {
        write(registered(host, metric, primaryTime, secondaryTime, ValueType.INT, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                       long value) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        write(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.LONG, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, long value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException {
        write(registered(host, metric, primaryTime, secondaryTime, ValueType.LONG, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                       float value) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        write(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.FLOAT, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, float value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException {
        write(registered(host, metric, primaryTime, secondaryTime, ValueType.FLOAT, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                       double value) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        write(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.DOUBLE, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, double value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException {
        write(registered(host, metric, primaryTime, secondaryTime, ValueType.DOUBLE, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                       String value) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        write(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.STRING, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, String value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException {
        write(registered(host, metric, primaryTime, secondaryTime, ValueType.STRING, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                       boolean value) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        write(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.BOOLEAN, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, boolean value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException {
        write(registered(host, metric, primaryTime, secondaryTime, ValueType.BOOLEAN, value));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition,
                       float latitude, float longitude)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        write(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.GEO,
                new float[]{latitude, longitude}));
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, float latitude,
                       float longitude) throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException {
        write(registered(host, metric, primaryTime, secondaryTime, ValueType.GEO, new float[]{latitude, longitude}));
    }

    /**
     * An aggregate is written at once by client.write, whether or not the sender runs, and is
     * never reported to the monitor. The count is stored as a double like the other three values.
     */
    @Override
    public void insert(String host, String metric, long timeSlice, double max, double min, double count, double sum)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        client.write(Arrays.<Statement>asList(aggregationStatement.bind(host, metric, timeSlice, max, min, count, sum)));
    }

    @Override
    public void deleteRange(List<String> hosts, List<String> metrics, long startTime, long endTime)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Deletions for all pairs are gathered here and sent together in one client.write at the
        // end.
        List<Statement> statements = new ArrayList<>();
        for (String host : hosts) {
            for (String metric : metrics) {
                HostMetric registered = client.getHostMetric(host, metric);
                // Pairs without a registration are skipped silently, since their value type and
                // partition, and so their table and slices, are unknown.
                if (registered == null) {
                    continue;
                }
                PreparedStatement delete = deleteStatements.get(registered.getValueType());
                // The first slice is the one that holds startTime under the registered partition.
                // client.slices gives the slices of the pair from there up to endTime.
                long fromSlice = registered.getTimePartition().sliceOf(startTime);
                for (long slice : client.slices(host, metric, fromSlice, endTime)) {
                    // Each slice gets the full startTime to endTime bound. For example, a pair
                    // spanning three slices yields three deletes, and rows outside the range
                    // within those slices stay.
                    statements.add(delete.bind(host, metric, slice, startTime, endTime));
                }
            }
        }
        client.write(statements);
    }

    /**
     * Returns an empty container of points for bulkInsert.
     */
    public Data newData() {
        return new Data();
    }

    /**
     * Writes every point of the data at once, whether or not auto-batching is on.
     */
    public void bulkInsert(Data data) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Each point yields two statements, so 50 points become 100 statements in one
        // client.write. The partition stored with each point is used as is, and no registration is
        // read.
        List<Statement> statements = new ArrayList<>();
        for (BatchPoint point : data.points) {
            statements.addAll(statements(point));
        }
        client.write(statements);
    }

    @Override
    public synchronized void closeSender() {
        // A writer without a sender, or one already closed, returns at once. Because the method is
        // synchronized, a second caller waits until the first has finished.
        if (sender == null || closed) {
            return;
        }
        // This is set before the join. From here on write sends directly, and sendQueued leaves
        // its loop once the queue is empty.
        closed = true;
        try {
            sender.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        monitor.stop();
    }

    /**
     * Builds a point of a registered host and metric, with the registered partition.
     */
    private BatchPoint registered(String host, String metric, long primaryTime, long secondaryTime,
                                  ValueType valueType, Object value)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException,
            UnregisteredHostMetricException, DataTypeMismatchException {
        HostMetric registered = client.getHostMetric(host, metric);
        // A missing registration throws UnregisteredHostMetricException.
        if (registered == null) {
            throw new UnregisteredHostMetricException(host + "/" + metric + " is not registered", null);
        }
        // A metric registered as DOUBLE that is given an int value gets DataTypeMismatchException,
        // saying it holds DOUBLE, not INT.
        if (registered.getValueType() != valueType) {
            throw new DataTypeMismatchException(host + "/" + metric + " holds " + registered.getValueType()
                    + ", not " + valueType, null);
        }
        return new BatchPoint(host, metric, primaryTime, secondaryTime, registered.getTimePartition(), valueType,
                value);
    }

    /**
     * Queues the point while the sender runs, and writes it at once otherwise.
     */
    private void write(BatchPoint point) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        // Failures of queued points reach only the log in sendBatch. Points written directly here
        // pass exceptions from client.write to the caller.
        if (sender != null && !closed) {
            queue.add(point);
        } else {
            client.write(statements(point));
        }
    }

    /**
     * The point's row in the table of its value type, then its time slice in data_slice.
     */
    private List<Statement> statements(BatchPoint point) {
        // The slice comes from the primary time under the point's partition and is bound into both
        // statements, so the row and its data_slice entry share it.
        long slice = point.getTimePartition().sliceOf(point.getPrimaryTime());
        Object[] values;
        if (point.getValueType() == ValueType.GEO) {
            // A GEO value is the two-element float array made by the GEO inserts and by addDatum,
            // latitude first.
            float[] geo = (float[]) point.getValue();
            values = new Object[]{point.getHost(), point.getMetric(), slice, point.getPrimaryTime(),
                    point.getSecondaryTime(), geo[0], geo[1]};
        } else {
            values = new Object[]{point.getHost(), point.getMetric(), slice, point.getPrimaryTime(),
                    point.getSecondaryTime(), point.getValue()};
        }
        // The data row comes first, then the data_slice entry, and sendBatch awaits them in that
        // order.
        return Arrays.<Statement>asList(insertStatements.get(point.getValueType()).bind(values),
                sliceStatement.bind(point.getHost(), point.getMetric(), slice));
    }

    /**
     * The sender's loop: takes up to batchSize queued points, waiting at most lingerMs after the
     * first, writes them, and goes on until closeSender is called and the queue is empty.
     */
    private void sendQueued() {
        // The loop runs while the writer is open, and after closeSender until the queue is empty,
        // so points queued before closing are still written.
        while (!closed || !queue.isEmpty()) {
            List<BatchPoint> batch = new ArrayList<>();
            try {
                // The timed poll lets the loop notice closed within about 100 ms while the queue
                // stays empty.
                BatchPoint first = queue.poll(100, TimeUnit.MILLISECONDS);
                if (first == null) {
                    continue;
                }
                batch.add(first);
                // The linger window starts at the first point of the batch, not at each later one.
                long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(lingerMs);
                while (batch.size() < batchSize) {
                    // drainTo takes what is already queued, without waiting, up to the room left
                    // in the batch.
                    queue.drainTo(batch, batchSize - batch.size());
                    long wait = deadline - System.nanoTime();
                    if (batch.size() >= batchSize || wait <= 0) {
                        break;
                    }
                    // Example with batchSize 100 and lingerMs 50: if 30 points wait behind the
                    // first, drainTo makes 31, then poll waits out the rest of the 50 ms for one
                    // more. The loop repeats until the batch holds 100 points or the deadline
                    // passes.
                    BatchPoint next = queue.poll(wait, TimeUnit.NANOSECONDS);
                    if (next == null) {
                        break;
                    }
                    batch.add(next);
                }
            } catch (InterruptedException e) {
                // The batch taken so far is still written below.
                Thread.currentThread().interrupt();
            }
            // An empty batch sends nothing and tells the monitor nothing.
            sendBatch(batch);
        }
    }

    /**
     * Writes a batch and tells the monitor of the points that Cassandra accepted. A point that
     * failed is logged and left out.
     */
    private void sendBatch(List<BatchPoint> batch) {
        // Every statement of every point is sent before any is awaited, so the whole batch runs at
        // once. sent keeps one future list per point in batch order, so index i pairs a point with
        // its futures.
        List<List<ResultSetFuture>> sent = new ArrayList<>();
        for (BatchPoint point : batch) {
            List<ResultSetFuture> futures = new ArrayList<>();
            for (Statement statement : statements(point)) {
                futures.add(client.send(statement));
            }
            sent.add(futures);
        }
        ArrayList<BatchPoint> written = new ArrayList<>();
        for (int i = 0; i < batch.size(); i++) {
            BatchPoint point = batch.get(i);
            try {
                // A point counts as written only if both its data row and its data_slice entry
                // succeed. The first failure ends the wait for that point, and its other future is
                // not awaited.
                for (ResultSetFuture future : sent.get(i)) {
                    SagittariusClient.await(future);
                }
                written.add(point);
            } catch (NoHostAvailableException | TimeoutException | QueryExecutionException | DriverException e) {
                logger.error("point of {}/{} at {} was not written: {}", point.getHost(), point.getMetric(),
                        point.getPrimaryTime(), e.getMessage());
            }
        }
        // inform takes an ArrayList, hence the declared type of written. It is called only when at
        // least one point succeeded.
        if (!written.isEmpty()) {
            monitor.inform(written);
        }
    }

    /**
     * Points gathered for one bulkInsert, each with the partition that it is written under.
     */
    public static class Data {

        /**
         * Points are kept in the order added, duplicates included, and bulkInsert writes them
         * without checking any registration.
         */
        private final List<BatchPoint> points = new ArrayList<>();

        public void addDatum(String host, String metric, long primaryTime, long secondaryTime,
                             TimePartition timePartition, int value) {
            points.add(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.INT, value));
        }

        public void addDatum(String host, String metric, long primaryTime, long secondaryTime,
                             TimePartition timePartition, long value) {
            points.add(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.LONG, value));
        }

        public void addDatum(String host, String metric, long primaryTime, long secondaryTime,
                             TimePartition timePartition, float value) {
            points.add(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.FLOAT, value));
        }

        public void addDatum(String host, String metric, long primaryTime, long secondaryTime,
                             TimePartition timePartition, double value) {
            points.add(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.DOUBLE,
                    value));
        }

        public void addDatum(String host, String metric, long primaryTime, long secondaryTime,
                             TimePartition timePartition, String value) {
            points.add(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.STRING,
                    value));
        }

        public void addDatum(String host, String metric, long primaryTime, long secondaryTime,
                             TimePartition timePartition, boolean value) {
            points.add(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.BOOLEAN,
                    value));
        }

        /**
         * The pair is packed latitude first, the order in which statements() binds it.
         */
        public void addDatum(String host, String metric, long primaryTime, long secondaryTime,
                             TimePartition timePartition, float latitude, float longitude) {
            points.add(new BatchPoint(host, metric, primaryTime, secondaryTime, timePartition, ValueType.GEO,
                    new float[]{latitude, longitude}));
        }
    }
}
