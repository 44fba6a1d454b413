/*
 * Creates device types and devices with run-unique ids through Fixture's helpers, reads them back
 * through the reader, and checks deletes by their result codes. Each test builds its own metadata
 * and shares only the one client. The lookups here give null for unknown ids, but
 * getSensorsByDeviceId gives an empty list for a deleted device. The deletes sit on the reader and
 * answer 0 when done, 1 for an unknown type or device, 2 while a device still uses the type and 3
 * for an unknown sensor.
 */
package tsinghua.thss.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tsinghua.thss.sdk.Fixture.READER;
import static tsinghua.thss.sdk.Fixture.WRITER;
import static tsinghua.thss.sdk.Fixture.device;
import static tsinghua.thss.sdk.Fixture.id;
import static tsinghua.thss.sdk.Fixture.sensor;
import static tsinghua.thss.sdk.Fixture.type;

import com.quatevo.bean.common.TimePartition;
import com.quatevo.bean.common.ValueType;
import com.quatevo.bean.table.HostMetric;
import com.quatevo.exceptions.UnregisteredHostMetricException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tsinghua.thss.sdk.bean.common.CountInfo;
import tsinghua.thss.sdk.bean.common.Device;
import tsinghua.thss.sdk.bean.common.DeviceType;
import tsinghua.thss.sdk.bean.common.Sensor;

/**
 * Device types, devices, sensors and owners, through KMXWriter and KMXReader.
 */
class MetadataTest {

    /**
     * Sorted so the asserts do not depend on the order in which the reader returns sensors.
     */
    private static List<String> sensorIds(List<Sensor> sensors) {
        return sensors.stream().map(Sensor::getId).sorted().collect(Collectors.toList());
    }

    @Test
    void deviceTypeIsReadBackWithItsSensors() throws Exception {
        // The second sensor is built directly to get a MONTH partition and its own description,
        // which Fixture.sensor, fixed to DAY, cannot give.
        String typeId = type("kettle", sensor("heat", ValueType.DOUBLE),
                new Sensor("on", TimePartition.MONTH, ValueType.BOOLEAN, "switch"));

        DeviceType type = READER.getDeviceType(typeId);
        assertEquals("type kettle", type.getDescription());
        assertEquals(Arrays.asList("heat", "on"), sensorIds(type.getSensors()));
        Sensor on = type.getSensors().stream().filter(s -> s.getId().equals("on")).findFirst().get();
        assertEquals(TimePartition.MONTH, on.getTimePartition());
        assertEquals(ValueType.BOOLEAN, on.getValueType());
        assertEquals("switch", on.getDescription());

        // The full listing carries each type's sensors too, not just its id.
        DeviceType listed = READER.getAllDeviceType().stream()
                .filter(t -> t.getId().equals(typeId)).findFirst().get();
        assertEquals(Arrays.asList("heat", "on"), sensorIds(listed.getSensors()));
        assertNull(READER.getDeviceType(id("no-such-type")));
    }

    @Test
    void deviceIsFoundByIdTypeTagAndSensor() throws Exception {
        String typeId = type("pump", sensor("flow", ValueType.FLOAT), sensor("state", ValueType.STRING));
        String deviceId = device("pump-1", typeId);

        Device device = READER.getDeviceById(deviceId);
        assertEquals(typeId, device.getDeviceTypeId());
        assertEquals("device pump-1", device.getDescription());
        // Fixture.device tags each device with site set to its own id, which makes the tag lookup
        // below unique.
        assertEquals(Collections.singletonMap("site", deviceId), device.getTags());
        assertNull(READER.getDeviceById(id("no-such-device")));

        // The type and the tag value are new to this run, so the first device found is this one.
        assertEquals(deviceId, READER.getDevicesByType(typeId).get(0).getId());
        assertEquals(deviceId, READER.getDevicesByTag("site", deviceId).get(0).getId());
        // A tag value that no device has gives null, not an empty list.
        assertNull(READER.getDevicesByTag("site", id("nowhere")));
        assertTrue(READER.getAllDevice().stream().anyMatch(d -> d.getId().equals(deviceId)));

        // A device gets its type's sensors; getSensor takes the sensor id first.
        assertEquals(Arrays.asList("flow", "state"), sensorIds(READER.getSensorsByDeviceId(deviceId)));
        // The sensor id comes first; the DAY partition comes from Fixture.sensor.
        HostMetric flow = READER.getSensor("flow", deviceId);
        assertEquals(ValueType.FLOAT, flow.getValueType());
        assertEquals(TimePartition.DAY, flow.getTimePartition());
        assertNull(READER.getSensor("depth", deviceId));
    }

    @Test
    void ownerSeesTheDevicesRegisteredForHim() throws Exception {
        String user = id("alice");
        // Ownership is stored for ids that were never created as devices; nothing here requires
        // them to exist.
        WRITER.registerOwnerInfo(user, Arrays.asList(id("a-1"), id("a-2")));

        List<String> owned = READER.getDeviceIdByOwner(user);
        // Sorted because only the set of ids is tested; Collections.sort also needs the returned
        // list to be modifiable.
        Collections.sort(owned);
        assertEquals(Arrays.asList(id("a-1"), id("a-2")), owned);
        assertNull(READER.getDeviceIdByOwner(id("bob")));
    }

