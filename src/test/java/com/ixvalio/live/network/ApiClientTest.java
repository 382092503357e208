package com.ixvalio.live.network;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final String defaultHost = ApiClient.host;

    @After
    public void tearDown() {
        ApiClient.host = defaultHost;
    }

    @Test
    public void namedHostsGoToTheSettingWithTheirPath() {
        ApiClient.host = "http://127.0.0.1:9123";

        assertEquals("http://127.0.0.1:9123/api/v2/",
                ApiClient.get("https://api.quizapp.example/api/v2/").baseUrl().toString());
        assertEquals("http://127.0.0.1:9123/api/json/utc/",
                ApiClient.get("http://worldclockapi.com/api/json/utc/", 10000L).baseUrl().toString());
    }
}
