// Stand-in under the short name the app imports for greenrobot EventBus's entry point (an unserved build of
// the bus); hands on to the served org.greenrobot.eventbus.EventBus, so subscribers and posters meet on the
// one default bus.
package unnamed;

import org.greenrobot.eventbus.EventBus;

public final class fse {

    private fse() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
