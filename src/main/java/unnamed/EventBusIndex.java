package unnamed;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The subscriber index a push component hands to the app's EventBus (greenrobot's
 * SubscriberInfoIndex, for EventBus.builder().addIndex).
 */
public interface EventBusIndex extends SubscriberInfoIndex {
}
