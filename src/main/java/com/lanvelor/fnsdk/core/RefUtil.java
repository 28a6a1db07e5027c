package com.lanvelor.fnsdk.core;

import java.lang.reflect.Method;

public class RefUtil {

    /** Calls the static method name(types) of cls with args; null types and args mean none. */
    public static Object invokeStatic(Class<?> cls, String name, Class<?>[] types, Object[] args) throws Exception {
        // getDeclaredMethod finds only methods declared on cls itself, not inherited ones.
        Method m = cls.getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
        // Lets private methods be called as well.
        m.setAccessible(true);
        return m.invoke(null, args == null ? new Object[0] : args);
    }
}