    @Test
    void addedSensorsBelongToOneDeviceOnly() throws Exception {
        String typeId = type("fan", sensor("speed", ValueType.INT));
        String first = device("fan-1", typeId);
        String second = device("fan-2", typeId);

        // Adds a sensor to one device, leaving its type and the other device of that type
        // unchanged.
        WRITER.addSensors(first, Collections.singletonList(sensor("hours", ValueType.LONG)));

        assertEquals(Arrays.asList("hours", "speed"), sensorIds(READER.getSensorsByDeviceId(first)));
        assertEquals(Collections.singletonList("speed"), sensorIds(READER.getSensorsByDeviceId(second)));
        assertEquals(Collections.singletonList("speed"), sensorIds(READER.getDeviceType(typeId).getSensors()));
        // The added sensor takes writes and latest reads at once through the same client.
        WRITER.insert(first, "hours", 1000L, 1000L, 12L);
        assertEquals(12L, READER.getLongLatest(Collections.singletonList(first), Collections.singletonList("hours"))
                .get(first).get("hours").getValue());
    }

    @Test
    void countInfoCountsTypesDevicesAndSensors() throws Exception {
        // Counts are compared as deltas because the store may already hold other types and
        // devices.
        CountInfo before = READER.getCountInfo();
        device("counted-1", type("counted", sensor("a", ValueType.INT), sensor("b", ValueType.INT)));

        CountInfo after = READER.getCountInfo();
        assertEquals(before.getDeviceTypeCount() + 1, after.getDeviceTypeCount());
        assertEquals(before.getDeviceCount() + 1, after.getDeviceCount());
        // One type with two sensors plus one device of it raises the sensor count by two.
        assertEquals(before.getSensorCount() + 2, after.getSensorCount());
    }

    @Test
    void deviceTypeAndItsSensorsAreDeletedOnlyWhenNoDeviceUsesThem() throws Exception {
        String typeId = type("oven", sensor("heat", ValueType.DOUBLE), sensor("door", ValueType.BOOLEAN));
        String deviceId = device("oven-1", typeId);

        assertEquals(1, READER.deleteDeviceType(id("no-such-type")));
        assertEquals(1, READER.deleteSensorOfDeviceType(id("no-such-type"), "heat"));
        // While the device exists, both the type delete and the sensor delete are refused with 2.
        assertEquals(2, READER.deleteDeviceType(typeId));
        assertEquals(2, READER.deleteSensorOfDeviceType(typeId, "heat"));

        // Deleting the only device of the type frees the type for the deletes below.
        assertEquals(0, READER.deleteDevice(deviceId));
        // With the type free, an unknown sensor gives 3 and a known one 0, after which only door
        // is left on the type.
        assertEquals(3, READER.deleteSensorOfDeviceType(typeId, "light"));
        assertEquals(0, READER.deleteSensorOfDeviceType(typeId, "heat"));
        assertEquals(Collections.singletonList("door"), sensorIds(READER.getDeviceType(typeId).getSensors()));
        assertEquals(0, READER.deleteDeviceType(typeId));
        assertNull(READER.getDeviceType(typeId));
    }

    @Test
    void deviceAndItsSensorsAreDeleted() throws Exception {
        String typeId = type("lamp", sensor("power", ValueType.INT), sensor("color", ValueType.STRING));
        String deviceId = device("lamp-1", typeId);

        // deleteSensorOfDevice uses the same codes: 1 for an unknown device, 3 for an unknown
        // sensor, 0 once deleted.
        assertEquals(1, READER.deleteSensorOfDevice(id("no-such-device"), "power"));
        assertEquals(3, READER.deleteSensorOfDevice(deviceId, "volume"));
        assertEquals(0, READER.deleteSensorOfDevice(deviceId, "power"));
        // The deleted sensor is gone from the single lookup and from the device's list.
        assertNull(READER.getSensor("power", deviceId));
        assertEquals(Collections.singletonList("color"), sensorIds(READER.getSensorsByDeviceId(deviceId)));
        // The same client's time-series calls no longer see what was deleted.
        assertThrows(UnregisteredHostMetricException.class, () -> WRITER.insert(deviceId, "power", 1000L, 1000L, 1));

        // deleteDevice answers 1 for an unknown device and 0 when it deletes.
        assertEquals(1, READER.deleteDevice(id("no-such-device")));
        assertEquals(0, READER.deleteDevice(deviceId));
        assertNull(READER.getDeviceById(deviceId));
        // A deleted device's sensor list is empty rather than null.
        assertTrue(READER.getSensorsByDeviceId(deviceId).isEmpty());
        // With its only device gone, the type lists no devices and gives null.
        assertNull(READER.getDevicesByType(typeId));
        assertNull(READER.getValueType(deviceId, "color"));
    }
}
