/*
 * Error codes for failed remote Feign calls, each carrying a fixed message that message() returns
 * through the ErrorMessage interface.
 */
package com.draritia.cloud.pangu.rpc.common.message;

import com.draritia.cloud.pangu.common.message.ErrorMessage;

public enum FeignErrorMessage implements ErrorMessage {
    E_FEIGN_INVOKE_ERROR("feign接口调用异常"),
    E_FEIGN_INVOKE_RESULT_FAIL("feign接口返回失败"),
    E_FEIGN_BODY_EMPTY("feign接口返回结果为空"),
    E_FEIGN_BODY_NOT_STRING("feign接口返回结果类型错误"),
    E_FEIGN_BODY_JSON_PARSE_ERROR("feign接口返回结果解析失败"),
    E_FEIGN_DECODE_ERROR("rpc对象解析失败"),
    E_FEIGN_TYPE_ERROR("rpc返回对象格式有误");

    /**
     * Set once per constant by the constructor and returned unchanged by message().
     */
    private final String message;

    FeignErrorMessage(String message) {
        this.message = message;
    }

    @Override
    public String message() {
        return message;
    }
}
