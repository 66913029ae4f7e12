/*
 * Declares the Retrofit endpoints that obtain OAuth access tokens and register a device. Tokens
 * can come from a password, an assertion, an authorization code, a refresh token or an external
 * provider. Fixed grant parameters are written into the path's query string, and credentials
 * travel as form-encoded fields. Most token calls return RxJava Observables, provider login
 * returns a Single, and refresh and device registration return plain Calls that the caller must
 * execute or enqueue itself.
 */
package com.talnemex.common.api.auth;

import com.talnemex.common.api.auth.device.Device;
import com.talnemex.common.api.auth.items.DeviceToken;
import com.talnemex.common.api.response.OneItemResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.Single;

@Deprecated
public interface RestApiAuthInterface {
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=password")
    Observable<AccessTokenResponse> authorize (@Field("username") String login,
                                               @Field("password") String password,
                                               @Field("client_id") String clientId,
                                               @Field("client_secret") String clientSecret);

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=same_account")
    Observable<AccessTokenResponse> switchUser (@QueryMap Map<String, String> fields, @Field("user_id") String userId,
                             @Field("client_id") String clientId,
                             @Field("client_secret") String clientSecret,
                             @Field("assertion") String assertion);

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=msisdn")
    Observable<AccessTokenResponse> authorizeByToken (@Field("client_id") String clientId,
                                                      @Field("client_secret") String clientSecret,
                                                      @Field("assertion") String assertion,
                                                      @Field("user_id") String userId);

    /**
     * The redirect URI is the standard OAuth out-of-band value, so the code is exchanged directly
     * and no redirect endpoint receives it.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=authorization_code&redirect_uri=urn:ietf:wg:oauth:2.0:oob")
    Observable<AccessTokenResponse> authorizeByCode(@Field("client_id") String clientId,
                                                    @Field("client_secret") String clientSecret,
                                                    @Field("code") String confirmationCode);

    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller executes it
     * synchronously or enqueues it.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=refresh_token")
    Call<AccessTokenResponse> refreshAccessToken (@Field("client_id") String clientId,
                                                  @Field("client_secret") String clientSecret,
                                                  @Field("refresh_token") String refreshToken);

    /**
     * Not form-encoded: the Device object is serialized as the request body by the converter
     * configured on the Retrofit instance.
     */
    @POST("/v1/devices.json")
    Call<OneItemResponse<DeviceToken>> registerDevice (@Body Device deviceData);

    @FormUrlEncoded
    @POST
    Single<AccessTokenResponse> authorizeByProvider(@Url String pathSegment,
                                                    @Field("client_id") String clientId,
                                                    @Field("client_secret") String clientSecret,
                                                    @Field("grant_type") String grantType,
                                                    @Field("assertion_type") String providerName);
}
