/*
 * Declares the client-side query operations of the SDK over devices and sensors: lookups at an
 * exact time, near a time with a Shift, or at the latest value; time-range reads that come plain,
 * filtered, aggregated to one Double, or aligned to one sensor; metadata reads for device types,
 * devices, sensors, value types and counts; deletions; and a pre-aggregation call that takes a
 * Writer. Nearly every time-taking method comes in a pair: one form takes long times, and the
 * other takes String times and also declares ParseException. The general Point methods are
 * mirrored by typed families for IntPoint, LongPoint, FloatPoint, DoublePoint, BooleanPoint,
 * StringPoint and GeoPoint, so any change to one family's signature usually has to be repeated
 * across all seven. Every method declares NoHostAvailableException, QueryExecutionException and
 * TimeoutException, so callers must handle these three failures on every call, including metadata
 * reads and deletions.
 */
package tsinghua.thss.sdk.read;

import com.quatevo.bean.common.ValueType;
import com.quatevo.bean.query.AggregationType;
import com.quatevo.bean.query.Shift;
import com.quatevo.bean.result.BooleanPoint;
import com.quatevo.bean.result.DoublePoint;
import com.quatevo.bean.result.FloatPoint;
import com.quatevo.bean.result.GeoPoint;
import com.quatevo.bean.result.IntPoint;
import com.quatevo.bean.result.LongPoint;
import com.quatevo.bean.result.StringPoint;
import com.quatevo.bean.table.HostMetric;
import com.quatevo.exceptions.NoHostAvailableException;
import com.quatevo.exceptions.QueryExecutionException;
import com.quatevo.exceptions.TimeoutException;

import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tsinghua.thss.sdk.bean.common.CountInfo;
import tsinghua.thss.sdk.bean.common.Device;
import tsinghua.thss.sdk.bean.common.DeviceType;
import tsinghua.thss.sdk.bean.common.Point;
import tsinghua.thss.sdk.bean.common.Sensor;
import tsinghua.thss.sdk.write.Writer;

/**
 * @program: tsinghua/thss/sdk
 * @description: sdk的接口
 **/
public interface Reader {

    /*
     * @description: 根据多个时间戳精确查找
     * @time: timestamp应该是毫秒
     **/

