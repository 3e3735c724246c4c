/*
 * Static helpers that each take a Context and return one kind of signal as a JSONObject or
 * JSONArray: nearby cell towers, time zone and locale, the newest last-known location, network
 * type with VPN, proxy, country and operator data, and nearby Wi-Fi BSSIDs. The cell, GPS and
 * Wi-Fi collectors first check fine and then coarse location permission, and return an empty
 * container when both are denied. Failures inside each collection block are logged through
 * InspectionLog, and whatever was gathered before the failure is still returned. collectCellInfo
 * hands each cell to cellInfoToJson, which uses toNullableString and putIfValid to drop sentinel
 * values. The class holds no state.
 */
package app.signals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.detect.ProxyVpnCheck;
import app.detect.ProxyVpnInfo;
import inspection.InspectionLog;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信号采集：基站 / 设备 / GPS / 网络 / Wi-Fi 信息的静态采集方法。
 * <p>
 * 使用 @SuppressLint("MissingPermission") 抑制 Lint；采集失败时记录日志并返回已采集到的结果。
 */
@SuppressLint("MissingPermission")
public abstract class SignalCollector {

    /**
     * Treats both Integer.MAX_VALUE and CellInfo.UNAVAILABLE as "no value": 123 becomes "123",
     * while either sentinel becomes null, which the TextUtils.isEmpty checks in cellInfoToJson
     * read as absent, so the key is left out.
     */
    public static String toNullableString(int value) {
        if (value == Integer.MAX_VALUE || value == CellInfo.UNAVAILABLE) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * 获取附近基站信息（MCC / MNC / LAC / CID），最多取 3 条。
     * <p>
     * 当位置（精细/粗略）权限均为 denied 时完全跳过采集，返回空数组。
     */
    @SuppressLint("MissingPermission")
    public static JSONArray collectCellInfo(Context context) {
        JSONArray cells = new JSONArray();

        // Fine permission is tested first and coarse only when fine is not granted; the label is
        // "denied" only when neither is granted, and the label is used for nothing but this skip
        // test.
        String loc = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? "fine"
                : ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? "coarse"
                : "denied";
        if ("denied".equals(loc)) {
            return cells;
        }

        // Both are set only in the catch blocks; the success path returns inside try, so the
        // single log call after the try runs only after an exception.
        String action;
        Exception collectFailedException;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return cells;
            }

            // A null list and an empty list both end in an empty array with no log entry.
            List<CellInfo> cellInfoList = tm.getAllCellInfo();
            if (cellInfoList == null || cellInfoList.isEmpty()) {
                return cells;
            }

            // Cells for which cellInfoToJson gives null or an empty object are skipped and do not
            // count toward the cap of 3; with five cells where only the second is empty, the
            // first, third and fourth are kept.
            for (CellInfo cellInfo : cellInfoList) {
                JSONObject item = cellInfoToJson(cellInfo);
                if (item == null || item.length() <= 0) {
                    continue;
                }
                cells.put(item);
                if (cells.length() >= 3) {
                    break;
                }
            }
            return cells;
        } catch (SecurityException e) {
            collectFailedException = e;
            action = "采集基站信息失败: 权限不足";
        } catch (Exception e) {
            collectFailedException = e;
            action = "采集基站信息失败";
        }
        InspectionLog.warnWithException(action, collectFailedException);
        return cells;
    }

    /**
     * Works in two stages: it picks the CellIdentity by CellInfo subtype, then reads identifiers
     * by CellIdentity subtype into the shared keys mcc, mnc, lac and cid. It returns null for null
     * input, an unmatched type or a failed identity read, and it can return an empty object when
     * every value is a sentinel.
     */
    public static JSONObject cellInfoToJson(CellInfo cellInfo) {
        if (cellInfo == null) {
            return null;
        }

        CellIdentity cellIdentity = null;
        try {
            if (cellInfo instanceof CellInfoGsm) {
                cellIdentity = ((CellInfoGsm) cellInfo).getCellIdentity();
            } else if (cellInfo instanceof CellInfoLte) {
                cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();
            } else if (cellInfo instanceof CellInfoWcdma) {
                cellIdentity = ((CellInfoWcdma) cellInfo).getCellIdentity();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoTdscdma) {
                cellIdentity = ((CellInfoTdscdma) cellInfo).getCellIdentity();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
                cellIdentity = ((CellInfoNr) cellInfo).getCellIdentity();
            } else if (cellInfo instanceof CellInfoCdma) {
                cellIdentity = ((CellInfoCdma) cellInfo).getCellIdentity();
            }
        } catch (Exception e) {
            InspectionLog.warnWithException("解析基站信息失败", e);
        }

        if (cellIdentity == null) {
            return null;
        }

        // Keys are added one by one; if a getter throws part way through, the keys already written
        // stay and the partial object is still returned.
        JSONObject item = new JSONObject();
        try {
            if (cellIdentity instanceof CellIdentityGsm) {
                CellIdentityGsm gsm = (CellIdentityGsm) cellIdentity;
                String mcc = toNullableString(gsm.getMcc());
                if (!TextUtils.isEmpty(mcc)) {
                    item.put("mcc", mcc);
                }
                String mnc = toNullableString(gsm.getMnc());
                if (!TextUtils.isEmpty(mnc)) {
                    item.put("mnc", mnc);
                }
                putIfValid(item, "lac", gsm.getLac());
                putIfValid(item, "cid", gsm.getCid());
            } else if (cellIdentity instanceof CellIdentityLte) {
                CellIdentityLte lte = (CellIdentityLte) cellIdentity;
                String mcc = toNullableString(lte.getMcc());
                if (!TextUtils.isEmpty(mcc)) {
                    item.put("mcc", mcc);
                }
                String mnc = toNullableString(lte.getMnc());
                if (!TextUtils.isEmpty(mnc)) {
                    item.put("mnc", mnc);
                }
                // LTE's tracking area code and cell identity are stored under lac and cid, so
                // every radio type shares one set of keys.
                putIfValid(item, "lac", lte.getTac());
                putIfValid(item, "cid", lte.getCi());
            } else if (cellIdentity instanceof CellIdentityWcdma) {
                CellIdentityWcdma wcdma = (CellIdentityWcdma) cellIdentity;
                String mcc = toNullableString(wcdma.getMcc());
                if (!TextUtils.isEmpty(mcc)) {
                    item.put("mcc", mcc);
                }
                String mnc = toNullableString(wcdma.getMnc());
                if (!TextUtils.isEmpty(mnc)) {
                    item.put("mnc", mnc);
                }
                putIfValid(item, "lac", wcdma.getLac());
                putIfValid(item, "cid", wcdma.getCid());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && cellIdentity instanceof CellIdentityTdscdma) {
                CellIdentityTdscdma tdscdma = (CellIdentityTdscdma) cellIdentity;
                String mcc = tdscdma.getMccString();
                if (!TextUtils.isEmpty(mcc)) {
                    item.put("mcc", mcc);
                }
                String mnc = tdscdma.getMncString();
                if (!TextUtils.isEmpty(mnc)) {
                    item.put("mnc", mnc);
                }
                putIfValid(item, "lac", tdscdma.getLac());
                putIfValid(item, "cid", tdscdma.getCid());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && cellIdentity instanceof CellIdentityNr) {
                CellIdentityNr nr = (CellIdentityNr) cellIdentity;
                String mcc = nr.getMccString();
                if (!TextUtils.isEmpty(mcc)) {
                    item.put("mcc", mcc);
                }
                String mnc = nr.getMncString();
                if (!TextUtils.isEmpty(mnc)) {
                    item.put("mnc", mnc);
                }
                putIfValid(item, "lac", nr.getTac());
                // The NR cell identity is a long, so it gets its own sentinel check against
                // Long.MAX_VALUE and UNAVAILABLE_LONG instead of putIfValid, and it is stored as a
                // long.
                long nci = nr.getNci();
                if (nci != Long.MAX_VALUE && nci != CellInfo.UNAVAILABLE_LONG) {
                    item.put("cid", nci);
                }
            } else if (cellIdentity instanceof CellIdentityCdma) {
                CellIdentityCdma cdma = (CellIdentityCdma) cellIdentity;
                putIfValid(item, "lac", cdma.getNetworkId());
                putIfValid(item, "cid", cdma.getBasestationId());
            }
        } catch (Exception e) {
            InspectionLog.warnWithException("构建基站 JSON 失败", e);
        }
        return item;
    }

    /**
     * Applies the same sentinel rule as toNullableString but keeps the value as an int; the
     * declared JSONException is absorbed by the try in cellInfoToJson.
     */
    public static void putIfValid(JSONObject item, String key, int value) throws JSONException {
        if (value == Integer.MAX_VALUE || value == CellInfo.UNAVAILABLE) {
            return;
        }
        item.put(key, value);
    }

    /**
     * 获取系统相关信息（时区、语言）。
     */
    public static JSONObject collectDeviceInfo(Context context) {
        JSONObject device = new JSONObject();
        try {
            // Stores the default zone's ID string, for example "Europe/Berlin"; if the locale read
            // below fails, this key is still returned.
            device.put("timezone", TimeZone.getDefault().getID());

            // Takes the first entry of the configuration's locale list and writes it as a BCP 47
            // tag such as "en-US".
            Locale currentLocale = context.getResources().getConfiguration().getLocales().get(0);
            if (currentLocale != null) {
                device.put("locale", currentLocale.toLanguageTag());
            }
        } catch (Exception e) {
            InspectionLog.warnWithException("采集设备信息失败", e);
        }
        return device;
    }

    /**
     * 获取 GPS / 位置相关信息。
     * <p>
     * 精细定位、粗略定位均为 denied 时完全跳过采集，返回空对象。
     * <p>
     * 结构：{@code {"lat":double,"lng":double,"accuracy":number|null,"time":number(ms),"provider":string,"is_mock":bool}}
     */
    @SuppressLint("MissingPermission")
    public static JSONObject collectGpsInfo(Context context) {
        JSONObject gps = new JSONObject();

        String loc = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? "fine"
                : ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? "coarse"
                : "denied";
        if ("denied".equals(loc)) {
            return gps;
        }

        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return gps;
            }

            // getProviders(true) lists only enabled providers; each one's cached fix is read, and
            // the one with the largest getTime wins, so a gps fix at 1000 ms loses to a network
            // fix at 2000 ms. A failure on one provider is logged and the loop moves on.
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;
            if (providers != null) {
                for (String provider : providers) {
                    try {
                        Location location = locationManager.getLastKnownLocation(provider);
                        if (location == null) {
                            continue;
                        }
                        if (bestLocation == null || location.getTime() > bestLocation.getTime()) {
                            bestLocation = location;
                        }
                    } catch (SecurityException e) {
                        InspectionLog.warnWithException("读取 lastKnownLocation 被拒绝: " + provider, e);
                    } catch (Exception e) {
                        InspectionLog.warnWithException("读取 lastKnownLocation 失败: " + provider, e);
                    }
                }
            }

            if (bestLocation != null) {
                gps.put("lat", bestLocation.getLatitude());
                gps.put("lng", bestLocation.getLongitude());
                // When the fix has no accuracy, the key is still written with JSON null rather
                // than left out.
                gps.put("accuracy", bestLocation.hasAccuracy() ? bestLocation.getAccuracy() : JSONObject.NULL);
                gps.put("time", bestLocation.getTime());
                String provider = bestLocation.getProvider();
                if (TextUtils.isEmpty(provider)) {
                    provider = "unknown";
                } else {
                    // The lowercase copy is used only for the fused test, so "Fused" becomes
                    // "fused"; gps and network are compared against the original string, and any
                    // other name is passed through unchanged.
                    String normalized = provider.toLowerCase(Locale.US);
                    if (normalized.contains("fused")) {
                        provider = "fused";
                    } else if ("gps".equals(provider)) {
                        provider = "gps";
                    } else if ("network".equals(provider)) {
                        provider = "network";
                    }
                }
                gps.put("provider", provider);
                // isMock is used on API 31 and later; earlier releases fall back to
                // isFromMockProvider.
                gps.put("is_mock", Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? bestLocation.isMock() : bestLocation.isFromMockProvider());
            }
        } catch (Exception e) {
            InspectionLog.warnWithException("采集 GPS 信息失败", e);
        }
        return gps;
    }

    /**
     * 获取网络相关信息（网络类型、VPN 状态、代理、SIM 卡、网络运营商）。
     * <p>
     * - 网络类型（wifi / cellular / ethernet / vpn / unknown）
     * - 本设备所使用的 VPN 情况（是否开启）
     * - 本设备 HTTP 代理使用情况
     * - 本设备 SIM 卡及所在网络的国家、地区
     * - 网络运营商（MCC + MNC）
     *
     * @param context 应用上下文
     * @return JSONObject 对象，包含网络相关信息
     */
    @SuppressLint("MissingPermission")
    public static JSONObject collectNetworkInfo(Context context) {
        JSONObject network = new JSONObject();

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The VPN result takes priority over the transport, so a VPN running over Wi-Fi
            // reports "vpn". The type stays "unknown" when there is no manager, no active network
            // or no capabilities, or when none of the checked transports match.
            ProxyVpnInfo proxyVpnInfo = ProxyVpnCheck.detect(context);
            String networkType = "unknown";

            if (connectivityManager != null) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = activeNetwork == null ? null : connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities != null) {
                    if (proxyVpnInfo.vpnDetected) {
                        networkType = "vpn";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        networkType = "wifi";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        networkType = "cellular";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        networkType = "ethernet";
                    }
                }
            }

            // These three keys are written before the telephony lookup, so the early return below
            // still keeps them.
            network.put("type", networkType);
            network.put("is_vpn_active", proxyVpnInfo.vpnDetected);
            network.put("is_http_proxy", proxyVpnInfo.proxyDetected);

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return network;
            }

            String simCountryIso = telephonyManager.getSimCountryIso();
            // Lowercasing with Locale.US keeps the result independent of the device language, for
            // example under Turkish dotted and dotless i rules; an empty value leaves the key out.
            String normalizedSimCountryIso = TextUtils.isEmpty(simCountryIso)
                    ? null
                    : simCountryIso.toLowerCase(Locale.US);
            if (!TextUtils.isEmpty(normalizedSimCountryIso)) {
                network.put("sim_country_iso", normalizedSimCountryIso);
            }

            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            String normalizedNetworkCountryIso = TextUtils.isEmpty(networkCountryIso)
                    ? null
                    : networkCountryIso.toLowerCase(Locale.US);
            if (!TextUtils.isEmpty(normalizedNetworkCountryIso)) {
                network.put("network_country_iso", normalizedNetworkCountryIso);
            }

            // The SIM operator is tried first and the network operator only when the SIM value is
            // empty; this inner try logs its own message, and if both values are missing or fail,
            // mcc_mnc is left out.
            String mccMnc;
            try {
                mccMnc = telephonyManager.getSimOperator();
                if (TextUtils.isEmpty(mccMnc)) {
                    mccMnc = telephonyManager.getNetworkOperator();
                }
            } catch (SecurityException e) {
                mccMnc = null;
                InspectionLog.warnWithException("读取运营商编码失败: 权限不足", e);
            } catch (Exception e) {
                mccMnc = null;
                InspectionLog.warnWithException("读取运营商编码失败", e);
            }
            if (!TextUtils.isEmpty(mccMnc)) {
                network.put("mcc_mnc", mccMnc);
            }
        } catch (SecurityException e) {
            InspectionLog.warnWithException("采集网络信息权限不足", e);
        } catch (Exception e) {
            InspectionLog.warnWithException("采集网络信息失败", e);
        }
        return network;
    }

    /**
     * 获取附近 Wi-Fi BSSID 列表，最多 5 条（按扫描结果顺序去重后截取）。
     * <p>
     * 当 BSSID 信息不可用时返回空数组；位置权限均为 denied 时也完全跳过采集。
     */
    @SuppressLint("MissingPermission")
    public static JSONArray collectWifiBssids(Context context) {
        JSONArray bssids = new JSONArray();

        String loc = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? "fine"
                : ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? "coarse"
                : "denied";
        if ("denied".equals(loc)) {
            return bssids;
        }

        String action;
        Exception collectFailedException;
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return bssids;
            }

            // getScanResults returns the results of the most recent scan without starting a new
            // one, so the list can be empty or stale.
            List<ScanResult> results = wm.getScanResults();
            if (results == null || results.isEmpty()) {
                return bssids;
            }

            // HashSet.add returns false for a BSSID already seen, so order of first appearance is
            // kept; the cap is checked after each entry, so A, A, B, C, D, E, F yields A, B, C, D,
            // E.
            HashSet<String> unique = new HashSet<>();
            for (ScanResult r : results) {
                if (r == null || TextUtils.isEmpty(r.BSSID)) {
                    continue;
                }
                if (unique.add(r.BSSID)) {
                    bssids.put(r.BSSID);
                }
                if (bssids.length() >= 5) {
                    break;
                }
            }
        } catch (SecurityException e) {
            collectFailedException = e;
            action = "采集 Wi-Fi BSSID 失败: 权限不足";
            InspectionLog.warnWithException(action, collectFailedException);
        } catch (Exception e) {
            collectFailedException = e;
            action = "采集 Wi-Fi BSSID 失败";
            InspectionLog.warnWithException(action, collectFailedException);
        }
        return bssids;
    }


}
