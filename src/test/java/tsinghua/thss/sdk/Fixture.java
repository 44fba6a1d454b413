package tsinghua.thss.sdk;

import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;
import com.quatevo.util.TimeUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tsinghua.thss.sdk.bean.common.Device;
import tsinghua.thss.sdk.bean.common.DeviceType;
import tsinghua.thss.sdk.bean.common.Sensor;
import tsinghua.thss.sdk.core.KMXClient;
import tsinghua.thss.sdk.core.KMXConfig;
import tsinghua.thss.sdk.read.Reader;
import tsinghua.thss.sdk.write.Writer;

/**
 * One client on the Cassandra that the README starts, ids unique to this run, and a device whose
 * sensors, one of each value type, hold three points written in the three insert forms.
 */
final class Fixture {

    static final KMXClient CLIENT = new KMXClient(KMXConfig.builder().build());
    static final Writer WRITER = CLIENT.getWriter();
    static final Reader READER = CLIENT.getReader();

    private static final String RUN = "r" + System.currentTimeMillis() + "-";

    /** The series' points lie at T0, T1 (30 s later, same minute) and T2 (the next minute). */
    static final String S0 = "2024-03-04 10:00:00";
    static final String S2 = "2024-03-04 10:01:10";
    static final long T0 = parse(S0);
    static final long T1 = T0 + 30_000;
    static final long T2 = T0 + 70_000;
    /** Every series point's secondary time is an hour before its primary time. */
    static final long HOUR = 3_600_000;

    /** The series' sensors: one per value type, and i2, an INT sensor 5 s behind i. */
    static final List<String> METRICS = Arrays.asList("i", "l", "f", "d", "b", "s", "g", "i2");

    private static String series;

    private Fixture() {
    }

    static String id(String name) {
        return RUN + name;
    }

    static long parse(String time) {
        try {
            return TimeUtil.string2Date(time);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Sensor sensor(String id, ValueType valueType) {
        return new Sensor(id, TimePartition.DAY, valueType, "sensor " + id);
    }

    /** Creates a device type of the sensors and returns its id. */
    static String type(String name, Sensor... sensors) throws Exception {
        DeviceType type = new DeviceType();
        type.setId(id(name) + "-type");
        type.setDescription("type " + name);
        type.setSensors(Arrays.asList(sensors));
        WRITER.createDeviceType(type);
        return type.getId();
    }

    /** Creates a device of the type, tagged site=its own id, and returns its id. */
    static String device(String name, String typeId) throws Exception {
        Device device = new Device();
        device.setId(id(name));
        device.setDeviceTypeId(typeId);
        device.setDescription("device " + name);
        device.setTags(Collections.singletonMap("site", id(name)));
        WRITER.createDevice(device);
        return device.getId();
    }

    /** A type with one sensor of each value type (and i2) and a device of it. */
    static String allTypesDevice(String name) throws Exception {
        return device(name, type(name, sensor("i", ValueType.INT), sensor("l", ValueType.LONG),
                sensor("f", ValueType.FLOAT), sensor("d", ValueType.DOUBLE), sensor("b", ValueType.BOOLEAN),
                sensor("s", ValueType.STRING), sensor("g", ValueType.GEO), sensor("i2", ValueType.INT)));
    }

    /** The series device, written once per run. */
    static synchronized String series() throws Exception {
        if (series == null) {
            String h = allTypesDevice("series");
            String s0b = "2024-03-04 09:00:00";
            TimePartition day = TimePartition.DAY;
            WRITER.insert(h, "i", S0, s0b, 1);
            WRITER.insert(h, "i", T1, T1 - HOUR, 2);
            WRITER.insert(h, "i", T2, T2 - HOUR, day, 3);
            WRITER.insert(h, "l", S0, s0b, 10L);
            WRITER.insert(h, "l", T1, T1 - HOUR, 20L);
            WRITER.insert(h, "l", T2, T2 - HOUR, day, 30L);
            WRITER.insert(h, "f", S0, s0b, 1.5f);
            WRITER.insert(h, "f", T1, T1 - HOUR, 2.5f);
            WRITER.insert(h, "f", T2, T2 - HOUR, day, 3.5f);
            WRITER.insert(h, "d", S0, s0b, 0.25);
            WRITER.insert(h, "d", T1, T1 - HOUR, 0.5);
            WRITER.insert(h, "d", T2, T2 - HOUR, day, 0.75);
            WRITER.insert(h, "b", S0, s0b, true);
            WRITER.insert(h, "b", T1, T1 - HOUR, false);
            WRITER.insert(h, "b", T2, T2 - HOUR, day, true);
            WRITER.insert(h, "s", S0, s0b, "a");
            WRITER.insert(h, "s", T1, T1 - HOUR, "b");
            WRITER.insert(h, "s", T2, T2 - HOUR, day, "c");
            WRITER.insert(h, "g", S0, s0b, 1f, 2f);
            WRITER.insert(h, "g", T1, T1 - HOUR, 3f, 4f);
            WRITER.insert(h, "g", T2, T2 - HOUR, day, 5f, 6f);
            WRITER.insert(h, "i2", T0 + 5000, T0, 7);
            WRITER.insert(h, "i2", T1 + 5000, T1, 8);
            WRITER.insert(h, "i2", T2 + 5000, T2, 9);
            series = h;
        }
        return series;
    }
}
