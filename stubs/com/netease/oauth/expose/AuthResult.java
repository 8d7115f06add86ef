// Stand-in for the sign-in SDK's authorization result: the channel's user id and access token, which the app
// then sends to its own server to log in.
package com.netease.oauth.expose;

public class AuthResult {

    private final AuthConfig.AuthChannel channel;
    private final String id;
    private final String token;

    public AuthResult(AuthConfig.AuthChannel channel, String id, String token) {
        this.channel = channel;
        this.id = id;
        this.token = token;
    }

    public AuthConfig.AuthChannel getChannel() {
        return channel;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
