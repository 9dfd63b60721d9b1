package com.draritia.cloud.pangu.common.model.vo;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

// The envelope that pangu services answer
@Data
public class R<T> {
    private boolean success;
    private T data;
    private Map<String, String> msgs = new HashMap<>();
}
