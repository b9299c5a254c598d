// The game's part, as an example: it hands its callback to the SDK, starts it, and forwards activity results.
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.android.sdk.callback.AdjustCallbackManager;

import java.util.ArrayList;
import java.util.List;

import app.sdk.SdkBridge;
import app.sdk.SplashOverlay;

public class GameActivity extends Activity {

    /** Every callback the game received, in order, as "method(message)". */
    public final List<String> received = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is set before initSdk, because messages sent while no callback is set are
        // dropped rather than kept for later.
        AdjustCallbackManager.getInstance().setCallback((method, message) -> {
            received.add(method + "(" + message + ")");
            if ("onPluginInitSuccess".equals(method)) {
                // The overlay shown below stays up until init succeeds. After onPluginInitFailed
                // it is not hidden here.
                SplashOverlay.getInstance().hide();
            }
        });
        SdkBridge.getInstance().initSdk(this);
        SdkBridge.getInstance().showOverlay(this);
        SdkBridge.getInstance().initGame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, so the SDK sees what the wallet page returned (request 111;
        // result 112 or canceled).
        SdkBridge.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
