/*
 * Scores the device on eleven emulator signs: Build fields, known device files, operator name,
 * sensors, battery temperature and Bluetooth. Each sign that fires adds a label and 1 or 2 points
 * to a confidence score. At 3 or more the emulator alert triggers through buildResult, with the
 * config quota as its score. A lower nonzero score still returns the collected labels in a
 * not-triggered result. Exceptions in the system-service probes are swallowed, so one failing
 * probe does not stop the remaining signs.
 */
package app.detect;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;

import java.util.ArrayList;
import java.util.List;

public final class EmulatorDetector extends BaseDetector {

    // 已知的 QEMU 模拟器文件路径
    public static final String[] qemuFiles = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "",
            "/system/bin/qemu-props",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/dev/goldfish_pipe"
    };

    // 已知的模拟器硬件特征
    public static final String[] hardwareNames = {
            "goldfish", "ranchu", "", "", "", "Andy", "Droid4X"
    };

    // 已知的模拟器品牌
    public static final String[] brandNames = {
            "generic", "generic_x86", "", "Genymotion"
    };

    // 已知的模拟器设备特征
    public static final String[] productNames = {
            "sdk", "sdk_google", "sdk_x86", "", "emulator", "simulator",
            "google_sdk", "Genymotion", "Andy", "Droid4X", "", "ttVM_Hdragon"
    };

    public EmulatorDetector() {
        super(AlertType.EMULATOR);
    }

    @Override
    public final FeatureResult performCheck(Context context, InspectionConfig config) {
        List<String> detectedFeatures = new ArrayList<>();
        int confidenceScore = 0;

        // 特征1: 检查 Build.FINGERPRINT
        String fingerprint = Build.FINGERPRINT;
        if (!TextUtils.isEmpty(fingerprint)) {
            String lowerFp = fingerprint.toLowerCase();
            if (lowerFp.contains("generic") ||
                    lowerFp.contains("unknown") ||
                    lowerFp.contains("emulator") ||
                    lowerFp.contains("sdk") ||
                    lowerFp.contains("") ||
                    lowerFp.contains("test-keys")) {
                // Only the first 30 characters of the fingerprint go into the label, so a
                // 50-character fingerprint is cut to 30, while Math.min keeps shorter ones whole.
                detectedFeatures.add("FINGERPRINT:" + fingerprint.substring(0, Math.min(30, fingerprint.length())));
                confidenceScore += 2;
            }
        }

        // 特征2: 检查 Build.HARDWARE
        String hardware = Build.HARDWARE;
        if (containsAny(hardware, hardwareNames)) {
            detectedFeatures.add("HARDWARE:" + hardware);
            confidenceScore += 2;
        }

        // 特征3: 检查 Build.PRODUCT
        String product = Build.PRODUCT;
        if (containsAny(product, productNames)) {
            detectedFeatures.add("PRODUCT:" + product);
            confidenceScore += 2;
        }

        // 特征4: 检查 Build.BRAND
        String brand = Build.BRAND;
        // A brand match adds only 1 point, so it needs another sign to reach the threshold.
        if (containsAny(brand, brandNames)) {
            detectedFeatures.add("BRAND:" + brand);
            confidenceScore += 1;
        }

        // 特征5: 检查 Build.MODEL
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            String lowerModel = model.toLowerCase();
            if (lowerModel.contains("sdk") ||
                    lowerModel.contains("emulator") ||
                    lowerModel.contains("android sdk")) {
                detectedFeatures.add("MODEL:".concat(model));
                confidenceScore += 2;
            }
        }

        // 特征6: 检查 Build.MANUFACTURER
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            String lowerMfr = manufacturer.toLowerCase();
            // A manufacturer of google passes this outer test, but the inner test adds no point
            // for it, so only genymotion or unknown count.
            if (lowerMfr.contains("genymotion") ||
                    lowerMfr.contains("unknown") ||
                    lowerMfr.equals("google")) {
                // google 单独出现不一定是模拟器，但 Genymotion 是明确的
                if (lowerMfr.contains("genymotion") || lowerMfr.contains("unknown")) {
                    detectedFeatures.add("MANUFACTURER:".concat(manufacturer));
                    confidenceScore += 1;
                }
            }
        }

        // 特征7: 检查已知的 QEMU 文件
        for (String filePath : qemuFiles) {
            java.io.File file = new java.io.File(filePath);
            if (file.exists()) {
                detectedFeatures.add("FILE:" + filePath);
                confidenceScore += 2;
                break;
            }
        }

        // 特征8: 检查运营商（模拟器通常显示 "Android"）
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String operator = tm.getNetworkOperatorName();
                if (!TextUtils.isEmpty(operator) && operator.toLowerCase().contains("android")) {
                    detectedFeatures.add("OPERATOR:".concat(operator));
                    confidenceScore += 2;
                }

                // SIM 状态仅读取，不参与计分
                tm.getSimState();
            }
        } catch (Exception ignored) {
        }

        // 特征9: 检查传感器（加速度计和陀螺仪均缺失）
        try {
            android.hardware.SensorManager sm = (android.hardware.SensorManager)
                    context.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                android.hardware.Sensor accelerometer = sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
                android.hardware.Sensor gyroscope = sm.getDefaultSensor(android.hardware.Sensor.TYPE_GYROSCOPE);

                // Only the absence of both sensors counts; a device missing just one of them adds
                // nothing.
                if (accelerometer == null && gyroscope == null) {
                    detectedFeatures.add("NO_SENSORS");
                    confidenceScore += 1;
                }
            }
        } catch (Exception ignored) {
        }

        // 特征10: 检查电池温度
        try {
            android.content.IntentFilter ifilter = new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            if (batteryStatus != null) {
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 250 is labelled 25.0
                // after dividing by 10.0. A missing extra reads -1 and is not counted.
                int temperature = batteryStatus.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, -1);
                // 温度固定为 0 或 250 时视为可疑
                if (temperature == 0 || temperature == 250) {
                    detectedFeatures.add("BATTERY_TEMP:" + (temperature / 10.0) + "");
                    confidenceScore += 1;
                }
            }
        } catch (Exception ignored) {
        }

        // 特征11: 检查蓝牙（无蓝牙适配器）
        try {
            // A null default adapter means the device has no Bluetooth support, which adds 1
            // point.
            android.bluetooth.BluetoothAdapter bluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                detectedFeatures.add("NO_BLUETOOTH");
                confidenceScore += 1;
            }
        } catch (Exception ignored) {
        }

        // 综合判定（confidenceScore >= 3 表示大概率是模拟器）
        if (confidenceScore >= 3) {
            String detail = "" + confidenceScore + "" +
                    TextUtils.join(", ", detectedFeatures);
            return buildResult(config, detail);
        } else if (confidenceScore > 0) {
            String detail = "" + confidenceScore + "" +
                    TextUtils.join(", ", detectedFeatures);
            return FeatureResult.ofNotTriggered(info, detail);
        }

        return FeatureResult.ofNotTriggered(info, "");
    }

    /**
     * Lower-cases the input and each keyword and returns true on the first substring hit. A null
     * or empty input returns false without scanning.
     */
    public static boolean containsAny(String str, String[] keywords) {
        if (TextUtils.isEmpty(str)) return false;
        String lower = str.toLowerCase();
        for (String keyword : keywords) {
            if (lower.contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
