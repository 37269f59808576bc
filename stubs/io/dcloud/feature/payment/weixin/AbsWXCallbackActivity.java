/*
 * Stand-in for the io.dcloud runtime's WeChat callback activity. The runtime is the app's host
 * program and no registry serves it; this keeps only what WXEntryActivity inherits: the intent
 * goes to the WeChat OpenSDK, what it parses goes to the waiting feature, and the activity closes.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class AbsWXCallbackActivity extends Activity implements IWXAPIEventHandler {

    /** Set by the runtime's feature (pay, login, share) before it calls WeChat. */
    public static IWXAPIEventHandler waitingFeature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (waitingFeature != null) {
            waitingFeature.onReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (waitingFeature != null) {
            waitingFeature.onResp(resp);
        }
    }
}
