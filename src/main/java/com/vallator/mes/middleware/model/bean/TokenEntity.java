package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Answer of the authorize calls. Stored as JSON in pref ACCESS_TOKEN and read back for the
 * Authorization header ("tokenType accessToken").
 */
public class TokenEntity extends BaseEntity {
    /**
     * The header value joins tokenType, a space and accessToken, e.g. "Bearer abc".
     */
    public String accessToken;
    public String tokenType;
    /**
     * Server's reason when no token was issued.
     */
    public String error;
    public AccountInfo userInfo;
    /**
     * Server time in milliseconds, used to work out the clock offset.
     */
    public long currentTime;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }
}
