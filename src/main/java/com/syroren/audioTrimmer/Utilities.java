package com.syroren.audioTrimmer;

public class Utilities {

    /**
     * Converts seconds to the index of the nearest MP3 frame.
     */
    public static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
        // E.g. 10 s at 44100 Hz and 1152 samples per frame: 382.8, so frame 383.
        return (int) Math.round(seconds * sampleRate / samplesPerFrame);
    }
}
