/*
 * Four constants whose ordinals follow declaration order, so HIGH is 0 and UNKNOWN is 3.
 */
package app.inspection;

/** 风险等级 */
public enum SignalLevel {
    HIGH, MEDIUM, LOW, UNKNOWN
}
