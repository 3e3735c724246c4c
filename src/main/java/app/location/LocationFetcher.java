/*
 * Turns a coordinate into a city name for the detector. handleLocation checks the range and picks
 * the system Geocoder. If the Geocoder is absent, fails or returns no result, an HTTP
 * reverse-geocoding request is used instead. Both lookups run on the single-thread executor and
 * post back to the main looper, ending in applyAddress or reportFailure. startTimeout and
 * stopLocating share the locating flag, listener and timeoutTask: the timeout acts only while
 * locating is true, and stopping cancels it.
 */
package app.location;

import inspection.DetectorHolder;
import inspection.InspectionLog;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * GPS定位工具类
 * - 优先使用Android系统Geocoder逆地理编码；
 *   不可用或失败时使用BigDataCloud接口。
 * - 地理编码与网络请求在工作线程执行，结果切回主线程处理。
 */
public final class LocationFetcher {

    /**
     * The pending timeout runnable, kept so startTimeout and stopLocating can remove it from
     * mainHandler before it fires.
     */
    public Runnable timeoutTask;
    /**
     * Passed to removeUpdates in stopLocating, which then clears it to null.
     */
    public LocationForwarder locationListener;
    /**
     * When null, applyAddress and reportFailure return without doing anything, so results are
     * dropped.
     */
    public DetectorHolder detector;
    /**
     * Gates both removeUpdates in stopLocating and the timeout action; stopLocating resets it to
     * false.
     */
    public boolean locating = false;
    public final Context appContext;
    public final LocationManager locationManager;
    public final Geocoder geocoder;
    /**
     * One worker thread, so geocoder calls and HTTP requests run one at a time in submission
     * order.
     */
    public final ExecutorService executor;
    public final Handler mainHandler;

    /**
     * 构造函数：初始化定位管理器、Geocoder、工作线程池、主线程Handler。
     */
    public LocationFetcher(Context context) {
        this.appContext = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context, Locale.CHINA); // 指定中国地区

