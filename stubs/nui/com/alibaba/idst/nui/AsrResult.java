package com.alibaba.idst.nui;

/**
 * Stand-in for the Alibaba NUI speech SDK: a recognition result, its JSON text in asrResult.
 */
public class AsrResult {
    public boolean finish;
    public int resultCode;
    public String asrResult;

    public AsrResult(String asrResult, boolean finish) {
        this.asrResult = asrResult;
        this.finish = finish;
    }
}
