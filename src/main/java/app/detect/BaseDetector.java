/*
 * Base for environment checks. detect first checks the config quota's usable flag and then
 * isAvailable, and returns a not-triggered result if either fails. It then times performCheck and
 * turns any exception into a not-triggered result with score 0. Subclasses implement performCheck
 * and call buildResult when their condition holds, so the reported score comes from the config
 * quota rather than from the subclass.
 */
package app.detect;

import android.content.Context;
import android.util.Log;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.FeatureResultBuilder;
import inspection.InspectionConfig;
import inspection.InspectionLog;

public abstract class BaseDetector {

    public final AlertType info;
    public final String tag;

    public BaseDetector(AlertType info) {
        this.info = info;
        // The log tag is the alert type prefixed with Detector_, so each subclass logs under its
        // own tag.
        this.tag = "Detector_".concat(info.type);
    }

    /**
     * 执行检测
     * @param context 应用上下文
     * @param config 配置
     * @return 检测结果（未执行则返回 triggered=false）
     */
    public final FeatureResult detect(Context context, InspectionConfig config) {
        // 检查是否启用此检测
        if (!config.getQuota(info).usable) {
            InspectionLog.debug(tag, "".concat(info.type));
            return FeatureResult.ofNotTriggered(info, "");
        }

        if (!isAvailable(context)) {
            InspectionLog.debug(tag, "检测器不可用: ".concat(info.type));
            return FeatureResult.ofNotTriggered(info, "检测器不可用");
        }

        // The elapsed milliseconds around performCheck go only into the debug log, and the result
        // is returned unchanged.
        try {
            long startTime = System.currentTimeMillis();
            FeatureResult result = performCheck(context, config);
            long costTime = System.currentTimeMillis() - startTime;

            InspectionLog.debug(tag, "" + result + "" + costTime + "");
            return result;

        } catch (Exception e) {
            String message = "".concat(info.type);
            if (InspectionLog.enabled) {
                Log.e(tag, message, e);
            }
            String errorMessage = e.getMessage();
            FeatureResultBuilder builder = new FeatureResultBuilder(info);
            builder.triggered = false;
            builder.score = 0;
            builder.detail = "" + errorMessage;
            return new FeatureResult(builder);
        }
    }

    /**
     * 检测器是否可用（权限/硬件支持）
     * 子类可重写
     */
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * 执行实际检测逻辑
     */
    public abstract FeatureResult performCheck(Context context, InspectionConfig config);

    /**
     * 构建触发结果
     */
    public final FeatureResult buildResult(InspectionConfig config, String detail) {
        // The score is the configured quota for this alert type; for example, a quota of 10 gives
        // a triggered result scored 10.
        int score = config.getQuota(info).quota;
        return FeatureResult.ofTriggered(info, score, detail);
    }
}
