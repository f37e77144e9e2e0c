/*
 * Runs GCMRegistrationService under Robolectric against a small in-process HTTP server that
 * records each body posted to /device_token. It then checks what the service leaves in the stats
 * SharedPreferences and what it sent. Each test builds the service with an intent, runs
 * handleIntent, then reads the preferences; the extras pingServer, offline and register pick the
 * path taken. The last test swaps in an InstanceID shadow whose getToken always throws.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceID;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class GCMRegistrationServiceTest {

    /**
     * CopyOnWriteArrayList because the server's handler adds from the server's own thread while
     * the test thread reads. JUnit makes a new test object per test, so the list starts empty each
     * time.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // base_url's port on this machine
        server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        // Replies 200 with length -1, meaning no body, which StatsManager treats as success since
        // it only checks the status code.
        server.createContext("/device_token", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) releases the port at once so the next test's @Before can bind the same port
        // again.
        server.stop(0);
    }

    /**
     * handleIntent runs the service's intent handling on the calling thread, so the preferences
     * are read only after that handling has returned.
     */
    private static SharedPreferences handle(Intent intent) {
        Robolectric.buildIntentService(GCMRegistrationService.class, intent).create().handleIntent();
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), GCMRegistrationService.class);
    }

    @Test
    public void registrationSavesTokenAndTellsServer() {
        SharedPreferences prefs = handle(intent().putExtra("pingServer", true));
        String token = prefs.getString("deviceToken", "");
        assertFalse(token.isEmpty());
        // The default is true, so this passes only if the service wrote false explicitly.
        assertFalse(prefs.getBoolean("deviceUnregistered", true));
        assertEquals(1, posted.size());
        // The body follows StatsManager's field order; the token can be compared unescaped because
        // the InstanceID used here builds it from hex digits, which URLEncoder leaves unchanged.
        assertEquals("app_id=companion-app&token=" + token, posted.get(0));
    }

    @Test
    public void offlineRegistrationDoesNotTellServer() {
        SharedPreferences prefs = handle(intent().putExtra("pingServer", true).putExtra("offline", true));
        assertFalse(prefs.getString("deviceToken", "").isEmpty());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void unregistrationClearsToken() {
        handle(intent());
        SharedPreferences prefs = handle(intent().putExtra("register", false));
        // The default here is null, so an empty string shows the key was written as empty rather
        // than removed.
        assertEquals("", prefs.getString("deviceToken", null));
        assertTrue(prefs.getBoolean("deviceUnregistered", false));
        assertTrue(posted.isEmpty());
    }

    /**
     * Robolectric shadow whose getToken always throws IOException, standing in for a token request
     * that fails.
     */
    @Implements(InstanceID.class)
    public static class FailingInstanceID {
        @Implementation
        protected String getToken(String authorizedEntity, String scope, android.os.Bundle extras) throws IOException {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the iid package so that the shadow
     * actually replaces InstanceID's method.
     */
    @Test
    @Config(shadows = FailingInstanceID.class, instrumentedPackages = "com.google.android.gms.iid")
    public void failedRegistrationSavesAndSendsNothing() {
        SharedPreferences prefs = handle(intent().putExtra("pingServer", true));
        // contains rather than getString: a failed registration must leave neither key written at
        // all.
        assertFalse(prefs.contains("deviceToken"));
        assertFalse(prefs.contains("deviceUnregistered"));
        assertTrue(posted.isEmpty());
    }
}
