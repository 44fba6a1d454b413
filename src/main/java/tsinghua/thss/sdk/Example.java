/*
 * Runs the client end to end in a fixed order: a config naming the cluster, then the client with
 * its writer and reader. Next comes a device type, then the device that refers to it, three
 * inserts per sensor and three reads. Last, closeSender is called before client.close.
 */
package tsinghua.thss.sdk;

import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tsinghua.thss.sdk.bean.common.Device;
import tsinghua.thss.sdk.bean.common.DeviceType;
import tsinghua.thss.sdk.bean.common.Point;
import tsinghua.thss.sdk.bean.common.Sensor;
import tsinghua.thss.sdk.core.KMXClient;
import tsinghua.thss.sdk.core.KMXConfig;
import tsinghua.thss.sdk.read.Reader;
import tsinghua.thss.sdk.write.Writer;

/**
 * Registers a device type and a device on the Cassandra at 127.0.0.1:9042, writes a few points
 * and prints what the reads give back.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        KMXConfig config = KMXConfig.builder()
                .setClusterNodes(new String[]{"127.0.0.1"})
                .setClusterPort(9042)
                .build();
        KMXClient client = new KMXClient(config);
        Writer writer = client.getWriter();
        Reader reader = client.getReader();

        DeviceType type = new DeviceType();
        type.setId("boiler");
        type.setDescription("a boiler");
        List<Sensor> sensors = new ArrayList<>();
        sensors.add(new Sensor("pressure", TimePartition.DAY, ValueType.INT, "bar"));
        sensors.add(new Sensor("temperature", TimePartition.DAY, ValueType.DOUBLE, "degrees"));
        type.setSensors(sensors);
        // The device created next names this type by its id "boiler", so the type must exist
        // first.
        writer.createDeviceType(type);

        Device device = new Device();
        device.setId("boiler-1");
        device.setDeviceTypeId("boiler");
        device.setDescription("the first boiler");
        Map<String, String> tags = new HashMap<>();
        tags.put("site", "north");
        device.setTags(tags);
        writer.createDevice(device);

        // Times are passed as text, and the same string serves as both primary and secondary time.
        String[] times = {"2024-05-01 08:00:00", "2024-05-01 08:01:00", "2024-05-01 08:02:00"};
        for (int i = 0; i < times.length; i++) {
            // Point i gets pressure 3 + i and temperature 80.5 + i, so the second time holds 4 and
            // 81.5.
            writer.insert("boiler-1", "pressure", times[i], times[i], 3 + i);
            writer.insert("boiler-1", "temperature", times[i], times[i], 80.5 + i);
        }

        List<String> devices = Arrays.asList("boiler-1");
        List<String> metrics = Arrays.asList("pressure", "temperature");
        // Each read returns a map keyed by device id. get("boiler-1") picks the only device, and
        // values() gives its points.
        print("precise", reader.getPrecisePoint(devices, metrics, times[1]).get("boiler-1").values());
        print("latest", reader.getLatestPoint(devices, metrics).get("boiler-1").values());
        // For the device, the range read holds one list of points per entry, and each list is
        // printed in turn.
        for (List<Point> points : reader.getRange(devices, metrics, times[0], times[2]).get("boiler-1").values()) {
            print("range", points);
        }

        // The writer's sender is closed before the client it works through is closed.
        writer.closeSender();
        client.close();
    }

    private static void print(String read, Iterable<Point> points) {
        for (Point point : points) {
            System.out.println(read + ": " + point.getName() + " at " + point.getPrimaryTime() + " = "
                    + point.getValue() + " (" + point.getValueType() + ")");
        }
    }
}
