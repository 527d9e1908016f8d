package com.drarevan.pumpkii.mvp.model.data;

/**
 * A point on the screen, in pixels.
 */
public class Location {
    private final float x;
    private final float y;

    public Location(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
