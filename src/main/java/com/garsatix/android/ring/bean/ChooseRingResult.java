package com.garsatix.android.ring.bean;

/**
 * The ring row a tap selected, posted with event 31. position is -1 when the tap stopped the
 * playing row.
 */
public class ChooseRingResult {

    private final int position;
    private final String name;
    private final String audioUrl;

    public ChooseRingResult(int position, String name, String audioUrl) {
        this.position = position;
        this.name = name;
        this.audioUrl = audioUrl;
    }

    public int getPosition() {
        return position;
    }
}
