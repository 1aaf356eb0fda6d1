package com.calnevio.bean;

/**
 * Result of one service call: result says success, code gives the failure cause (see ErrorCode)
 * and data holds the answer on success or the failure text otherwise.
 */
public class ResultObject {
    public boolean result;
    public Integer code;
    public Object data;

    @Override
    public String toString() {
        return "ResultObject [result=" + result + ", code=" + code + ", data=" + data + "]";
    }
}
