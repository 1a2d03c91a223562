package com.cyriren.passwifi.model;

/**
 * Look of the floating network monitor, stored as JSON by Gson.
 * modeLayout: 0 horizontal, else vertical; position: corner index; color: index into the colour
 * choices; size: text size step (4 is the default).
 */
public class MonitorSetting {
    private int modeLayout;
    private int position;
    private int color;
    private int size;

    public int getModeLayout() {
        return modeLayout;
    }

    public void setModeLayout(int modeLayout) {
        this.modeLayout = modeLayout;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
