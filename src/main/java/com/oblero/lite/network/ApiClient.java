package com.oblero.lite.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds one Retrofit, built by the first getClient or getClientListClient call. Later calls
 * return it as built, whatever their arguments, until resetApiClient drops it; so callers reset
 * before every call that needs their own base URL and headers.
 *
 * Headers of every request: "Authorization: Bearer token" for the session token (isGlobalCall
 * false, token not empty), or "GlobalToken: token" for the company directory (isGlobalCall true);
 * "IMEI" and "AssemblyId" always; "IdToken", the Google ID token, only from getClientListClient
 * and only when not empty.
 */
public class ApiClient {

    /**
     * The one format of java.util.Date fields in requests and replies.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Callbacks run on the main thread, as Retrofit does by default only on a device.
     */
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl, String authToken, String imei, boolean isGlobalCall, int assemblyId) {
        return getClientListClient(baseUrl, authToken, imei, isGlobalCall, assemblyId, "");
    }

    /**
     * The paths of EmployeeApi are relative to baseUrl, so a baseUrl with a path must end with "/".
     */
    public static Retrofit getClientListClient(final String baseUrl, final String authToken, final String imei,
                                               final boolean isGlobalCall, final int assemblyId, final String idToken) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder()
                                .header("IMEI", imei)
                                .header("AssemblyId", String.valueOf(assemblyId));
                        if (isGlobalCall) {
                            request.header("GlobalToken", authToken);
                        } else if (authToken != null && !authToken.isEmpty()) {
                            request.header("Authorization", "Bearer " + authToken);
                        }
                        if (!idToken.isEmpty()) {
                            request.header("IdToken", idToken);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat(DATE_FORMAT).create()))
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }

    public static void resetApiClient() {
        retrofit = null;
    }
}
