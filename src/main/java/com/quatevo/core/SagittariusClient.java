package com.quatevo.core;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.ResultSetFuture;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.exceptions.DriverException;
import com.datastax.driver.core.exceptions.OperationTimedOutException;
import com.datastax.driver.core.exceptions.ReadTimeoutException;
import com.datastax.driver.core.exceptions.WriteTimeoutException;
import com.datastax.driver.extras.codecs.enums.EnumNameCodec;
import com.datastax.driver.mapping.MappingManager;
import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;
import com.quatevo.bean.table.HostMetric;
import com.quatevo.exceptions.NoHostAvailableException;
import com.quatevo.exceptions.QueryExecutionException;
import com.quatevo.exceptions.TimeoutException;
import com.quatevo.read.Reader;
import com.quatevo.read.SagittariusReader;
import com.quatevo.write.SagittariusWriter;
import com.quatevo.write.Writer;
import com.quatevo.write.internals.Monitor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Semaphore;

/**
 * Connects to a cluster, creates the keyspace and tables of schema.cql if they do not exist, and
 * holds the session, the object mapper, one time-series writer and one reader over them. It also
 * caches the registered host/metric metadata that the writer and reader look up.
 */
public class SagittariusClient {

    /**
     * The keyspace that holds every table.
     */
    public static final String KEYSPACE = "sagittarius";

    /**
     * At most this many statements sent by send() wait for an answer at once, so that large
     * batches stay within the connection's request limit.
     */
    private static final int MAX_IN_FLIGHT = 1024;

    private final Session session;
    private final MappingManager mappingManager;
    private final Map<List<String>, HostMetric> hostMetricCache;
    private final PreparedStatement slicesQuery;
    private final Semaphore inFlight = new Semaphore(MAX_IN_FLIGHT);
    private final SagittariusWriter writer;
    private final SagittariusReader reader;

    /**
     * Every insert is written at once.
     */
    public SagittariusClient(Cluster cluster, int cacheSize) {
        this(cluster, cacheSize, false, 0, 0, null);
    }

    /**
     * Inserts are queued and written in batches of at most batchSize points by a sender thread,
     * which waits at most lingerMs for a batch to fill and tells the monitor of every written
     * point.
     */
    public SagittariusClient(Cluster cluster, int cacheSize, int batchSize, int lingerMs, Monitor monitor) {
        this(cluster, cacheSize, true, batchSize, lingerMs, monitor);
    }

