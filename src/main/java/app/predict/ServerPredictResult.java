/*
 * Immutable holder for one server risk prediction; the constructor stamps the creation time so the
 * ttl is measured from when this object was built.
 */
package app.predict;

public final class ServerPredictResult {

    /** 风险分 */
    public final float score;

    /** 风险等级 */
    public final String level;

    /** 处理决策 */
    public final String decision;

    /** 缓存有效期（秒） */
    public final int ttl;

    /** 获取时间戳 */
    public final long timestamp;

    public ServerPredictResult(float score, String level, String decision, int ttl) {
        this.score = score;
        this.level = level;
        this.decision = decision;
        this.ttl = ttl;
        // The clock is read here, not taken from the server, so the ttl window starts at
        // construction.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "PredictResult{score=" + score + ", level=" + level
                + ", decision=" + decision + ", expired=" + (System.currentTimeMillis() - timestamp > ttl * 1000L) + "}";
    }
}
