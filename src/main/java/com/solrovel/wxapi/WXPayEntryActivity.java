/*
 * Declares no members, so all its behavior comes from the inherited AbsWXPayCallbackActivity.
 */
package com.solrovel.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {


}
