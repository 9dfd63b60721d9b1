/*
 * Starts a Spring Boot context aimed at the pangu base URL in the first argument, then calls each
 * remaining path through the Feign client and prints its result or its exception. A per-thread
 * context map is set before the calls; ExampleApplicationTest shows which entries reach the
 * request as headers.
 */
package com.draritia.cloud.pangu.rpc.example;

import com.draritia.cloud.pangu.common.util.ThreadLocalUtil;

import java.util.Arrays;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

// Example service: args are a pangu service's base URL, then the paths to call
@SpringBootApplication(scanBasePackages = "com.draritia.cloud.pangu.rpc")
@EnableFeignClients
public class ExampleApplication {
    @FeignClient(name = "pangu", url = "${pangu.url}")
    public interface PanguClient {
        @GetMapping("/{path}")
        Object get(@PathVariable("path") String path);
    }

    public static void main(String[] args) {
        // args[0] is required, and the try block closes the context once every path has been
        // called.
        try (var context = SpringApplication.run(ExampleApplication.class, "--pangu.url=" + args[0])) {
            var client = context.getBean(PanguClient.class);
            ThreadLocalUtil.set(Map.of("pangu-user", "li", "cookie", "session=1", "locale", "zh"));
            for (String path : Arrays.copyOfRange(args, 1, args.length)) {
                try {
                    System.out.println(path + " " + client.get(path));
                } catch (RuntimeException e) {
                    // A failing path is printed and the loop goes on to the next path.
                    System.out.println(path + " " + e);
                }
            }
        }
    }
}