    Map<String, Map<String, Point>> getPrecisePoint(List<String> deviceIds, List<String> sensorIds, long timestamp)
                throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Same lookup as the long overload, but the time is given as text, so this variant also
     * declares ParseException. A null timestamp resolves to this overload, since null cannot bind
     * to a primitive long.
     */
    Map<String, Map<String, Point>> getPrecisePoint(List<String> deviceIds, List<String> sensorIds, String timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * 获取模糊时序点
     */
    Point getFuzzyPoint(String deviceId, String sensorId, long timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * 获取模糊时序点
     */
    Point getFuzzyPoint(String deviceId, String sensorId, String timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * Latest-value lookup over lists of ids. It takes no time argument, so it has a single form
     * and declares no ParseException, unlike the precise and fuzzy lookups above.
     */
    Map<String, Map<String, Point>> getLatestPoint(List<String> deviceIds, List<String> sensorIds) throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    //    根据时间范围区间查询
    Map<String, Map<String, List<Point>>> getRange(List<String> deviceIds, List<String> sensorIds,
                                                   long startTime, long endTime) throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Text-time counterpart of the long getRange, adding ParseException. Neither getRange form
     * takes a desc flag or a filter, unlike the typed range families further down, and both return
     * lists of the general Point type.
     */
    Map<String, Map<String, List<Point>>> getRange(List<String> deviceIds, List<String> sensorIds,
                                                   String startTime, String endTime) throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * Returns device ids as Strings rather than Device objects, looked up by an owner String. No
     * time is parsed, so ParseException is not declared.
     */
    List<String> getDeviceIdByOwner(String owner) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    /**
     * Takes no arguments and returns a single CountInfo, so its counts cannot be narrowed by
     * device, sensor or time range through this call.
     */
    CountInfo getCountInfo() throws NoHostAvailableException, TimeoutException, QueryExecutionException;


    /**
     * Returns one DeviceType for a type id. getAllDeviceType returns every type as a list instead.
     */
    DeviceType getDeviceType(String typeId) throws NoHostAvailableException, TimeoutException, QueryExecutionException;


    /**
     * No-argument list form of getDeviceType. The type ids in its results are the same kind of id
     * accepted by getDeviceType, getDevicesByType and deleteDeviceType.
     */
    List<DeviceType> getAllDeviceType() throws NoHostAvailableException, TimeoutException, QueryExecutionException;


    /**
     * Returns one Device for an id. getDevicesByType, getDevicesByTag and getAllDevice return
     * lists of the same Device bean.
     */
    Device getDeviceById(String deviceId) throws NoHostAvailableException, TimeoutException, QueryExecutionException;


    /**
     * Lists the devices that belong to one type id, the same id kind that getDeviceType and
     * deleteDeviceType take.
     */
    List<Device> getDevicesByType(String typeId) throws NoHostAvailableException, TimeoutException, QueryExecutionException;


    /**
     * Filters by a tag key and tag value pair. Both are Strings, so their order must be kept.
     */
    List<Device> getDevicesByTag(String tagKey, String tagValue) throws NoHostAvailableException, TimeoutException, QueryExecutionException;


    /**
     * No-argument form that returns Device beans, while getDeviceIdByOwner returns only id
     * Strings.
     */
    List<Device> getAllDevice() throws NoHostAvailableException, TimeoutException, QueryExecutionException;


    /**
     * Returns SDK Sensor beans for one device. getSensor below returns a quatevo HostMetric
     * instead, and it takes its two ids in the opposite order.
     */
    List<Sensor> getSensorsByDeviceId(String deviceId) throws NoHostAvailableException, TimeoutException, QueryExecutionException;


    /**
     * sensorId comes first and deviceId second here, the reverse of getSensorsByDeviceId,
     * deleteSensorOfDevice and the other device-then-sensor methods. Both are Strings, so a
     * swapped call still compiles and simply queries the wrong pair.
     */
    HostMetric getSensor(String sensorId, String deviceId) throws NoHostAvailableException, TimeoutException, QueryExecutionException;

    /**
     * Deletes by type id and returns an int. Although it sits on Reader, it declares the same
     * three exceptions as the reads, so callers handle its failures the same way.
     */
    int deleteDeviceType(String typeId) throws NoHostAvailableException, QueryExecutionException, TimeoutException;
    /**
     * Takes the type id first and the sensor id second. Both are Strings, so the compiler cannot
     * catch a swap.
     */
    int deleteSensorOfDeviceType(String typeId, String sensorId) throws NoHostAvailableException, QueryExecutionException, TimeoutException;
    /**
     * Single-id deletion returning an int, alongside deleteSensorOfDevice, which narrows the
     * deletion to one sensor of the device.
     */
    int deleteDevice(String deviceId) throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Argument order is device id then sensor id, the opposite of getSensor, which takes the same
     * two Strings reversed.
     */
    int deleteSensorOfDevice(String deviceId, String sensorId) throws NoHostAvailableException, QueryExecutionException, TimeoutException;
    /**
     * 根据传入的device_id数组和sensor_id数组，返回类型数组
     */

    Map<ValueType, Map<String, Set<String>>> getValueType(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Single-pair form that returns one ValueType directly. The list form above instead groups by
     * ValueType at the outer map level and holds Sets of Strings innermost.
     */
    ValueType getValueType(String deviceId, String sensorId)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * @param deviceIds     device_id为（row_key,column_key）
     * @param timestamp 根据多个时间戳精确查找,timestamp应该是毫秒
     * @return device_id, sensor_id,Value
     */

    Map<String, Map<String, IntPoint>> getIntPoint(List<String> deviceIds, List<String> sensorIds, long timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Text-time form of getIntPoint that adds ParseException. The nesting and the IntPoint values
     * match the long form.
     */
    Map<String, Map<String, IntPoint>> getIntPoint(List<String> deviceIds, List<String> sensorIds, String timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * Precise lookup holding LongPoint values, with the same argument lists as getPrecisePoint and
     * getIntPoint.
     */
    Map<String, Map<String, LongPoint>> getLongPoint(List<String> deviceIds, List<String> sensorIds, long timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Text-time LongPoint lookup. Passing null as the timestamp selects this overload, because
     * null cannot bind to the primitive long.
     */
    Map<String, Map<String, LongPoint>> getLongPoint(List<String> deviceIds, List<String> sensorIds, String timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * Precise lookup holding FloatPoint values. Only the point class in the map differs from the
     * other typed precise lookups.
     */
    Map<String, Map<String, FloatPoint>> getFloatPoint(List<String> deviceIds, List<String> sensorIds, long timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Text-time FloatPoint lookup that declares ParseException in addition to the three query
     * exceptions.
     */
    Map<String, Map<String, FloatPoint>> getFloatPoint(List<String> deviceIds, List<String> sensorIds, String timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * Precise lookup holding DoublePoint values at one timestamp for every listed device and
     * sensor.
     */
    Map<String, Map<String, DoublePoint>> getDoublePoint(List<String> deviceIds, List<String> sensorIds, long timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Text-time DoublePoint lookup that adds ParseException to the long form's exceptions.
     */
    Map<String, Map<String, DoublePoint>> getDoublePoint(List<String> deviceIds, List<String> sensorIds, String timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * Precise lookup holding BooleanPoint values, with the same argument order as the other typed
     * precise lookups.
     */
    Map<String, Map<String, BooleanPoint>> getBooleanPoint(List<String> deviceIds, List<String> sensorIds, long timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Text-time BooleanPoint lookup. A null timestamp resolves here rather than to the long form.
     */
    Map<String, Map<String, BooleanPoint>> getBooleanPoint(List<String> deviceIds, List<String> sensorIds, String timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * Precise lookup holding StringPoint values. The timestamp is still a long here; only the
     * result values are StringPoint.
     */
    Map<String, Map<String, StringPoint>> getStringPoint(List<String> deviceIds, List<String> sensorIds, long timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Text-time StringPoint lookup. Its timestamp and the stored value are both Strings but are
     * unrelated arguments and results.
     */
    Map<String, Map<String, StringPoint>> getStringPoint(List<String> deviceIds, List<String> sensorIds, String timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * Precise lookup holding GeoPoint values, the last of the seven typed precise families.
     */
    Map<String, Map<String, GeoPoint>> getGeoPoint(List<String> deviceIds, List<String> sensorIds, long timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Text-time GeoPoint lookup that adds ParseException, like every String-time overload in this
     * interface.
     */
    Map<String, Map<String, GeoPoint>> getGeoPoint(List<String> deviceIds, List<String> sensorIds, String timestamp)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * 获取模糊时序点
     */
    IntPoint getFuzzyIntPoint(String deviceId, String sensorId, long timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * 获取模糊时序点
     */
    IntPoint getFuzzyIntPoint(String deviceId, String sensorId, String timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * 获取模糊时序点
     */
    LongPoint getFuzzyLongPoint(String deviceId, String sensorId, long timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * 获取模糊时序点
     */
    LongPoint getFuzzyLongPoint(String deviceId, String sensorId, String timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * 获取模糊时序点
     */
    FloatPoint getFuzzyFloatPoint(String deviceId, String sensorId, long timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * 获取模糊时序点
     */
    FloatPoint getFuzzyFloatPoint(String deviceId, String sensorId, String timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * 获取模糊时序点
     */
    DoublePoint getFuzzyDoublePoint(String deviceId, String sensorId, long timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * 获取模糊时序点
     */
    DoublePoint getFuzzyDoublePoint(String deviceId, String sensorId, String timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * 获取模糊时序点
     */
    BooleanPoint getFuzzyBooleanPoint(String deviceId, String sensorId, long timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * 获取模糊时序点
     */
    BooleanPoint getFuzzyBooleanPoint(String deviceId, String sensorId, String timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * 获取模糊时序点
     */
    StringPoint getFuzzyStringPoint(String deviceId, String sensorId, long timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * 获取模糊时序点
     */
    StringPoint getFuzzyStringPoint(String deviceId, String sensorId, String timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * 获取模糊时序点
     */
    GeoPoint getFuzzyGeoPoint(String deviceId, String sensorId, long timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * 获取模糊时序点
     */
    GeoPoint getFuzzyGeoPoint(String deviceId, String sensorId, String timestamp, Shift shift)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    //    最近值查询
    Map<String, Map<String, IntPoint>> getIntLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Latest LongPoint values. It takes the same two id lists as getIntLatest and getLatestPoint
     * and differs only in the point class held by the map.
     */
    Map<String, Map<String, LongPoint>> getLongLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Latest FloatPoint values. Like the other latest forms it takes no time, so it has no String
     * overload and no ParseException.
     */
    Map<String, Map<String, FloatPoint>> getFloatLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Latest DoublePoint values for the listed devices and sensors.
     */
    Map<String, Map<String, DoublePoint>> getDoubleLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Latest BooleanPoint values, with the same two-list signature as the other typed latest
     * methods.
     */
    Map<String, Map<String, BooleanPoint>> getBooleanLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Latest StringPoint values for the listed devices and sensors.
     */
    Map<String, Map<String, StringPoint>> getStringLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Latest GeoPoint values, the last of the seven typed latest methods.
     */
    Map<String, Map<String, GeoPoint>> getGeoLatest(List<String> deviceIds, List<String> sensorIds)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    //    根据时间范围区间查询
    Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                         long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Three getIntRange families share this name, and the trailing parameter types alone decide
     * which one runs. A boolean desc selects this family. A String filter with a boolean desc
     * selects the family further down. A String filter with an AggregationType returns one Double
     * per inner key instead of a list.
     */
    Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                         String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * LongPoint range with the desc direction flag and no filter. It follows the same three-family
     * overload scheme described for getIntRange.
     */
    Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                           long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Text-time LongPoint range without a filter. Passing null for both times selects this
     * overload over the long one.
     */
    Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                           String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * FloatPoint range without a filter. The boolean desc as the last argument is what keeps it
     * apart from the aggregation form of the same name.
     */
    Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                             long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Text-time FloatPoint range that adds ParseException.
     */
    Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                             String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * DoublePoint range without a filter, returning one list per inner key.
     */
    Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                               long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Text-time DoublePoint range with desc and no filter.
     */
    Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                               String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     * BooleanPoint range without a filter. Its result keeps the point lists, unlike the
     * AggregationType form further down, which yields one Double each.
     */
    Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                                 long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Text-time BooleanPoint range that adds ParseException.
     */
    Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                                 String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * StringPoint range without a filter, with desc as the final argument.
     */
    Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                               long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;


    /**
     * Text-time StringPoint range. A call with a String filter inserted before desc resolves to
     * the filtered family instead.
     */
    Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                               String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    /**
     * Geo range without a filter. The String-time overload below adds ParseException.
     */
    Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                         long startTime, long endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Text-time Geo range without a filter. Like every String-time form, it is picked whenever the
     * time arguments are Strings or null.
     */
    Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                         String startTime, String endTime, boolean desc)
            throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;


    //    根据时间范围区间查询,不限制
    Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                         long startTime, long endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * This family takes a filter before the direction flag, desc. The boolean-only family above
     * has no filter. The String-time form adds ParseException.
     */
    Map<String, Map<String, List<IntPoint>>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                         String startTime, String endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * Filtered LongPoint range with long times. The filter comes before desc, and a boolean last
     * argument selects this family over the aggregation one.
     */
    Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                           long startTime, long endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time filtered LongPoint range that adds ParseException.
     */
    Map<String, Map<String, List<LongPoint>>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                           String startTime, String endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * Filtered FloatPoint range. The filter is a plain String, so passing null for it still
     * compiles and resolves here when desc is a boolean.
     */
    Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                             long startTime, long endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time filtered FloatPoint range.
     */
    Map<String, Map<String, List<FloatPoint>>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                             String startTime, String endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * Filtered DoublePoint range with long times, returning lists of DoublePoint.
     */
    Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                               long startTime, long endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time filtered DoublePoint range that adds ParseException.
     */
    Map<String, Map<String, List<DoublePoint>>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                               String startTime, String endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * Filtered BooleanPoint range, still returning point lists and not aggregated values.
     */
    Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                                 long startTime, long endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time filtered BooleanPoint range.
     */
    Map<String, Map<String, List<BooleanPoint>>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                                 String startTime, String endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * Filtered StringPoint range. Both filter and the stored values are Strings, but only filter
     * is an argument.
     */
    Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                               long startTime, long endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time filtered StringPoint range that adds ParseException.
     */
    Map<String, Map<String, List<StringPoint>>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                               String startTime, String endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * Filtered GeoPoint range with long times and desc.
     */
    Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                         long startTime, long endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time filtered GeoPoint range, the last of the seven filtered families.
     */
    Map<String, Map<String, List<GeoPoint>>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                         String startTime, String endTime, String filter, boolean desc) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;


    //  区间聚集查询聚合类型
    Map<String, Map<String, Double>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                 long startTime, long endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time aggregation form; it adds ParseException. A null filter still resolves here when
     * the last argument is an AggregationType or null, because the desc overload needs a
     * primitive boolean. The result is a Double per inner key for every point class.
     */
    Map<String, Map<String, Double>> getIntRange(List<String> deviceIds, List<String> sensorIds,
                                                 String startTime, String endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * LongPoint aggregation. It returns one Double per inner key instead of a list of LongPoint,
     * and it has the same parameter list as getAggregationRange.
     */
    Map<String, Map<String, Double>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                  long startTime, long endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time LongPoint aggregation that adds ParseException.
     */
    Map<String, Map<String, Double>> getLongRange(List<String> deviceIds, List<String> sensorIds,
                                                  String startTime, String endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * FloatPoint aggregation, which also yields a Double rather than a float.
     */
    Map<String, Map<String, Double>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                   long startTime, long endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time FloatPoint aggregation. An AggregationType as the last argument selects it over
     * the filtered desc form.
     */
    Map<String, Map<String, Double>> getFloatRange(List<String> deviceIds, List<String> sensorIds,
                                                   String startTime, String endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * DoublePoint aggregation with long times, returning Double values.
     */
    Map<String, Map<String, Double>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                    long startTime, long endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time DoublePoint aggregation that adds ParseException.
     */
    Map<String, Map<String, Double>> getDoubleRange(List<String> deviceIds, List<String> sensorIds,
                                                    String startTime, String endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * BooleanPoint aggregation. Its result is still a Double per inner key, as the return type
     * declares.
     */
    Map<String, Map<String, Double>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                     long startTime, long endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time BooleanPoint aggregation.
     */
    Map<String, Map<String, Double>> getBooleanRange(List<String> deviceIds, List<String> sensorIds,
                                                     String startTime, String endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * StringPoint aggregation. It returns Double values even though the stored points are
     * StringPoint.
     */
    Map<String, Map<String, Double>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                    long startTime, long endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time StringPoint aggregation that adds ParseException.
     */
    Map<String, Map<String, Double>> getStringRange(List<String> deviceIds, List<String> sensorIds,
                                                    String startTime, String endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * GeoPoint aggregation, which also returns one Double per inner key.
     */
    Map<String, Map<String, Double>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                 long startTime, long endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time GeoPoint aggregation, the last of the seven aggregation families.
     */
    Map<String, Map<String, Double>> getGeoRange(List<String> deviceIds, List<String> sensorIds,
                                                 String startTime, String endTime, String filter, AggregationType type) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;


    //    根据时间范围区间查询
    Map<String, Map<String, List<IntPoint>>> getAlignIntRange(String deviceId, List<String> sensorIds, String alignSensorId
            , long startTime, long endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Unlike getIntRange, alignSensorId comes before the time bounds here, and the first argument
     * is a single deviceId String rather than a list. Passing null as startTime selects this String
     * overload, which declares ParseException.
     */
    Map<String, Map<String, List<IntPoint>>> getAlignIntRange(String deviceId, List<String> sensorIds, String alignSensorId
            , String startTime, String endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;


    /**
     * Same argument order as getAlignIntRange, with alignSensorId before the time bounds.
     */
    Map<String, Map<String, List<LongPoint>>> getAlignLongRange(String deviceId, List<String> sensorIds, String alignSensorId
            , long startTime, long endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time aligned LongPoint range. It has no desc flag or filter, unlike getLongRange.
     */
    Map<String, Map<String, List<LongPoint>>> getAlignLongRange(String deviceId, List<String> sensorIds, String alignSensorId
            , String startTime, String endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;


    /**
     * Aligned FloatPoint range for one deviceId, keeping alignSensorId before the long time
     * bounds.
     */
    Map<String, Map<String, List<FloatPoint>>> getAlignFloatRange(String deviceId, List<String> sensorIds, String alignSensorId
            , long startTime, long endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time aligned FloatPoint range that adds ParseException.
     */
    Map<String, Map<String, List<FloatPoint>>> getAlignFloatRange(String deviceId, List<String> sensorIds, String alignSensorId
            , String startTime, String endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;


    /**
     * Aligned DoublePoint range. The result is still a two-level map even though only one deviceId
     * is passed.
     */
    Map<String, Map<String, List<DoublePoint>>> getAlignDoubleRange(String deviceId, List<String> sensorIds, String alignSensorId
            , long startTime, long endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time aligned DoublePoint range.
     */
    Map<String, Map<String, List<DoublePoint>>> getAlignDoubleRange(String deviceId, List<String> sensorIds, String alignSensorId
            , String startTime, String endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;

    /**
     * Aligned BooleanPoint range with long time bounds.
     */
    Map<String, Map<String, List<BooleanPoint>>> getAlignBooleanRange(String deviceId, List<String> sensorIds, String alignSensorId
            , long startTime, long endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time aligned BooleanPoint range that adds ParseException.
     */
    Map<String, Map<String, List<BooleanPoint>>> getAlignBooleanRange(String deviceId, List<String> sensorIds, String alignSensorId
            , String startTime, String endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;


    /**
     * Aligned StringPoint range. Its deviceId, alignSensorId and String-time arguments share one
     * type, so their order is not checked by the compiler.
     */
    Map<String, Map<String, List<StringPoint>>> getAlignStringRange(String deviceId, List<String> sensorIds, String alignSensorId
            , long startTime, long endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException;


    /**
     * In this overload all of deviceId, alignSensorId, startTime and endTime are Strings, so any
     * mix-up among them compiles silently.
     */
    Map<String, Map<String, List<StringPoint>>> getAlignStringRange(String deviceId, List<String> sensorIds, String alignSensorId
            , String startTime, String endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;


    /**
     * The Geo form also keeps alignSensorId before the time bounds and takes a single deviceId as
     * its first argument.
     */
    Map<String, Map<String, List<GeoPoint>>> getAlignGeoRange(String deviceId, List<String> sensorIds, String alignSensorId
            , long startTime, long endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException;

    /**
     * Text-time aligned GeoPoint range, the last of the seven aligned families.
     */
    Map<String, Map<String, List<GeoPoint>>> getAlignGeoRange(String deviceId, List<String> sensorIds, String alignSensorId
            , String startTime, String endTime) throws QueryExecutionException, TimeoutException, NoHostAvailableException, ParseException;
    /**
     *
     * 预聚合查询
     *
     */

    void preAggregateFunction(List<String> deviceIds, List<String> sensorIds,
                              long startTime, long endTime,  Writer writer) throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Text-time pre-aggregation that adds ParseException. Like the long form, it returns void and
     * takes a Writer from the write package, so the call itself hands no result back to the
     * caller.
     */
    void preAggregateFunction(List<String> deviceIds, List<String> sensorIds,
                              String startTime, String endTime,  Writer writer) throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

    /**
     *
     * 各种聚合查询
     *
     */
    //   针对单个测点指定时间范围内的聚合查询
    Map<String, Map<String, Double>> getAggregationRange(List<String> deviceIds, List<String> sensorIds,
                                                         long startTime, long endTime, String filter, AggregationType type) throws NoHostAvailableException, QueryExecutionException, TimeoutException;

    /**
     * Text-time form with the same parameter list as the typed aggregation overloads such as
     * getIntRange with an AggregationType, but with no point type in its name. It also returns one
     * Double per inner key.
     */
    Map<String, Map<String, Double>> getAggregationRange(List<String> deviceIds, List<String> sensorIds,
                                                         String startTime, String endTime, String filter, AggregationType type) throws NoHostAvailableException, QueryExecutionException, TimeoutException, ParseException;

}
