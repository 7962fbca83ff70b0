/* Stand-in for the ad SDK (plain, not rebuilt): init succeeds, every ad load reports no fill. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
