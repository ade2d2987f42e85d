/*
 * Defines the error codes and message templates that the protector stages report. Each constant
 * carries a message whose {} placeholders are filled, in order, by the arguments passed with it,
 * for example to a StageException.
 */
package com.evsarex.protector.stage.fieldprotector;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.GenerateResourceBundle;

@GenerateResourceBundle
public enum Errors implements ErrorCode {
    PROTECTOR_0001("Protector '{}' doesn't support type {} of field '{}'"),
    PROTECTOR_0002("Applying rule on field {} failed: {}"),
    PROTECTOR_0003("Can't instantiate protector {}: {}"),
    PROTECTOR_0004("Unknown field selection criteria: {}"),
    PROTECTOR_0005("This protector can't protect type {}"),
    PROTECTOR_0006("This protector encountered an unsupported field type"),
    PROTECTOR_0007("Unsupported algorithm: {}"),
    PROTECTOR_0008("Unsupported String Date format {}"),
    PROTECTOR_0009("Invalid value {} for type {}: {}"),
    PROTECTOR_1000("Input field '{}' is not of expected category {}"),
    PROTECTOR_2000("Duplicate mask for length: {}"),
    PROTECTOR_2001("Missing mask for length: {}"),
    PROTECTOR_3000("Lower bound {} must be less than upper bound {}")
    ;

    private final String msg;

    Errors(String msg) {
        this.msg = msg;
    }

    @Override
    public String getCode() {
        // The code is the constant's own name, so renaming a constant changes the code that is
        // reported.
        return name();
    }

    @Override
    public String getMessage() {
        return msg;
    }

}
