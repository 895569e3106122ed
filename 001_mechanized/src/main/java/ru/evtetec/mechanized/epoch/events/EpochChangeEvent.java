package ru.evtetec.mechanized.epoch.events;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Base class for epoch change events.
 */
public class EpochChangeEvent extends Event {
    /**
     * Both values are stored exactly as passed; nothing here requires newEpoch to be greater than
     * oldEpoch.
     */
    private final int oldEpoch;
    private final int newEpoch;

    public EpochChangeEvent(int oldEpoch, int newEpoch) {
        this.oldEpoch = oldEpoch;
        this.newEpoch = newEpoch;
    }

    public int getOldEpoch() { return oldEpoch; }
    public int getNewEpoch() { return newEpoch; }

    /**
     * Fired before the epoch change takes place.
     * This event is cancelable.
     */
    public static class Pre extends EpochChangeEvent implements ICancellableEvent {
        /**
         * Listeners may cancel this event through ICancellableEvent. Post carries the same epoch
         * pair and cannot be cancelled.
         */
        public Pre(int oldEpoch, int newEpoch) {
            super(oldEpoch, newEpoch);
        }
    }

    /**
     * Fired after the epoch change has finished.
     */
    public static class Post extends EpochChangeEvent {
        public Post(int oldEpoch, int newEpoch) {
            super(oldEpoch, newEpoch);
        }
    }
}
