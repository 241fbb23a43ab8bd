/*
 * Each baseUrl call returns a new instance, leaving the shared one with a null base URL; create
 * then builds a Retrofit for that URL through HttpClientManager.
 */
package com.elnoren.library.network;

/** Builds Retrofit services: HttpClient.getInstance().baseUrl(url).create(Api.class). */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient(null);

    private final String baseUrl;

    private HttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public HttpClient baseUrl(String baseUrl) {
        return new HttpClient(baseUrl);
    }

    public <T> T create(Class<T> service) {
        return HttpClientManager.getInstance().getRetrofit(baseUrl).create(service);
    }
}
