/*
 * Runs a message bridge over a WebView. Java-side handlers are kept by name, and reply callbacks
 * are kept by id until their reply arrives. Page messages come in through a JavaScript interface
 * on a WebView thread and are handed to the main thread. Outgoing messages are evaluated as
 * script, but only once onPageFinished has injected the bridge script; before that they wait in a
 * queue. All handler, callback and queue work happens on the main thread.
 */
package com.netease.prpr.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.prpr.activity.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewClient carrying a two-way message bridge between the page and Java.
 * <p>
 * On every page load a small script is injected that defines window.WebViewJavascriptBridge
 * (registerHandler, callHandler). Messages are JSON: {handlerName, data, callbackId} for a call,
 * {responseId, responseData} for a reply. The page sends through the "WVJBInterface" JavaScript
 * interface; Java sends by evaluating WebViewJavascriptBridge._handleMessageFromJava. Messages
 * sent before the script has run wait in a queue.
 */
public class WVJBWebViewClient extends WebViewClient {
    /**
     * The JS-side send function calls notice on an object with this name, so the name in the
     * script and the name passed to addJavascriptInterface must match.
     */
    private static final String INTERFACE_NAME = "WVJBInterface";

    /**
     * The script returns early if a bridge already exists, so re-injecting into the same page
     * keeps its registered handlers. Page callback ids start with "js_cb_", so they never clash
     * with Java's "java_cb_" ids. Functions pushed onto window.WVJBCallbacks before injection run
     * once, and then a WebViewJavascriptBridgeReady event is dispatched.
     */
    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var messageHandlers = {};"
            + "var responseCallbacks = {};"
            + "var uniqueId = 1;"
            + "function send(message) { window." + INTERFACE_NAME + ".notice(JSON.stringify(message)); }"
            + "function registerHandler(handlerName, handler) { messageHandlers[handlerName] = handler; }"
            + "function callHandler(handlerName, data, responseCallback) {"
            + "  if (arguments.length == 2 && typeof data == 'function') { responseCallback = data; data = null; }"
            + "  var message = { handlerName: handlerName, data: data };"
            + "  if (responseCallback) {"
            + "    var callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + "    responseCallbacks[callbackId] = responseCallback;"
            + "    message.callbackId = callbackId;"
            + "  }"
            + "  send(message);"
            + "}"
            + "function _handleMessageFromJava(messageJSON) {"
            + "  var message = JSON.parse(messageJSON);"
            + "  if (message.responseId) {"
            + "    var callback = responseCallbacks[message.responseId];"
            + "    if (callback) { delete responseCallbacks[message.responseId]; callback(message.responseData); }"
            + "    return;"
            + "  }"
            + "  var responseCallback = function(responseData) {};"
            + "  if (message.callbackId) {"
            + "    var callbackId = message.callbackId;"
            + "    responseCallback = function(responseData) { send({ responseId: callbackId, responseData: responseData }); };"
            + "  }"
            + "  var handler = messageHandlers[message.handlerName];"
            + "  if (handler) { handler(message.data, responseCallback); }"
            + "}"
            + "window.WebViewJavascriptBridge = { registerHandler: registerHandler, callHandler: callHandler,"
            + "  _handleMessageFromJava: _handleMessageFromJava };"
            + "var callbacks = window.WVJBCallbacks;"
            + "delete window.WVJBCallbacks;"
            + "if (callbacks) { for (var i = 0; i < callbacks.length; i++) { callbacks[i](window.WebViewJavascriptBridge); } }"
            + "var readyEvent = document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);"
            + "readyEvent.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(readyEvent);"
            + "})();";

