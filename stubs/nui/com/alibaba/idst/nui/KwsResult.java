package com.alibaba.idst.nui;

/**
 * Stand-in for the Alibaba NUI speech SDK: a wake-word result (the stand-in reports none).
 */
public class KwsResult {
}
