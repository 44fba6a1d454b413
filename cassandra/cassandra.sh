#!/usr/bin/env bash
# Local single-node Cassandra for development.
# Usage: cassandra/cassandra.sh start|stop
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
DATA="$DIR/data"
CP_FILE="$DATA/classpath.txt"
PID_FILE="$DATA/cassandra.pid"
LOG_FILE="$DATA/cassandra.log"
PORT=9042
WAIT_SECS=180

# JDK 17 module flags Cassandra needs
JDK_FLAGS=(
    --add-exports java.base/jdk.internal.misc=ALL-UNNAMED
    --add-exports java.base/jdk.internal.ref=ALL-UNNAMED
    --add-exports java.base/sun.nio.ch=ALL-UNNAMED
    --add-exports java.management.rmi/com.sun.jmx.remote.internal.rmi=ALL-UNNAMED
    --add-exports java.rmi/sun.rmi.registry=ALL-UNNAMED
    --add-exports java.rmi/sun.rmi.server=ALL-UNNAMED
    --add-exports java.sql/java.sql=ALL-UNNAMED
    --add-opens java.base/java.lang.module=ALL-UNNAMED
    --add-opens java.base/jdk.internal.loader=ALL-UNNAMED
    --add-opens java.base/jdk.internal.ref=ALL-UNNAMED
    --add-opens java.base/jdk.internal.reflect=ALL-UNNAMED
    --add-opens java.base/jdk.internal.math=ALL-UNNAMED
    --add-opens java.base/jdk.internal.module=ALL-UNNAMED
    --add-opens java.base/jdk.internal.util.jar=ALL-UNNAMED
    --add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED
    --add-opens java.base/sun.nio.ch=ALL-UNNAMED
    --add-opens java.base/java.io=ALL-UNNAMED
    --add-opens java.base/java.nio=ALL-UNNAMED
    --add-opens java.base/java.util.concurrent=ALL-UNNAMED
    --add-opens java.base/java.util=ALL-UNNAMED
    --add-opens java.base/java.util.concurrent.atomic=ALL-UNNAMED
    --add-opens java.base/java.lang=ALL-UNNAMED
    --add-opens java.base/java.math=ALL-UNNAMED
    --add-opens java.base/java.lang.reflect=ALL-UNNAMED
    --add-opens java.base/java.net=ALL-UNNAMED
)

# Pid from the pid file if that process is alive
running_pid() {
    local pid
    [ -f "$PID_FILE" ] || return 1
    pid="$(cat "$PID_FILE")"
    kill -0 "$pid" 2>/dev/null && echo "$pid"
}

port_open() {
    (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null
}

start() {
    local pid
    mkdir -p "$DATA"
    if pid="$(running_pid)" && port_open; then
        echo "Cassandra already running (pid $pid) on 127.0.0.1:$PORT"
        return 0
    fi
    if [ -z "${pid:-}" ]; then
        # Resolve cassandra-all and write its classpath once
        if [ ! -s "$CP_FILE" ]; then
            echo "Resolving Cassandra classpath with Maven..."
            (cd "$DIR" && mvn -q -B validate)
        fi
        # Relative paths in cassandra.yaml resolve against $DIR
        cd "$DIR"
        setsid nohup java -Xms1g -Xmx1g \
            "${JDK_FLAGS[@]}" \
            -Dcassandra-foreground=yes \
            -Dcassandra.config="file://$DIR/cassandra.yaml" \
            -Dcassandra.storagedir="$DATA" \
            -Dcassandra.logdir="$DATA" \
            -Dcassandra.jmx.local.port=7199 \
            -cp "$(cat "$CP_FILE")" \
            org.apache.cassandra.service.CassandraDaemon \
            >"$LOG_FILE" 2>&1 </dev/null &
        pid=$!
        echo "$pid" >"$PID_FILE"
        echo "Starting Cassandra (pid $pid), log: $LOG_FILE"
    fi
    # Wait for the CQL port
    for ((i = 0; i < WAIT_SECS; i++)); do
        if ! kill -0 "$pid" 2>/dev/null; then
            echo "Cassandra exited during startup; log tail:" >&2
            tail -n 50 "$LOG_FILE" >&2
            rm -f "$PID_FILE"
            return 1
        fi
        if port_open; then
            echo "Cassandra is up on 127.0.0.1:$PORT after ${i}s"
            return 0
        fi
        sleep 1
    done
    echo "Cassandra did not answer on port $PORT within ${WAIT_SECS}s; log tail:" >&2
    tail -n 50 "$LOG_FILE" >&2
    return 1
}

stop() {
    local pid
    if ! pid="$(running_pid)"; then
        echo "Cassandra is not running"
        rm -f "$PID_FILE"
        return 0
    fi
    echo "Stopping Cassandra (pid $pid)..."
    kill "$pid"
    # Wait up to 60 s, then force
    for ((i = 0; i < 60; i++)); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 1
    done
    if kill -0 "$pid" 2>/dev/null; then
        kill -9 "$pid"
        while kill -0 "$pid" 2>/dev/null; do sleep 1; done
    fi
    rm -f "$PID_FILE"
    echo "Cassandra stopped"
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    *)
        echo "Usage: $0 start|stop" >&2
        exit 2
        ;;
esac
