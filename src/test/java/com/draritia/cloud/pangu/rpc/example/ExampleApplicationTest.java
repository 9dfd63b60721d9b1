/*
 * Runs ExampleApplication against a local HttpServer to check the Feign setup end to end: /user
 * answers a success envelope and records the request headers, and any other path answers 503. The
 * test expects data unwrapped from the envelope, only pangu-user and cookie sent from the thread
 * context, and a busy path tried three times before failing.
 */
package com.draritia.cloud.pangu.rpc.example;

import static org.junit.jupiter.api.Assertions.*;

import com.draritia.cloud.pangu.common.util.ThreadLocalUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import feign.RetryableException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;

class ExampleApplicationTest {
    private Headers userHeaders;
    private int busyCalls;

    @Test
    void callsThroughFeignConfig() throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build pangu.url.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"success\":true,\"data\":{\"name\":\"li\"}}".getBytes();
            if (exchange.getRequestURI().getPath().equals("/user")) {
                userHeaders = exchange.getRequestHeaders();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                busyCalls++;
                // Retry-After 0 lets retries follow at once, and length -1 sends no body.
                exchange.getResponseHeaders().add("Retry-After", "0");
                exchange.sendResponseHeaders(503, -1);
            }
            exchange.close();
        });
        server.start();
        try (var context = SpringApplication.run(ExampleApplication.class,
                "--pangu.url=http://localhost:" + server.getAddress().getPort())) {
            var client = context.getBean(ExampleApplication.PanguClient.class);
            // Set on the test thread before the calls; locale and the Integer pangu-id are both
            // expected to stay off the request.
            ThreadLocalUtil.set(Map.of("pangu-user", "li", "cookie", "session=1", "locale", "zh", "pangu-id", 7));
            assertEquals(Map.of("name", "li"), client.get("user"));
            assertEquals("li", userHeaders.getFirst("pangu-user"));
            assertEquals("session=1", userHeaders.getFirst("cookie"));
            assertNull(userHeaders.getFirst("locale"));
            assertNull(userHeaders.getFirst("pangu-id"));

            assertThrows(RetryableException.class, () -> client.get("busy"));
            // Three hits on /busy mean the call was attempted three times before
            // RetryableException.
            assertEquals(3, busyCalls);
        } finally {
            server.stop(0);
        }
    }
}
