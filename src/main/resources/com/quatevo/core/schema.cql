-- The SDK's tables, created if they do not exist when a SagittariusClient connects.
-- Statements end with a semicolon, and these comments hold none.

-- Device metadata.
CREATE TABLE IF NOT EXISTS owner (user text, host text, PRIMARY KEY (user, host));
CREATE TABLE IF NOT EXISTS host_type (host text PRIMARY KEY, type text, description text, tags map<text, text>);
CREATE INDEX IF NOT EXISTS host_type_type ON host_type (type);
CREATE INDEX IF NOT EXISTS host_type_tags ON host_type (ENTRIES(tags));
CREATE TABLE IF NOT EXISTS type_metric (type text, type_description text, metric text, time_partition text,
    value_type text, description text, PRIMARY KEY (type, metric));
CREATE TABLE IF NOT EXISTS host_metric (host text, metric text, time_partition text, value_type text,
    description text, PRIMARY KEY (host, metric));

-- Points, one table per value type, each partition holding one time slice of a metric, newest first.
CREATE TABLE IF NOT EXISTS data_int (host text, metric text, time_slice bigint, primary_time bigint,
    secondary_time bigint, value int, PRIMARY KEY ((host, metric, time_slice), primary_time))
    WITH CLUSTERING ORDER BY (primary_time DESC);
CREATE TABLE IF NOT EXISTS data_long (host text, metric text, time_slice bigint, primary_time bigint,
    secondary_time bigint, value bigint, PRIMARY KEY ((host, metric, time_slice), primary_time))
    WITH CLUSTERING ORDER BY (primary_time DESC);
CREATE TABLE IF NOT EXISTS data_float (host text, metric text, time_slice bigint, primary_time bigint,
    secondary_time bigint, value float, PRIMARY KEY ((host, metric, time_slice), primary_time))
    WITH CLUSTERING ORDER BY (primary_time DESC);
CREATE TABLE IF NOT EXISTS data_double (host text, metric text, time_slice bigint, primary_time bigint,
    secondary_time bigint, value double, PRIMARY KEY ((host, metric, time_slice), primary_time))
    WITH CLUSTERING ORDER BY (primary_time DESC);
CREATE TABLE IF NOT EXISTS data_boolean (host text, metric text, time_slice bigint, primary_time bigint,
    secondary_time bigint, value boolean, PRIMARY KEY ((host, metric, time_slice), primary_time))
    WITH CLUSTERING ORDER BY (primary_time DESC);
CREATE TABLE IF NOT EXISTS data_string (host text, metric text, time_slice bigint, primary_time bigint,
    secondary_time bigint, value text, PRIMARY KEY ((host, metric, time_slice), primary_time))
    WITH CLUSTERING ORDER BY (primary_time DESC);
CREATE TABLE IF NOT EXISTS data_geo (host text, metric text, time_slice bigint, primary_time bigint,
    secondary_time bigint, latitude float, longitude float, PRIMARY KEY ((host, metric, time_slice), primary_time))
    WITH CLUSTERING ORDER BY (primary_time DESC);

-- The time slices that hold points of a metric, newest first, so that range and latest reads find them.
CREATE TABLE IF NOT EXISTS data_slice (host text, metric text, time_slice bigint, PRIMARY KEY ((host, metric), time_slice))
    WITH CLUSTERING ORDER BY (time_slice DESC);

-- Aggregates of a metric, one row per time slice (a minute for preAggregateFunction).
CREATE TABLE IF NOT EXISTS aggregation (host text, metric text, time_slice bigint, max_value double, min_value double,
    count_value double, sum_value double, PRIMARY KEY ((host, metric), time_slice));
