package inspection;

/**
 * Message tagged with a code and timestamp.
 */
public final class TimedMessage {

    /**
     * 特征码
     */
    public final int code;

    /**
     * 消息内容
     */
    public final String message;

    /**
     * 时间戳（毫秒）
     */
    public final long timestamp;

    /**
     * 初始化构造函数。
     *
     * @param code      特征码
     * @param timestamp 时间戳
     * @param message   消息
     */
    public TimedMessage(int code, long timestamp, String message) {
        // The timestamp is kept in milliseconds as passed in. No clock is read here.
        this.code = code;
        this.message = message;
        this.timestamp = timestamp;
    }
}
