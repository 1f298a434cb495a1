// Stand-in for the Weibo SDK's Oauth2AccessToken: only the token string, which the app keeps in
// its preferences (AccessTokenKeeper); offline it is "" (never null, since the caller passes it on).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String token = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
