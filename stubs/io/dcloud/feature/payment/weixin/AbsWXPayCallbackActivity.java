/*
 * Stand-in for the io.dcloud runtime's WeChat Pay callback activity. The runtime is the app's host
 * program and no registry serves it; WXPayEntryActivity inherits the same work as the other
 * callback: the OpenSDK parses the PayResp and it goes to the waiting payment feature.
 */
package io.dcloud.feature.payment.weixin;

public abstract class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
}
