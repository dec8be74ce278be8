// Stand-in for the Corona engine's CoronaActivity (com.ansca.corona): the game's full-screen activity.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class CoronaActivity extends Activity {
    CoronaRuntimeTaskDispatcher runtimeTaskDispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return runtimeTaskDispatcher;
    }
}