    private SagittariusClient(Cluster cluster, final int cacheSize, boolean autoBatch, int batchSize,
                              int lingerMs, Monitor monitor) {
        // The enums are stored as their names in text columns.
        cluster.getConfiguration().getCodecRegistry()
                .register(new EnumNameCodec<>(TimePartition.class), new EnumNameCodec<>(ValueType.class));
        Session init = cluster.connect();
        init.execute("CREATE KEYSPACE IF NOT EXISTS " + KEYSPACE
                + " WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
        init.close();
        session = cluster.connect(KEYSPACE);
        Scanner schema = new Scanner(SagittariusClient.class.getResourceAsStream("schema.cql"),
                StandardCharsets.UTF_8.name()).useDelimiter(";");
        while (schema.hasNext()) {
            String statement = schema.next().trim();
            if (!statement.isEmpty()) {
                session.execute(statement);
            }
        }
        schema.close();
        mappingManager = new MappingManager(session);
        // An access-ordered map drops its least recently used entry once it holds more than
        // cacheSize entries.
        hostMetricCache = Collections.synchronizedMap(new LinkedHashMap<List<String>, HostMetric>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<List<String>, HostMetric> eldest) {
                return size() > cacheSize;
            }
        });
        slicesQuery = session.prepare("SELECT time_slice FROM data_slice WHERE host=? AND metric=? "
                + "AND time_slice>=? AND time_slice<=?");
        writer = autoBatch ? new SagittariusWriter(this, batchSize, lingerMs, monitor) : new SagittariusWriter(this);
        reader = new SagittariusReader(this);
    }

    public Session getSession() {
        return session;
    }

    public MappingManager getMappingManager() {
        return mappingManager;
    }

    public Writer getWriter() {
        return writer;
    }

    public Reader getReader() {
        return reader;
    }

    /**
     * Names the table that holds the points of a value type.
     */
    public static String dataTable(ValueType valueType) {
        return "data_" + valueType.name().toLowerCase();
    }

    /**
     * Returns what is registered for the host and metric, or null. The cache is consulted before
     * host_metric is read.
     */
    public HostMetric getHostMetric(String host, String metric)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        List<String> key = Arrays.asList(host, metric);
        HostMetric hostMetric = hostMetricCache.get(key);
        if (hostMetric == null) {
            try {
                hostMetric = mappingManager.mapper(HostMetric.class).get(host, metric);
            } catch (DriverException e) {
                throw translate(e);
            }
            if (hostMetric != null) {
                hostMetricCache.put(key, hostMetric);
            }
        }
        return hostMetric;
    }

    /**
     * Puts a registration that was just written into the cache.
     */
    public void cacheHostMetric(HostMetric hostMetric) {
        hostMetricCache.put(Arrays.asList(hostMetric.getHost(), hostMetric.getMetric()), hostMetric);
    }

    /**
     * Drops the cached registration of the host and metric that were deleted, or every one of the
     * host's when metric is null.
     */
    public void uncacheHostMetric(String host, String metric) {
        hostMetricCache.keySet()
                .removeIf(key -> key.get(0).equals(host) && (metric == null || key.get(1).equals(metric)));
    }

    /**
     * Lists, newest first, the time slices that hold points of the host and metric and that start
     * between fromSlice and toTime.
     */
    public List<Long> slices(String host, String metric, long fromSlice, long toTime)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        List<Long> slices = new ArrayList<>();
        for (Row row : query(slicesQuery.bind(host, metric, fromSlice, toTime))) {
            slices.add(row.getLong("time_slice"));
        }
        return slices;
    }

    /**
     * Sends a statement without waiting for it, once fewer than MAX_IN_FLIGHT others are waiting.
     */
    public ResultSetFuture send(Statement statement) {
        inFlight.acquireUninterruptibly();
        ResultSetFuture future = session.executeAsync(statement);
        future.addListener(inFlight::release, Runnable::run);
        return future;
    }

    /**
     * Waits for a statement that send() sent.
     */
    public static ResultSet await(ResultSetFuture future)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        try {
            return future.getUninterruptibly();
        } catch (DriverException e) {
            throw translate(e);
        }
    }

    /**
     * Runs a query and returns all of its rows, every page fetched.
     */
    public List<Row> query(Statement statement)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        try {
            return send(statement).getUninterruptibly().all();
        } catch (DriverException e) {
            throw translate(e);
        }
    }

    /**
     * Sends the statements concurrently and waits for all of them.
     */
    public void write(List<Statement> statements)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        List<ResultSetFuture> futures = new ArrayList<>();
        for (Statement statement : statements) {
            futures.add(send(statement));
        }
        for (ResultSetFuture future : futures) {
            await(future);
        }
    }

    /**
     * Throws the com.quatevo exception that stands for a driver exception, as KMXWriter and
     * KMXReader do. Any other driver exception is returned for the caller to throw.
     */
    private static DriverException translate(DriverException e)
            throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        if (e instanceof com.datastax.driver.core.exceptions.NoHostAvailableException) {
            throw new NoHostAvailableException(e.getMessage(), e);
        }
        if (e instanceof OperationTimedOutException || e instanceof ReadTimeoutException
                || e instanceof WriteTimeoutException) {
            throw new TimeoutException(e.getMessage(), e);
        }
        if (e instanceof com.datastax.driver.core.exceptions.QueryExecutionException) {
            throw new QueryExecutionException(e.getMessage(), e);
        }
        return e;
    }
}
