/*
 * Holds a flat set of string request fields that Gson maps to and from JSON, using the key in each
 * field's SerializedName annotation.
 */
package com.zenlenia.kjqsy.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Callers set
 * only the fields that differ, through named arguments or copy().
 */
data class RequestBase(
    @SerializedName("sha1") val sha1: String = "",
    @SerializedName("df") val df: String = "",
    @SerializedName("version") val version: String = "",
    @SerializedName("userid") val userid: String = "",
    @SerializedName("sid") val sid: String = "",
    @SerializedName("deviceid") val deviceid: String = "",
    @SerializedName("osid") val osid: String = "and",
    @SerializedName("lg") val lg: String = "zh_hans",
    @SerializedName("unionid") val unionid: String = "0",
    @SerializedName("pid") val pid: String = "mix2",
    @SerializedName("model") val model: String = "",
    @SerializedName("ua") val ua: String = "",
    @SerializedName("ap") val ap: String = "wifi",
    @SerializedName("appid") val appid: String = "",
    @SerializedName("sign") val sign: String = "",
    @SerializedName("timestamp") val timestamp: String = "",
    @SerializedName("apiVersion") val apiVersion: String = "9.0",
    @SerializedName("apiversion") val apiversion: String = "9.0",
    @SerializedName("oaid") val oaid: String = "0",
    @SerializedName("thirduid") val thirduid: String = "",
    @SerializedName("installfrom") val installfrom: String = "",
    @SerializedName("adtrackerid") val adtrackerid: String = "0",
    @SerializedName("c") val c: String = "",
)
