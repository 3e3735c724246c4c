/*
 * Reads typed values from loosely typed objects. resolveValue unwraps a ValueSet.ValueGetter or a
 * plain Supplier once, then returns the result if it matches the requested type, otherwise the
 * caller's fallback. defaultValueOf supplies false or zero for boolean and numeric types.
 */
package app.util;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * ValueSet取值工具类
 */
public class ValueUtils {

    // 默认值映射
    public static <T> T defaultValueOf(Class<T> valueType) {
        if (valueType == Boolean.class || valueType == boolean.class) return (T) Boolean.FALSE;
        if (valueType == Integer.class || valueType == int.class) return (T) Integer.valueOf(0);
        if (valueType == Long.class || valueType == long.class) return (T) Long.valueOf(0L);
        if (valueType == Float.class || valueType == float.class) return (T) Float.valueOf(0F);
        if (valueType == Double.class || valueType == double.class) return (T) Double.valueOf(0D);
        // Any other type, String included, gets null.
        return null;
    }

    // 解析ValueSet值
    public static <T> T resolveValue(Object rawValue, Class<T> valueType, T fallback) {
        Object value = rawValue;
        // 处理ValueGetter（优先级最高）
        if (value instanceof ValueSet.ValueGetter) {
            // Unwraps only one level; if the getter returns another Supplier, that object itself
            // is checked against valueType.
            value = ((ValueSet.ValueGetter) value).get();
        }
        // 处理Supplier
        else if (value instanceof Supplier) {
            // 排除同时实现Function或ValueSet的对象
            if (!(value instanceof Function) && !(value instanceof ValueSet)) {
                value = ((Supplier<?>) value).get();
            }
        }
        // 类型匹配，非法值返回降级值
        return valueType.isInstance(value) ? (T) value : fallback;
    }
}
