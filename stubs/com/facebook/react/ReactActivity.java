// Stand-in for React Native's ReactActivity: an AppCompatActivity showing an empty view (no JS engine renders
// here) that attaches itself to the application's ReactInstanceManager.
package com.facebook.react;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

public abstract class ReactActivity extends AppCompatActivity {

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only an empty FrameLayout and never reads getMainComponentName, unlike React
        // Native, which renders that JS component in a root view.
        setContentView(new FrameLayout(this));
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().onHostDestroy(this);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }
}
