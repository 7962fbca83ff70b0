package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent UGC recorder's parts list: each pause or stop closes one part. The
 * paths name the parts; no file is written behind them.
 */
public class TXUGCPartsManager {
    private final List<String> paths = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();

    void addPart(long durationMs) {
        paths.add("part_" + (paths.size() + 1) + ".mp4");
        durations.add(durationMs);
    }

    public List<String> getPartsPathList() {
        return new ArrayList<>(paths);
    }

    public int getDuration() {
        long sum = 0;
        for (Long d : durations) sum += d;
        return (int) sum;
    }

    public void deleteAllParts() {
        paths.clear();
        durations.clear();
    }
}
