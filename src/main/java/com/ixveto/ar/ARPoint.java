/*
 * Holds a coordinate array, a texture index and an integer time, with the two-argument constructor
 * setting time to 0. The array reference is stored and returned as given, so every holder shares
 * and can change the same floats.
 */
package com.ixveto.ar;

public class ARPoint {

    private float[] xyz;
    private final int textureIndex;
    private final int time;

    public ARPoint(float[] cCoords, int textureIndex) {
        this.xyz = cCoords;
        this.textureIndex = textureIndex;
        time = 0;
    }

    public ARPoint(float[] cCoords, int textureIndex, int time) {
        this.xyz = cCoords;
        this.textureIndex = textureIndex;
        this.time = time;
    }

    public float[] getXyz() {
        return xyz;
    }

    public int getTextureIndex() {
        return textureIndex;
    }

    public int getTime() {
        return time;
    }
}
