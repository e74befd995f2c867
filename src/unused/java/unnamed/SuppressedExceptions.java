/*
 * Looks up Throwable's public addSuppressed(Throwable) method once by reflection and keeps it in
 * ADD_SUPPRESSED_METHOD, or null when no such method is found.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedExceptions {
    public static final Method ADD_SUPPRESSED_METHOD;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method method = null;
        for (Method candidate : methods) {
            if (ObjectUtils.areEqual(candidate.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = candidate.getParameterTypes();
                parameterTypes.getClass();
                // A method with the right name but other parameters resets the candidate to null
                // and the scan goes on.
                if (parameterTypes.length == 1 && ObjectUtils.areEqual(parameterTypes[0], Throwable.class)) {
                    method = candidate;
                    break;
                }
                method = null;
            }
        }
        ADD_SUPPRESSED_METHOD = method;
        for (Method candidate : methods) {
            if (ObjectUtils.areEqual(candidate.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
