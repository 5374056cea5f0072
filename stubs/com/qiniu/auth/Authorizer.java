package com.qiniu.auth;

/**
 * Stand-in for the Authorizer of Qiniu's old Android SDK (com.qiniu.auth), which no registry
 * serves: it carries the upload token.
 */
public class Authorizer {

    private String uploadToken;

    public void setUploadToken(String token) {
        uploadToken = token;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}
