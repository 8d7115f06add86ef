/*
 * A message list item reporting data type 15, with a message type, creation time, description and
 * a nested Content. Content holds several shapes at once, a User and a Food, a text, and flat user
 * fields, so which of them are set depends on the message; unset ones stay null or false.
 */
package com.netease.prpr.data.bean;

import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.User;

public class MessageBean extends BaseBean {
    private int messageType;
    private long createDate;
    private String description;
    private Content content;

    public MessageBean() {
        getAdapterInfo().setRcvDataType(15);
    }

    public int getMessageType() {
        return messageType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private User user;
        private Food food;
        private String desc;
        private String userId;
        private String nick;
        private String avatar;
        /**
         * hasFollowed is the only Content field with a setter, so it is the one value that can
         * change after filling.
         */
        private boolean hasFollowed;

        public User getUser() {
            return user;
        }

        public Food getFood() {
            return food;
        }

        public String getDesc() {
            return desc;
        }

        public String getUserId() {
            return userId;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isHasFollowed() {
            return hasFollowed;
        }

        public void setHasFollowed(boolean hasFollowed) {
            this.hasFollowed = hasFollowed;
        }
    }
}
