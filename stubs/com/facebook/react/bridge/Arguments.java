// Stand-in for React Native's Arguments: makes bridge maps and arrays (plain Java ones, no native code).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        // React Native returns a natively backed WritableNativeMap here, not a JavaOnlyMap.
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
