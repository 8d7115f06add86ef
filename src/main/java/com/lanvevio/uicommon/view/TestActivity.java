/*
 * Empty activity whose only override is the persistable onCreate variant, which just calls through
 * to Activity.
 */
package com.lanvevio.uicommon.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class TestActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
