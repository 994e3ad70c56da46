package com.garsatix.android;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app under test (robolectric.properties names it). After each test it drops what the
 * process-wide libraries still hold of that test's application: EventBus's default bus with the
 * screens subscribed to it, and Glide.
 */
public class TestAppContext extends AppContext implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Glide.tearDown();
    }
}