    protected WebView webView;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * An entry is removed when its reply arrives, so each callback fires at most once; a call that
     * never gets a reply keeps its entry.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final List<JSONObject> startupMessageQueue = new ArrayList<>();
    /**
     * False from onPageStarted until the bridge script is sent in onPageFinished; while false,
     * outgoing messages go to the startup queue.
     */
    private boolean bridgeReady = false;
    /**
     * Pre-incremented, so the first callback id is "java_cb_1".
     */
    private long uniqueId = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewActivity.WebViewTitleInterface titleInterface;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView) {
        this.webView = webView;
        // The page can only send if scripts run. The interface is exposed to pages loaded after
        // this call, so the client must exist before the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptBridge(), INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /**
     * data must be a value JSONObject accepts, such as a String, Number, Boolean, JSONObject or
     * JSONArray; a null data leaves the key out.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                // The callback is registered only after data was put successfully, so a failed put
                // leaves no entry behind.
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Safe to call from any thread in the sense that queueMessage moves the send to the main
        // thread.
        queueMessage(message);
    }

    public void setTitleInterface(WebViewActivity.WebViewTitleInterface titleInterface) {
        this.titleInterface = titleInterface;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The new page has no bridge yet; messages wait until it is injected.
        bridgeReady = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge script is evaluated before any queued message, in submission order, so
        // messages queued early are sent after the bridge definition.
        evaluate(BRIDGE_SCRIPT);
        bridgeReady = true;
        // Copying first leaves the queue empty before any message is sent.
        List<JSONObject> queued = new ArrayList<>(startupMessageQueue);
        startupMessageQueue.clear();
        for (JSONObject message : queued) {
            dispatchMessage(message);
        }
        if (titleInterface != null) {
            // Runs after every finished load, so the title tracks the page on redirects and
            // in-page navigation too.
            titleInterface.callBack(view.getTitle());
        }
    }

    private void queueMessage(final JSONObject message) {
        // Calls made off the main thread are reposted and run on a later pass of the main loop,
        // which keeps the queue and bridgeReady on one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queueMessage(message);
                }
            });
            return;
        }
        if (bridgeReady) {
            dispatchMessage(message);
        } else {
            startupMessageQueue.add(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // JSON text is a valid JS string literal once quoted, except for the two line separators.
        String messageJSON = JSONObject.quote(message.toString())
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // quote turns {"a":1} into the JS string literal "{\"a\":1}", which the page's handler
        // passes to JSON.parse.
        evaluate("WebViewJavascriptBridge._handleMessageFromJava(" + messageJSON + ");");
    }

    private void evaluate(String script) {
        // evaluateJavascript exists from KitKat on; older versions run the script as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * Runs on the main thread with one message sent by the page.
     */
    private void handleMessage(String messageJSON) {
        JSONObject message;
        try {
            message = new JSONObject(messageJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String responseId = message.optString("responseId", null);
        // A reply to a Java call: its callback is removed and run, and a reply with an unknown id
        // is ignored.
        if (responseId != null) {
            WVJBResponseCallback responseCallback = responseCallbacks.remove(responseId);
            if (responseCallback != null) {
                responseCallback.callback(toJava(message.opt("responseData")));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        // Handed to the handler, which may call it later; a call queues a reply with responseId
        // set to the page's callbackId, and the page's script matches that reply to its waiting
        // callback.
        WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                // A call without callbackId wants no reply.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    if (data != null) {
                        response.put("responseData", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                queueMessage(response);
            }
        };
        // optString gives "" when handlerName is absent, and a name with no registered handler
        // drops the message, so its callback is never invoked.
        WVJBHandler handler = messageHandlers.get(message.optString("handlerName"));
        if (handler != null) {
            handler.request(toJava(message.opt("data")), responseCallback);
        }
    }

    private static Object toJava(Object jsonValue) {
        // Only a top-level JSONObject.NULL becomes Java null; NULL values nested inside objects or
        // arrays are left as they are.
        return jsonValue == JSONObject.NULL ? null : jsonValue;
    }

    private class JavascriptBridge {
        /**
         * Posting each message in turn keeps the page's send order on the main thread.
         */
        @JavascriptInterface
        public void notice(final String messageJSON) {
            // Called on a WebView thread; handlers touch views and the activity.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(messageJSON);
                }
            });
        }
    }

    /**
     * data is what the page's JSON parse produced: String, Number, Boolean, JSONObject, JSONArray
     * or null.
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
