/*
 * Implements the SDK write operations on top of a SagittariusClient. Device types, devices and
 * owners are stored as mapped rows (TypeMetric, HostType, Owner) through the client's session.
 * Registering a device then reads back its type's TypeMetric rows and registers those metrics for
 * the device with the client's writer, so createDeviceType must run before createDevice for any
 * metrics to be found. Every data insert, range delete and sender shutdown goes straight to that
 * writer; string times are first parsed into long times by TimeUtil.string2Date. The only state
 * kept here besides the client's objects is a caller-supplied prepared-statement map, filled on
 * first use.
 */
package tsinghua.thss.sdk.write;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.exceptions.OperationTimedOutException;
import com.datastax.driver.core.exceptions.WriteTimeoutException;
import com.datastax.driver.mapping.Mapper;
import com.datastax.driver.mapping.MappingManager;
import com.datastax.driver.mapping.Result;
import com.quatevo.bean.common.MetricMetadata;
import com.quatevo.bean.common.TimePartition;
import com.quatevo.core.SagittariusClient;
import com.quatevo.exceptions.DataTypeMismatchException;
import com.quatevo.exceptions.NoHostAvailableException;
import com.quatevo.exceptions.QueryExecutionException;
import com.quatevo.exceptions.TimeoutException;
import com.quatevo.exceptions.UnregisteredHostMetricException;
import com.quatevo.util.TimeUtil;
import com.quatevo.write.SagittariusWriter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tsinghua.thss.sdk.bean.common.Device;
import tsinghua.thss.sdk.bean.common.DeviceType;
import tsinghua.thss.sdk.bean.common.Sensor;
import tsinghua.thss.sdk.bean.table.HostType;
import tsinghua.thss.sdk.bean.table.Owner;
import tsinghua.thss.sdk.bean.table.TypeMetric;
import tsinghua.thss.sdk.read.QueryStatement;

/**
 * Adapts a SagittariusClient to the device/sensor model: device metadata goes through the client's
 * session and object mapper, and time-series writes go to the client's writer. Every CQL failure
 * in the metadata methods is rethrown as the matching com.quatevo exception.
 */
public class KMXWriter implements Writer {
    /**
     * Taken from the client at construction; runs the batches in createDeviceType and
     * registerOwnerInfo and the prepared metric lookup.
     */
    private Session session;
    private MappingManager mappingManager;
    /**
     * Receives every time-series write, metric registration, range delete and closeSender call;
     * newData and bulkInsert also require it to be a SagittariusWriter.
     */
    private com.quatevo.write.Writer sWriter;
    /**
     * Supplied by the caller, so statements prepared here can be shared with other holders of the
     * same map; this class only ever adds the type-metrics query to it.
     */
    private Map<String, PreparedStatement> preparedStatementCache;

    /**
     * Stores references to the client's session, mapping manager and writer once; nothing here is
     * prepared until the first createDevice call.
     */
    public KMXWriter(SagittariusClient client, Map<String, PreparedStatement> preparedStatementCache) {
        this.session = client.getSession();
        this.mappingManager = client.getMappingManager();
        this.sWriter = client.getWriter();
        this.preparedStatementCache = preparedStatementCache;
    }

    /**
     * Returns the writer taken from the client at construction, for callers that need operations
     * this class does not wrap.
     */
    public com.quatevo.write.Writer getSWriter() {
        return sWriter;
    }