        // 单线程池：地理编码与网络请求在子线程执行，不阻塞UI
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper()); // 主线程Handler，回调切换主线程
    }

    /**
     * 处理定位成功回调：校验坐标有效性，判断Geocoder是否可用。
     */
    public final void handleLocation(double lat, double lng) {
        // The negated form also rejects NaN, because every comparison with NaN is false; for
        // example lat=91 or lng=NaN both end in reportFailure.
        if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
            reportFailure("坐标参数无效");
            return;
        }
        // 检查Android系统Geocoder是否可用
        if (Geocoder.isPresent()) {
            geocodeWithSystem(lat, lng);
        } else {
            requestBigDataAddress(lat, lng);
        }
    }

    /**
     * 使用Android系统Geocoder逆地理编码（需设备支持）
     */
    public final void geocodeWithSystem(double lat, double lng) {
        executor.execute(() -> {
            try {
                // Checked again on the worker, so a missing service takes the same fallback path
                // as a geocoder exception.
                if (!Geocoder.isPresent()) {
                    throw new IllegalStateException("系统不支持Geocoder服务");
                }
                // Asks for at most one result; the call may block or throw IOException, which is
                // why it runs on the executor. A null or empty list is handled in
                // onSystemGeocodeResult.
                List<Address> addrList = geocoder.getFromLocation(lat, lng, 1);
                mainHandler.post(() -> onSystemGeocodeResult(addrList, lat, lng));
            } catch (Exception e) {
                // Falls back on the main thread, which then queues the HTTP request on the
                // executor again.
                mainHandler.post(() -> {
                    InspectionLog.warn("InspectionLocation", "系统Geocoder失败，尝试备用服务: " + e.getMessage());
                    requestBigDataAddress(lat, lng);
                });
            }
        });
    }

    /**
     * 系统Geocoder结果回调（主线程执行）
     */
    public final void onSystemGeocodeResult(List<Address> addrList, double lat, double lng) {
        if (addrList == null || addrList.isEmpty()) {
            // 系统未返回结果，尝试BigDataCloud作为兜底
            requestBigDataAddress(lat, lng);
            return;
        }
        Address addr = addrList.get(0);
        addr.getCountryName();
        String province = addr.getAdminArea();
        String city = addr.getLocality();
        addr.getSubLocality();
        addr.getThoroughfare();
        addr.getSubThoroughfare();
        addr.getAddressLine(0);

        // 统一城市字段：优先locality，次优subAdminArea，再次adminArea
        if (city == null || city.isEmpty()) {
            city = addr.getSubAdminArea();
        }
        // If locality and subAdminArea are both empty, city becomes the province. If that is null
        // too, applyAddress finds both fields empty and only logs a warning.
        if (city == null || city.isEmpty()) {
            city = province;
        }

        LocationAddress locAddr = new LocationAddress();
        locAddr.province = province;
        locAddr.city = city;

        InspectionLog.debug("InspectionLocation", "系统Geocoder获取地址成功: " + province + " - " + city);
        // Called directly because this method already runs on the main thread.
        applyAddress(locAddr);
    }

    /**
     * 请求BigDataCloud获取地址（子线程执行网络+解析，结果回调主线程）。
     */
    public final void requestBigDataAddress(double lat, double lng) {
        executor.execute(() -> {
            try {
                // 拼接BigDataCloud反向地理编码API地址，中文返回
                String apiUrl = String.format(
                        Locale.US,
                        "https://api.bigdatacloud.net/data/reverse-geocode-client?"
                                + "latitude=%.6f&longitude=%.6f&localityLanguage=zh",
                        lat, lng);

                // httpGet returns null on a non-200 status, and parseAddressJson turns null into
                // null, so that case ends in postFailure.
                String json = httpGet(apiUrl);
                LocationAddress addr = parseAddressJson(json);
                if (addr != null) {
                    InspectionLog.debug("InspectionLocation", "BigDataCloud获取地址成功: " + addr.province + " - " + addr.city);
                    postAddress(addr);
                } else {
                    postFailure("无法获取地址信息");
                }
            } catch (Exception e) {
                // Connection errors and timeouts arrive here as IOException and are reported on
                // the main thread.
                postFailure("地址解析失败: " + e.getMessage());
            }
        });
    }

    /**
     * 解析BigDataCloud反向地理编码JSON响应，提取省份/城市信息。
     * 输入为空或解析失败时返回 null。
     */
    public static LocationAddress parseAddressJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Malformed text throws JSONException, which is caught below. A valid object without
            // the keys still yields a non-null address whose fields are null.
            JSONObject root = new JSONObject(json);
            LocationAddress addr = new LocationAddress();
            root.optString("countryName", null);
            // optString with a null fallback leaves the field null when the key is missing.
            addr.province = root.optString("principalSubdivision", null);
            addr.city = root.optString("city", null);
            root.optString("locality", null);
            root.optString("localityInfo", null);
            return addr;
        } catch (Exception e) {
            InspectionLog.warn("InspectionLocation", "解析BigDataCloud响应失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 将地址返回到主线程，更新检测器状态→触发预测。
     */
    public final void postAddress(LocationAddress addr) {
        // Posting keeps every change to detector state on the main thread, whatever thread
        // supplies the address.
        mainHandler.post(() -> applyAddress(addr));
    }

    /**
     * 更新检测器状态→触发预测
     */
    public final void applyAddress(LocationAddress addr) {
        if (detector == null) {
            return;
        }
        // Cleared before the null-address check, so any finished lookup ends the locating state
        // even without a usable address.
        detector.detector.gpsLocating = false;
        if (addr == null) {
            return;
        }

        // The city is preferred and the province is the fallback; for example, an empty city with
        // province P gives P.
        String cityName = null;
        if (!TextUtils.isEmpty(addr.city)) {
            cityName = addr.city;
        } else if (!TextUtils.isEmpty(addr.province)) {
            cityName = addr.province;
        }

        if (TextUtils.isEmpty(cityName)) {
            InspectionLog.warn("InspectionDetector", "GPS逆地理编码完成，但城市为空");
            return;
        }

        // Set only when a non-empty name exists. If cityCheck is null, only this flag records the
        // result.
        detector.detector.gpsCityResolved = true;
        if (detector.detector.cityCheck != null) {
            detector.detector.cityCheck.gpsCity = cityName;
        }
        InspectionLog.debug("InspectionDetector", "GPS逆地理编码完成: " + cityName);
        detector.detector.onGpsCityUpdated();
        detector.detector.triggerPrediction("GPS定位完成，触发预测");
    }

    /**
     * 启动15秒超时定时器，超时未响应则上报失败。
     */
    public final void startTimeout() {
        // Removes any earlier timeout, so repeated calls leave only one pending callback from this
        // object.
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        timeoutTask = () -> {
            // Does nothing if locating was already cleared, for example after a fix arrived first.
            if (locating) {
                stopLocating();
                reportFailure("获取位置超时，请检查GPS信号或网络连接");
            }
        };
        // Fires 15000 ms after scheduling on the main looper.
        mainHandler.postDelayed(timeoutTask, 15000);
    }

    /**
     * 停止定位+注销监听+清理超时任务。
     */
    public final void stopLocating() {
        // removeUpdates runs only while locating and with both objects present; a
        // SecurityException from it is swallowed.
        if (locating && locationListener != null && locationManager != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (SecurityException ignored) {
            }
        }
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        locating = false;
        // After this, a second stopLocating call only cancels the timeout, if there is one.
        locationListener = null;
    }

    /**
     * 统一失败回调，通知检测器定位失败。
     */
    public final void reportFailure(String msg) {
        // Without a detector the failure is neither recorded nor logged.
        if (detector != null) {
            detector.detector.gpsLocating = false;
            InspectionLog.warn("InspectionDetector", "GPS定位/逆地理编码失败: " + msg);
        }
    }

    /**
     * 主线程包装版失败回调。
     */
    public final void postFailure(String msg) {
        // Lets failures found on the worker thread be reported on the main thread.
        mainHandler.post(() -> reportFailure(msg));
    }

    /**
     * GET请求，响应码非200时返回null。
     */
    public static String httpGet(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            // A connect timeout of 8 s and a read timeout of 12 s raise SocketTimeoutException, an
            // IOException that the caller catches.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(12000);
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 InspectionSDK/1.0");
            conn.setRequestProperty("Accept", "application/json");

            // This call sends the request and blocks until the status line arrives.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // readLine strips line terminators, so a multi-line body is joined without
                // newlines; JSON parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } finally {
            // Runs on every return and on exceptions, so the connection is released in every case.
            conn.disconnect();
        }
    }

}
