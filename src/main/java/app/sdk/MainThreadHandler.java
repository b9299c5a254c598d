package app.sdk;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    private static final Handler handler = new Handler(Looper.getMainLooper());


    public static Handler getHandler() {
        return handler;
    }

}