    @Override
    public void createDeviceType(DeviceType deviceType) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        try {
            // Builds one TypeMetric row per sensor, each repeating the device type's id and
            // description next to that sensor's id, partition, value type and description.
            Mapper<TypeMetric> mapper = mappingManager.mapper(TypeMetric.class);
            // Unlogged batch: all rows are sent in one request but without the batch log, so a
            // failure part way can leave some rows written and others not.
            BatchStatement batchStatement = new BatchStatement(BatchStatement.Type.UNLOGGED);
            for (Sensor sensor : deviceType.getSensors()) {
                TypeMetric typeMetric = new TypeMetric(deviceType.getId(), deviceType.getDescription(),
                        sensor.getId(), sensor.getTimePartition(), sensor.getValueType(), sensor.getDescription());
                // saveQuery only builds the insert and does not run it; saveNullFields(false)
                // leaves null properties out, so they are not written as nulls over existing
                // columns.
                Statement statement = mapper.saveQuery(typeMetric,
                        Mapper.Option.saveNullFields(false));
                batchStatement.add(statement);
            }
            // Runs once, after every sensor's statement is in the batch; a driver error here or
            // while building the statements is translated by the catches below.
            session.execute(batchStatement);
        } catch (com.datastax.driver.core.exceptions.NoHostAvailableException e) {
            // The rethrown exception carries the driver exception's message, and it as the cause.
            throw new NoHostAvailableException(e.getMessage(), e);
        } catch (OperationTimedOutException | WriteTimeoutException e) {
            // Both a client-side operation timeout and a server-reported write timeout become the
            // same TimeoutException.
            throw new TimeoutException(e.getMessage(), e);
        } catch (com.datastax.driver.core.exceptions.QueryExecutionException e) {
            // Other query-execution errors map to QueryExecutionException; driver exceptions
            // outside these three types are not caught and propagate unchanged.
            throw new QueryExecutionException(e.getMessage(), e);
        }
    }

    @Override
    public void createDevice(Device device) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        try {
            // save runs the insert immediately, unlike saveQuery, so the HostType row exists
            // before the type's metrics are read.
            Mapper<HostType> hostTypeMapper = mappingManager.mapper(HostType.class);
            hostTypeMapper.save(new HostType(device.getId(), device.getDeviceTypeId(),
                    device.getDescription(), device.getTags()), Mapper.Option.saveNullFields(false));

            // Registers the metrics stored for the device's type under this device id. If the type
            // has no TypeMetric rows, an empty list is registered. Driver errors from the lookup
            // are translated by the catches below, but a failure here leaves the already saved
            // HostType row in place.
            sWriter.registerHostMetricInfo(device.getId(), getMetricMetadatas(device.getDeviceTypeId()));
        } catch (com.datastax.driver.core.exceptions.NoHostAvailableException e) {
            throw new NoHostAvailableException(e.getMessage(), e);
        } catch (OperationTimedOutException | WriteTimeoutException e) {
            throw new TimeoutException(e.getMessage(), e);
        } catch (com.datastax.driver.core.exceptions.QueryExecutionException e) {
            throw new QueryExecutionException(e.getMessage(), e);
        }
    }

    /**
     * Reads every TypeMetric row for the given device type id and turns each into a MetricMetadata
     * carrying the same metric, partition, value type and description, in result order. Driver
     * exceptions are not caught here; createDevice's catches translate them.
     */
    private List<MetricMetadata> getMetricMetadatas(String type) {
        // The cache key is the CQL text itself.
        PreparedStatement prepared = preparedStatementCache.get(QueryStatement.TYPE_METRICS_QUERY_STATEMENT);
        // On the first call the query is prepared and stored; later calls reuse the stored
        // statement and skip the prepare round trip.
        if (prepared == null) {
            prepared = session.prepare(QueryStatement.TYPE_METRICS_QUERY_STATEMENT);
            preparedStatementCache.put(QueryStatement.TYPE_METRICS_QUERY_STATEMENT, prepared);
        }
        // The device type id is the only bind value.
        ResultSet rs = session.execute(prepared.bind(type));
        Mapper<TypeMetric> mapper = mappingManager.mapper(TypeMetric.class);
        // Maps each row of the result set to a TypeMetric as the loop below iterates.
        Result<TypeMetric> result = mapper.map(rs);

        List<MetricMetadata> metricMetadatas = new ArrayList<>();
        for (TypeMetric typeMetric : result) {
            MetricMetadata metricMetadata = new MetricMetadata(typeMetric.getMetric(),
                    typeMetric.getTimePartition(), typeMetric.getValueType(), typeMetric.getDescription());
            metricMetadatas.add(metricMetadata);
        }
        return metricMetadatas;
    }

    @Override
    public void registerOwnerInfo(String user, List<String> deviceIds) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        try {
            // Writes one Owner row pairing the user with each listed device id, all in one
            // unlogged batch; duplicate ids simply produce the same row twice.
            Mapper<Owner> mapper = mappingManager.mapper(Owner.class);
            BatchStatement batchStatement = new BatchStatement(BatchStatement.Type.UNLOGGED);
            for (String deviceId : deviceIds) {
                Statement statement = mapper.saveQuery(new Owner(user, deviceId),
                        Mapper.Option.saveNullFields(false));
                batchStatement.add(statement);
            }
            // Runs the whole batch at once; the catches below translate its driver errors the same
            // way as createDeviceType.
            session.execute(batchStatement);
        } catch (com.datastax.driver.core.exceptions.NoHostAvailableException e) {
            throw new NoHostAvailableException(e.getMessage(), e);
        } catch (OperationTimedOutException | WriteTimeoutException e) {
            throw new TimeoutException(e.getMessage(), e);
        } catch (com.datastax.driver.core.exceptions.QueryExecutionException e) {
            throw new QueryExecutionException(e.getMessage(), e);
        }
    }

    @Override
    public SagittariusWriter.Data newData() {
        // The cast requires the client's writer to be a SagittariusWriter; any other
        // implementation makes this throw ClassCastException.
        return ((SagittariusWriter) sWriter).newData();
    }

    /**
     * Same cast requirement as newData; the data is handed to the writer unchanged.
     */
    @Override
    public void bulkInsert(SagittariusWriter.Data data) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        ((SagittariusWriter) sWriter).bulkInsert(data);
    }

    @Override
    public void addSensors(String deviceId, List<Sensor> sensors) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Registers the sensors as metrics for this one device only; unlike createDeviceType, no
        // TypeMetric rows are written, so other devices of the same type do not get them.
        List<MetricMetadata> metricMetadatas = new ArrayList<>();
        for (Sensor sensor : sensors) {
            metricMetadatas.add(new MetricMetadata(sensor.getId(), sensor.getTimePartition(),
                    sensor.getValueType(), sensor.getDescription()));
        }
        sWriter.registerHostMetricInfo(deviceId, metricMetadatas);
    }

    /**
     * The caller supplies the time partition; this form declares neither
     * UnregisteredHostMetricException nor DataTypeMismatchException.
     */
    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, int value) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, timePartition, value);
    }

    /**
     * No partition is passed; the writer may reject an unregistered host and metric or a value of
     * the wrong type, as the declared exceptions show.
     */
    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, int value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, value);
    }

    @Override
    public void insert(String host, String metric, String primaryTime, String secondaryTime, int value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException {
        // Both strings are parsed before anything is written, so a ParseException on either leaves
        // nothing written.
        long pTime = TimeUtil.string2Date(primaryTime);
        long sTime = TimeUtil.string2Date(secondaryTime);
        // Delegates to this object's own long-time overload, so an override of that overload also
        // applies to string times.
        insert(host, metric, pTime, sTime, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, long value) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, timePartition, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, long value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, value);
    }

    @Override
    public void insert(String host, String metric, String primaryTime, String secondaryTime, long value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException {
        // Same parse-then-delegate path as the int string form, ending at the long overload
        // without a partition.
        long pTime = TimeUtil.string2Date(primaryTime);
        long sTime = TimeUtil.string2Date(secondaryTime);
        insert(host, metric, pTime, sTime, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, float value) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, timePartition, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, float value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, value);
    }

    @Override
    public void insert(String host, String metric, String primaryTime, String secondaryTime, float value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException {
        // Parses start and end strings, then writes through the float long-time overload.
        long pTime = TimeUtil.string2Date(primaryTime);
        long sTime = TimeUtil.string2Date(secondaryTime);
        insert(host, metric, pTime, sTime, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, double value) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, timePartition, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, double value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, value);
    }

    @Override
    public void insert(String host, String metric, String primaryTime, String secondaryTime, double value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException {
        // Parses both times, then writes through the double long-time overload.
        long pTime = TimeUtil.string2Date(primaryTime);
        long sTime = TimeUtil.string2Date(secondaryTime);
        insert(host, metric, pTime, sTime, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, String value) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, timePartition, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, String value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, value);
    }

    @Override
    public void insert(String host, String metric, String primaryTime, String secondaryTime, String value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException {
        // Parses both times, then writes through the String long-time overload.
        long pTime = TimeUtil.string2Date(primaryTime);
        long sTime = TimeUtil.string2Date(secondaryTime);
        insert(host, metric, pTime, sTime, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, boolean value) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, timePartition, value);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, boolean value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, value);
    }

    @Override
    public void insert(String host, String metric, String primaryTime, String secondaryTime, boolean value) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException {
        // Parses both times, then writes through the boolean long-time overload.
        long pTime = TimeUtil.string2Date(primaryTime);
        long sTime = TimeUtil.string2Date(secondaryTime);
        insert(host, metric, pTime, sTime, value);
    }

    /**
     * Writes a latitude/longitude pair as one point under the given partition.
     */
    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, TimePartition timePartition, float latitude, float longitude) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, timePartition, latitude, longitude);
    }

    @Override
    public void insert(String host, String metric, long primaryTime, long secondaryTime, float latitude, float longitude) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException {
        sWriter.insert(host, metric, primaryTime, secondaryTime, latitude, longitude);
    }

    /**
     * Writes one aggregate for a time slice as max, min, count and sum, all doubles; no partition
     * or registration exception is declared for this form.
     */
    @Override
    public void insert(String host, String metric, long timeSlice, double maxValue, double minValue, double countValue, double sumValue) throws NoHostAvailableException, TimeoutException, QueryExecutionException {
        sWriter.insert(host, metric, timeSlice, maxValue, minValue, countValue, sumValue);
    }

    @Override
    public void insert(String host, String metric, String primaryTime, String secondaryTime, float latitude, float longitude) throws NoHostAvailableException, TimeoutException, QueryExecutionException, UnregisteredHostMetricException, DataTypeMismatchException, ParseException {
        // Parses both times, then writes the point through the latitude/longitude long-time
        // overload.
        long pTime = TimeUtil.string2Date(primaryTime);
        long sTime = TimeUtil.string2Date(secondaryTime);
        insert(host, metric, pTime, sTime, latitude, longitude);
    }

    @Override
    public void deleteRange(List<String> hosts, List<String> metrics, long startTime, long endTime) throws NoHostAvailableException, QueryExecutionException, TimeoutException {
        // Removes data for the listed hosts and metrics between the two times through the writer.
        sWriter.deleteRange(hosts, metrics, startTime, endTime);
    }

    @Override
    public void deleteRange(List<String> hosts, List<String> metrics, String startTime, String endTime) throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException {
        // Parses start first, then end; a bad end string throws before any delete is issued.
        long sTime = TimeUtil.string2Date(startTime);
        long eTime = TimeUtil.string2Date(endTime);
        deleteRange(hosts, metrics, sTime, eTime);
    }

    @Override
    public void closeSender() {
        // Only the writer's sender is closed; the session and mapping manager taken from the
        // client stay open.
        sWriter.closeSender();
    }
}
