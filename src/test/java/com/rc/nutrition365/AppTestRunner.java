package com.rc.nutrition365;

import android.os.Looper;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric's runner with the server replacement (package server, in stubs/) left to the JVM's
 * own class loader, so that all tests talk to one server and can read its store; and with
 * DialogManager's nested {@code Looper.loop()} run as on a device (see {@link ModalLoop}).
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server")
                // calls are intercepted only inside instrumented classes
                .addInstrumentedClass("com.rc.nutrition365.dialog.DialogManager")
                .build();
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        Collection<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ModalLoop());
        return interceptors;
    }

    /**
     * DialogManager shows a modal dialog and then runs {@code Looper.loop()} until the dialog's
     * dismissal throws; on a device that ends the nested loop. Robolectric's paused main looper
     * would catch that exception and park, so the call runs {@link App#runModal()} instead. The
     * framework's own loops (a HandlerThread's, as the AMap library starts) are instrumented too
     * when Robolectric instruments android-all itself: off the main thread they run as written.
     * Robolectric creates this class again inside the sandbox: public, with a public constructor.
     */
    public static class ModalLoop extends Interceptor {

        public ModalLoop() {
            super(new MethodRef("android.os.Looper", "loop"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            return (theClass, value, params) -> {
                loop();
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(ModalLoop.class, "loop", MethodType.methodType(void.class));
        }

        public static void loop() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                App.runModal();
            } else {
                Looper.loop();
            }
        }
    }
}
