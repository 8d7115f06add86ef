/*
 * A push payload: an int type, a long timestamp and a nested message with title, alert and
 * summary. All fields are read-only; a missing message leaves getMessage null, so callers must
 * check before reading its text.
 */
package com.netease.prpr.data.bean.businessbean;

public class PushBaseMessage {
    private int type;
    private long timestamp;
    private PushMessage message;

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public PushMessage getMessage() {
        return message;
    }

    public static class PushMessage {
        private String title;
        private String alert;
        private String summary;

        public String getTitle() {
            return title;
        }

        public String getAlert() {
            return alert;
        }

        public String getSummary() {
            return summary;
        }
    }
}
