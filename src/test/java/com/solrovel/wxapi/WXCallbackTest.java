/*
 * Robolectric tests that drive the two WeChat callback activities with intents built by
 * WeChatExample and check what reaches the static waitingFeature handler on AbsWXCallbackActivity.
 * Before each test, the handler is replaced with one that appends every response to this
 * instance's list. A test therefore sees only what its own start call delivered. The tests cover
 * field-by-field delivery for pay and login, an intent without WeChat's token being dropped, and
 * the manifest attributes that let another app launch the callbacks.
 */
package com.solrovel.wxapi;

import static com.solrovel.wxapi.WeChatExample.fromWeChat;
import static com.solrovel.wxapi.WeChatExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.solrovel.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {

    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<BaseResp> received = new ArrayList<>();

    @Before
    public void featureWaits() {
        // The field is static and outlives test instances, so it must be reassigned before every
        // test or responses would land in an earlier test's list.
        AbsWXCallbackActivity.waitingFeature = new IWXAPIEventHandler() {
            // Left empty because these tests only send responses, never requests.
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                received.add(resp);
            }
        };
    }

    @Test
    public void payResultReachesThePaymentFeature() throws Exception {
        PayResp sent = new PayResp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        sent.prepayId = "wx201612";
        sent.extData = "order-42";

        // The test expects the response to have reached the handler by the time start returns,
        // since setup has already run onCreate.
        Activity activity = start(fromWeChat(sent, WXPayEntryActivity.class.getName()));

        PayResp got = (PayResp) received.get(0);
        assertEquals(BaseResp.ErrCode.ERR_OK, got.errCode);
        assertEquals("wx201612", got.prepayId);
        assertEquals("order-42", got.extData);
        // Checked after the fields to confirm the response arrived exactly once, not duplicated.
        assertEquals(1, received.size());
        assertTrue(activity instanceof WXPayEntryActivity && activity.isFinishing());
    }

    @Test
    public void loginResultReachesTheWaitingFeature() throws Exception {
        SendAuth.Resp sent = new SendAuth.Resp();
        // A non-OK code shows that failures pass through to the feature as well as success.
        sent.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        sent.code = "0a1b2c";
        sent.state = "session-7";

        Activity activity = start(fromWeChat(sent, WXEntryActivity.class.getName()));

        SendAuth.Resp got = (SendAuth.Resp) received.get(0);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, got.errCode);
        assertEquals("0a1b2c", got.code);
        assertEquals("session-7", got.state);
        assertEquals(1, received.size());
        assertTrue(activity instanceof WXEntryActivity && activity.isFinishing());
    }

    @Test
    public void intentNotFromWeChatIsHandedToNobody() throws Exception {
        PayResp sent = new PayResp();
        sent.prepayId = "forged";

        // fromWeChat adds the token extra last, so removing it leaves an otherwise identical
        // intent and makes the token the only difference.
        Intent forged = fromWeChat(sent, WXPayEntryActivity.class.getName());
        forged.removeExtra("wx_token_key");
        Activity activity = start(forged);

        assertTrue(received.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manifestLetsWeChatStartBothCallbacks() throws Exception {
        for (Class<?> callback : new Class<?>[] {WXPayEntryActivity.class, WXEntryActivity.class}) {
            // The lookup uses the app's package name as an outside caller would, and
            // getActivityInfo throws NameNotFoundException if the manifest does not declare the
            // class, failing the test.
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName("com.solrovel", callback.getName()), 0);
            // The activity must be exported for another app to start it.
            assertTrue(info.exported);
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
            assertEquals(R.style.DCloudTranslucentTheme, info.getThemeResource());
            assertEquals(R.string.app_name, info.applicationInfo.labelRes);
        }
    }
}
