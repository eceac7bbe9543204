/*
 * Base for API parameters that carry credentials: each constructor call copies the shared sdk's
 * current token and user id, plus the configured app key, into public fields.
 */
package tech.telvelia.appsdk.modle.api;

import tech.telvelia.appsdk.http.HttpConfig;

public abstract class TokenParam<T extends ApiModel> extends ApiParam<T> {
    public String token;
    public String userId;
    public String appkey;

    public TokenParam() {
        super();
        this.token = sdk.getToken();
        this.userId = sdk.getUserId();
        this.appkey = HttpConfig.APPKEY;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

}
