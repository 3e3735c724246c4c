// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api, not served on Maven): only the members the app calls.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
}
