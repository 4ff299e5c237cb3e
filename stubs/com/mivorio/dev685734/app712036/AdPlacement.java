package com.mivorio.dev685734.app712036;

/**
 * Stand-in for the ad network's placements, which is not rebuilt here.
 */
public class AdPlacement {
    public enum Type {
        CONTENT
    }
}
