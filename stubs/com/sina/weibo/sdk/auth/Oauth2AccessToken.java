// Stand-in for the Weibo SDK's Oauth2AccessToken: offline there is no sign-in, so the token is
// always "" (never null, since the caller passes it on straight away).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    public String getToken() {
        return "";
    }
}
