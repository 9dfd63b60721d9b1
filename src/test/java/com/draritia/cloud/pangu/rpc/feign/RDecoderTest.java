/*
 * Checks the decoder from FeignConfig on its own, built with a plain ObjectMapper and fed
 * hand-made Responses. A success envelope must give its data converted to the requested type, and
 * each failure shape must end as a NormalPanguException carrying a fixed message or the code and
 * text from msgs.
 */
package com.draritia.cloud.pangu.rpc.feign;

import static org.junit.jupiter.api.Assertions.*;

import com.draritia.cloud.pangu.common.exception.NormalPanguException;
import com.draritia.cloud.pangu.rpc.config.FeignConfig;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import feign.Request;
import feign.Response;
import feign.Util;
import feign.codec.Decoder;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RDecoderTest {
    record User(String name, int age) {
    }

    private final Decoder decoder = new FeignConfig().feignDecoder(new ObjectMapper());

    private static Response response(int status, String body) {
        return Response.builder().status(status).body(body, Util.UTF_8)
                .request(Request.create(Request.HttpMethod.GET, "/", Map.of(), null, Util.UTF_8, null)).build();
    }

    /**
     * Decodes against Object.class and returns the message of the exception the decoder must
     * throw.
     */
    private String failure(int status, String body) {
        return assertThrows(NormalPanguException.class, () -> decoder.decode(response(status, body), Object.class)).getMessage();
    }

    @Test
    void decodesSuccessfulAnswerIntoDeclaredType() throws Exception {
        String body = "{\"success\":true,\"data\":[{\"name\":\"li\",\"age\":3}]}";
        // A generic List of User needs a Jackson collection type, so the data array becomes User
        // records.
        assertEquals(List.of(new User("li", 3)), decoder.decode(response(200, body),
                TypeFactory.defaultInstance().constructCollectionType(List.class, User.class)));
    }

    @Test
    void turnsFailuresIntoNormalPanguException() {
        // Status 201, not 200, already counts as a failed call.
        assertEquals("feign接口调用异常", failure(201, "{}"));
        assertEquals("feign接口返回结果为空", failure(200, null));
        // The single msgs entry gives code E_USER and argument no user, joined as E_USER no user.
        assertEquals("E_USER no user", failure(200, "{\"success\":false,\"msgs\":{\"E_USER\":\"no user\"}}"));
        assertEquals("feign接口返回失败", failure(200, "{\"success\":false}"));
    }
}
