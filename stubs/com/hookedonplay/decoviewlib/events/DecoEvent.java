// Stand-in for the unserved DecoView library: DecoEvent.
// This is a stand-in: a request to move one series to a value, after a delay, over a duration.
package com.hookedonplay.decoviewlib.events;

/**
 * In this stub an event only moves a series; unset, its index is 0, delay 0 and duration 1000 ms.
 */
public class DecoEvent {

    private final float endValue;
    private final int index;
    private final long delay;
    private final long duration;

    private DecoEvent(Builder builder) {
        endValue = builder.endValue;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
    }

    public float getEndValue() {
        return endValue;
    }

    public int getIndex() {
        return index;
    }

    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {

        private final float endValue;
        private int index;
        private long delay;
        private long duration = 1000;

        public Builder(float endValue) {
            this.endValue = endValue;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
