/*
 * Unchecked exception whose message is either an error message's text or a code followed by its
 * arguments, space-joined.
 */
package com.draritia.cloud.pangu.common.exception;

import com.draritia.cloud.pangu.common.message.ErrorMessage;

public class NormalPanguException extends RuntimeException {
    public NormalPanguException(ErrorMessage errorMessage) {
        super(errorMessage.message());
    }

    public NormalPanguException(String code, String[] args) {
        super(code + " " + String.join(" ", args));
    }
}
