/*
 * Stand-in for the Tencent UGC recorder's parts list: each pause or stop closes one part, kept as
 * its duration; no file is written behind it.
 */
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<Long> durations = new ArrayList<>();

    void addPart(long durationMs) {
        durations.add(durationMs);
    }

    int getDuration() {
        long sum = 0;
        for (Long d : durations) sum += d;
        return (int) sum;
    }

    public void deleteAllParts() {
        durations.clear();
    }
}
