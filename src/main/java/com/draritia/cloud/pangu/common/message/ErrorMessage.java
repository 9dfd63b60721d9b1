/*
 * Contract for anything that supplies error text for NormalPanguException.
 */
package com.draritia.cloud.pangu.common.message;

public interface ErrorMessage {
    String message();
}
