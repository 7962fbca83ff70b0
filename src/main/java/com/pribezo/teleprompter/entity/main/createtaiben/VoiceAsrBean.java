/*
 * Maps one speech recognition message: payload holds a sentence's number and its recognized text.
 * toString renders both on one line, e.g. PayloadBean{index=2, result='hi'}.
 */
package com.pribezo.teleprompter.entity.main.createtaiben;

/**
 * 语音识别结果
 */
public class VoiceAsrBean {
    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean {
        private int index; //句子序号
        private String result; //识别文字

        public int getIndex() {
            return index;
        }

        public String getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "PayloadBean{index=" + index + ", result='" + result + "'}";
        }
    }
}
