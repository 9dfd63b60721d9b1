/*
 * Decodes Feign responses that wrap their payload in an R envelope. The body is read as UTF-8 text
 * and parsed into R with fastjson. On success, R's data is converted by the injected Jackson
 * ObjectMapper into the method's declared return type. A non-200 status, a missing body or a
 * failed R raises NormalPanguException instead of returning a value.
 */
package com.draritia.cloud.pangu.rpc.feign;

import com.alibaba.fastjson.JSONObject;
import com.draritia.cloud.pangu.common.exception.NormalPanguException;
import com.draritia.cloud.pangu.common.model.vo.R;
import com.draritia.cloud.pangu.rpc.common.message.FeignErrorMessage;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import feign.FeignException;
import feign.Response;
import feign.Util;
import feign.codec.DecodeException;
import feign.codec.Decoder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class RDecoder implements Decoder {
    private final ObjectMapper objectMapper;

    public RDecoder(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @Override
    public Object decode(Response response, Type type)
            throws IOException, DecodeException, FeignException {
        if (response.status() != 200) throw new NormalPanguException(FeignErrorMessage.E_FEIGN_INVOKE_ERROR);
        Response.Body body = response.body();
        if (body == null) throw new NormalPanguException(FeignErrorMessage.E_FEIGN_BODY_EMPTY);
        String bodyStr = Util.toString(body.asReader(Util.UTF_8));
        R<?> r = JSONObject.parseObject(bodyStr, R.class);
        if (r.isSuccess()) {
            JavaType javaType = TypeFactory.defaultInstance().constructType(type);
            // convertValue rebinds the untyped data from fastjson to the full generic type, such
            // as List<Foo>.
            return objectMapper.convertValue(r.getData(), javaType);
        }
        if (r.getMsgs().isEmpty()) throw new NormalPanguException(FeignErrorMessage.E_FEIGN_INVOKE_RESULT_FAIL);
        // Only the first msgs entry is used, with its key as the error code and its value as the
        // single message argument.
        Map.Entry<String, String> entry = r.getMsgs().entrySet().iterator().next();
        throw new NormalPanguException(entry.getKey(), new String[]{entry.getValue()});
    }
}
