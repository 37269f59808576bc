/*
 * Builds callback intents the way WeChat's OpenSDK sends a result back and starts the activity
 * they resolve to, for WXCallbackTest and for its own run method. fromWeChat serializes a response
 * into a bundle and sends it through MMessageActV2 toward the app's package and a chosen callback
 * class. It then takes the intent Robolectric recorded and adds the token extra. start resolves
 * that intent through the package manager, so the manifest decides which class runs. run builds
 * one response from system properties, prints whatever reaches waitingFeature, and reports whether
 * the callback finished.
 */
package com.solrovel.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does WeChat's part of a callback and no more; the default test run skips it. For example:
 * mvn -B -q test -Dtest=WeChatExample -Dwx=pay -DerrCode=0 -DprepayId=wx20261216 -DextData=order-42
 * mvn -B -q test -Dtest=WeChatExample -Dwx=login -DerrCode=0 -Dcode=0a1b2c -Dstate=session-7
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatExample {

    /** The response as WeChat sends it back to the app, with the token WeChat puts on its callbacks. */
    static Intent fromWeChat(BaseResp resp, String callbackClass) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response's fields go into the bundle here, and the callback's handleIntent parses
        // them back, which is what lets the tests compare sent and received values.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.solrovel";
        args.targetClassName = callbackClass;
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        // Under Robolectric the activity start is only recorded, not performed, so the next line
        // takes the intent from the shadow application.
        MMessageActV2.send(app, args);
        // getNextStartedActivity gives null if nothing was started, which would throw here. The
        // token extra is added after sending, so WXCallbackTest can remove it to build an intent
        // that does not come from WeChat.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /** Starts the activity that the app's manifest resolves the intent to. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // resolveActivity gives null when no manifest entry matches the intent, and the chained
        // field access then throws.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        // asSubclass throws ClassCastException if the resolved class is not an Activity. setup
        // runs create, start and resume, so onCreate has handled the intent before get returns.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        // wx defaults to pay, and any other value takes the login branch; for example, -Dwx=login
        // or -Dwx=Pay both build a SendAuth.Resp.
        boolean pay = "pay".equals(System.getProperty("wx", "pay"));
        BaseResp resp;
        if (pay) {
            PayResp payResp = new PayResp();
            payResp.prepayId = System.getProperty("prepayId");
            payResp.extData = System.getProperty("extData");
            resp = payResp;
        } else {
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = System.getProperty("code");
            authResp.state = System.getProperty("state");
            resp = authResp;
        }
        // errCode defaults to 0, so -DerrCode=-2 gives -2. A non-numeric value makes parseInt
        // throw before anything is sent.
        resp.errCode = Integer.parseInt(System.getProperty("errCode", "0"));
        AbsWXCallbackActivity.waitingFeature = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp got) {
                // Any response that is not a PayResp is cast to SendAuth.Resp, which holds for the
                // two kinds run builds.
                System.out.println("waiting feature got " + got.getClass().getSimpleName() + " errCode=" + got.errCode
                        + (got instanceof PayResp
                                ? " prepayId=" + ((PayResp) got).prepayId + " extData=" + ((PayResp) got).extData
                                : " code=" + ((SendAuth.Resp) got).code + " state=" + ((SendAuth.Resp) got).state));
            }
        };
        // The callback class follows the same pay flag as the response type, so a PayResp always
        // goes to WXPayEntryActivity.
        String callback = (pay ? WXPayEntryActivity.class : WXEntryActivity.class).getName();
        Activity activity = start(fromWeChat(resp, callback));
        System.out.println(activity.getClass().getSimpleName() + " finished: " + activity.isFinishing());
    }
}
