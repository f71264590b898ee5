package com.renvozo.behaviorhooks;

/**
 * Listener for a hooked behaviour, registered through Config.Builder.addListener.
 */
public interface IBehaviorListener {
}
