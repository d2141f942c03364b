package com.melmelor.gpsspeedometernew;

/**
 * The trip: whether it runs, its time (ms), distance (metres) and top speed (m/s). SpeedFragment keeps it
 * as JSON; the callback is transient, so it stays out of the JSON.
 */
public class GPSModel {
    private boolean running;
    private boolean firstTime;
    private long time;
    private double distance;
    private float maxSpeed;
    private transient onGpsServiceUpdate onGpsServiceUpdate;

    public GPSModel(onGpsServiceUpdate onGpsServiceUpdate) {
        this.onGpsServiceUpdate = onGpsServiceUpdate;
    }

    public void setOnGpsServiceUpdate(onGpsServiceUpdate onGpsServiceUpdate) {
        this.onGpsServiceUpdate = onGpsServiceUpdate;
    }

    /** Tells the callback that the trip changed. */
    public void update() {
        onGpsServiceUpdate.update();
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** True from a start until the first fix after it, which adds no distance. */
    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getDistance() {
        return distance;
    }

    public void addDistance(double metres) {
        distance += metres;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    /** Keeps the higher of the top speed so far and this one. */
    public void recordSpeed(float speed) {
        maxSpeed = Math.max(maxSpeed, speed);
    }

    public interface onGpsServiceUpdate {
        void update();
    }
}
