/*
 * Checks that Retrofit services built from both shared clients send their requests to the
 * TestServer and deliver answers as Resource objects through LiveData. HttpClient and
 * RetrofitManager are each given a different outside host, yet the test expects both requests at
 * the local server. Each call is primed with an answer and then observed until a value arrives. A
 * 200 JSON body must give a successful Resource with parsed data. A 503 answer must give one that
 * is not a success.
 */
package com.elnoren.library.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.mobile.TestServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Retrofit services on the shared client: the server setting takes their requests, answers come as Resources. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Rule
    public TestServer server = new TestServer();

    interface CourseApi {
        @GET("apis/course/info")
        LiveData<Resource<JsonObject>> info(@Query("courseId") String courseId);
    }

    @Test
    public void servicesGiveResourcesFromTheSetServer() {
        server.answer("/apis/course/info", "{\"name\":\"Optics\"}");
        // The request must reach the test server with the query built from the @Query parameter,
        // as the path assertion below checks.
        Resource<JsonObject> ok = observe(HttpClient.getInstance().baseUrl("http://learn.example/").create(CourseApi.class).info("c7"));
        assertTrue(ok.isSuccess());
        assertEquals("Optics", ok.data.get("name").getAsString());
        assertEquals("/apis/course/info?courseId=c7", server.take("/apis/course/info").getPath());

        server.answer("/apis/course/info", new MockResponse().setResponseCode(503));
        assertFalse(observe(RetrofitManager.getInstance().getRetrofit("http://apps.example/").create(CourseApi.class).info("c8")).isSuccess());
        // The 503 request is recorded under the same prefix as the first one, so the count is 2.
        assertEquals(2, server.requests("/apis/course/info").size());
    }

    /**
     * Observes forever and pumps the main looper through TestServer.waitFor until the first
     * Resource arrives, failing after 10 s; a null delivery would never end the wait.
     */
    private static <T> Resource<T> observe(LiveData<Resource<T>> live) {
        // A one-element array lets the anonymous observer hand back the value, since it can only
        // capture final locals.
        final Object[] got = new Object[1];
        live.observeForever(new Observer<Resource<T>>() {
            public void onChanged(Resource<T> resource) {
                got[0] = resource;
            }
        });
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        // Unchecked cast; the observer only ever stores Resource<T> values.
        return (Resource<T>) got[0];
    }
}
