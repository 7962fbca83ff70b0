/*
 * Stand-in for the Alibaba NUI speech SDK: a wake-word result (the stand-in reports none).
 */
package com.alibaba.idst.nui;

public class KwsResult {
}
