// Stand-in for the Huawei HMS push agent kit (com.huawei.android.hms.agent.HMSAgent), not served. No HMS core
// runs here: connect and getToken answer at once (posted to the main looper) with the success code; the token
// itself arrives, as with the real service, through the app's PushReceiver (see that stand-in).
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class HMSAgent {

    /** HMSAgent.AgentResultCode.HMSAGENT_SUCCESS */
    public static final int SUCCESS = 0;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public interface ConnectHandler {
        void onConnect(int rst);
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        MAIN.post(() -> handler.onConnect(SUCCESS));
    }

    public static final class Push {

        private Push() {
        }

        public interface GetTokenHandler {
            void onResult(int rst);
        }

        public static void getToken(GetTokenHandler handler) {
            MAIN.post(() -> handler.onResult(SUCCESS));
        }
    }
}
