/*
 * Registers Spring beans that shape Feign client calls: retry policy, the default error decoder,
 * response decoding through RDecoder, basic logging, timeouts, and header propagation. RDecoder
 * receives the application's ObjectMapper, and the interceptor copies selected entries from
 * ThreadLocalUtil's per-thread map onto each outgoing request template.
 */
package com.draritia.cloud.pangu.rpc.config;

import com.draritia.cloud.pangu.common.util.ThreadLocalUtil;
import com.draritia.cloud.pangu.rpc.feign.RDecoder;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.Logger;
import feign.Request;
import feign.RequestInterceptor;
import feign.Retryer;
import feign.codec.Decoder;
import feign.codec.ErrorDecoder;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Slf4j
@Configuration
public class FeignConfig {
    @Bean
    @Primary
    public Retryer feignRetryer() {
        // Retries wait 100 ms at first and back off to at most 1000 ms between tries, and stop
        // after 3 attempts in total, counting the first call.
        return new Retryer.Default(100, TimeUnit.SECONDS.toMillis(1), 3);
    }

    @Bean
    public ErrorDecoder feignError() {
        return new ErrorDecoder.Default();
    }

    @Bean
    public Decoder feignDecoder(ObjectMapper objectMapper) {
        return new RDecoder(objectMapper);
    }

    @Bean
    public Logger.Level feignLoggerLevel() {
        return Logger.Level.BASIC;
    }

    @Bean
    public Request.Options options() {
        // Allows 5000 ms to connect and 7000 ms to read, and follows redirects.
        return new Request.Options(5000, TimeUnit.MILLISECONDS, 7000, TimeUnit.MILLISECONDS, true);
    }

    // Passes "pangu-*" and "cookie" values from the current thread context on as request headers
    @Bean
    RequestInterceptor requestInterceptor() {
        return requestTemplate -> {
            // With a null context map no headers are added, and entries whose value is not a
            // String are skipped even if the key matches.
            Optional.ofNullable(ThreadLocalUtil.get())
                    .ifPresent(map -> map
                            .entrySet()
                            .stream()
                            .filter(entry -> (entry.getKey().startsWith("pangu-") || entry.getKey().equals("cookie")) && (entry.getValue() instanceof String))
                            .forEach(entry -> requestTemplate.header(entry.getKey(), entry.getValue().toString()))
                    );
        };
    }
}
