/*
 * Decides whether an IP-derived city and a GPS-derived city name the same place, using only the
 * two strings other code has already written into the public fields. If either side is missing,
 * the result is not triggered and gives a reason. Otherwise both names are normalized and
 * compared. Only a mismatch goes through buildResult, with both raw names in the message. The
 * outcome depends on those two fields alone.
 */
package app.detect;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * IP城市 vs GPS城市一致性检测
 * <p>城市数据需预先写入 {@link #ipCity} 和 {@link #gpsCity}，
 * performCheck() 只使用已有数据，不发起定位请求。
 */
public final class CityConsistencyCheck extends BaseDetector {

    /** IP 定位城市 */
    public volatile String ipCity = null;

    /** GPS 定位城市 */
    public volatile String gpsCity = null;

    public CityConsistencyCheck() {
        super(AlertType.CITY_MISMATCH);
    }

    /**
     * Either the fine or the coarse location permission is enough to report the check as
     * available.
     */
    @Override
    public boolean isAvailable(Context ctx) {
        // GPS权限检查
        return ContextCompat.checkSelfPermission(ctx,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(ctx,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 执行城市一致性检测
     * <p>只读取已有的城市数据和最近一次已知位置，不发起定位请求。
     */
    @Override
    public FeatureResult performCheck(Context context, InspectionConfig config) {
        // GPS 城市缺失时读取最近一次已知位置（坐标不写入 gpsCity）
        if ((TextUtils.isEmpty(ipCity) || TextUtils.isEmpty(gpsCity)) && TextUtils.isEmpty(gpsCity)) {
            if (isAvailable(context)) {
                try {
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    if (lm != null) {
                        Location last = null;
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                        if (last == null && ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        if (last != null) {
                            // 坐标只读取，gpsCity 保持不变
                            double lat = last.getLatitude();
                            double lng = last.getLongitude();
                        }
                    }
                } catch (Exception ignored) {
                    // 异常忽略
                }
            }
        }

        // The IP side is tested first, so when both cities are missing the reason names the IP
        // data.
        if (TextUtils.isEmpty(ipCity)) {
            return FeatureResult.ofNotTriggered(info, "缺少IP定位数据");
        }
        if (TextUtils.isEmpty(gpsCity)) {
            return FeatureResult.ofNotTriggered(info, "缺少GPS定位数据");
        }

        // 标准化城市名称：去除"市"、"省"、"区"、"县"后缀，统一小写
        // 避免 "武汉市" vs "武汉" 这类纯格式差异误判
        String normIp = normalize(ipCity);
        String normGps = normalize(gpsCity);

        if (normIp != null && normGps != null) {
            // 完全一致 或 一方包含另一方（如"武汉市"包含"武汉"）视为同城
            if (normIp.equals(normGps) || normIp.contains(normGps) || normGps.contains(normIp)) {
                // Containment in either direction counts as a match, so "北京" and "北京朝阳" are
                // treated as one city after normalizing. The message shows the raw IP name.
                return FeatureResult.ofNotTriggered(info, "城市一致: " + ipCity);
            }
        }

        // This is reached only when both names are non-empty and neither normalized form contains
        // the other. For example, "上海市" and "杭州" become "上海" and "杭州".
        return buildResult(config, "IP城市[" + ipCity + "] ≠ GPS城市[" + gpsCity + "]");
    }

    /** 标准化城市名：去除市/省/区/县等后缀，转小写 */
    private static String normalize(String city) {
        // Every occurrence of each listed character is removed, not just a trailing one: "市中区"
        // becomes "中". Lowercasing only affects Latin letters, so "Wuhan" and "wuhan" compare
        // equal.
        if (city == null) return null;
        return city.replace("市", "")
                   .replace("省", "")
                   .replace("区", "")
                   .replace("县", "")
                   .trim()
                   .toLowerCase();
    }
}
