/*
 * Serializable status with a code and a message; the code is -1 unless something sets it.
 */
package com.torsarex.app.frameworklib.net.data;

import java.io.Serializable;

public class ResultStatus implements Serializable {

    private int code = -1;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return message;
    }
}
