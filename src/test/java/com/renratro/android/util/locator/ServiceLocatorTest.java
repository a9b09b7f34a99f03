package com.renratro.android.util.locator;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    public interface Greeter {
    }

    public interface Unbound {
    }

    public static class PlainGreeter implements Greeter {
    }

    public abstract static class AbstractGreeter implements Greeter {
    }

    @Test
    public void boundImplementationIsCreatedOnceAndShared() {
        ImplementationRegistry.getInstance().register(Greeter.class, PlainGreeter.class);

        Greeter greeter = InstanceRegistry.getInstance().get(Greeter.class);

        assertTrue(greeter instanceof PlainGreeter);
        assertSame(greeter, InstanceRegistry.getInstance().get(Greeter.class));
    }

    @Test
    public void unboundOrAbstractTypesAreRefused() {
        assertNull(ImplementationRegistry.getInstance().resolveImplementation(Unbound.class, null));
        assertThrows(() -> ImplementationRegistry.getInstance().getImplementationClass(Unbound.class));
        assertThrows(() -> ImplementationRegistry.getInstance().register(Greeter.class, AbstractGreeter.class));
    }

    private static void assertThrows(Runnable call) {
        org.junit.Assert.assertThrows(IllegalArgumentException.class, call::run);
    }
}
