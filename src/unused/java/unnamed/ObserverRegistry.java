/*
 * Indexes observer handlers by lifecycle event and calls them by reflection. The constructor keeps
 * the handler-to-event map it is given and inverts it into methodsByEvent, which holds one list of
 * handlers per event. dispatch takes one such list and invokes each handler's Method on the
 * target. The arguments passed depend on the handler's callType.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverRegistry {
    public final HashMap eventByMethod;
    public final HashMap methodsByEvent = new HashMap();

    public ObserverRegistry(HashMap map) {
        eventByMethod = map;
        Set entries = map.entrySet();

        Iterator eventIterator = entries.iterator();
        while (eventIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) eventIterator.next();

            LifecycleEvent event = (LifecycleEvent) entry.getValue();
            // A list is created the first time an event appears. Handlers are added in HashMap
            // iteration order, which is unspecified.
            List methodList = (List) methodsByEvent.get(event);
            if (methodList == null) {
                methodList = new ArrayList();
                methodsByEvent.put(event, methodList);
            }
            methodList.add((ObserverHandler) entry.getKey());
        }
    }

    // Calls the handlers in reverse order, passing the arguments each call type expects.
    public static void dispatch(List handlers, LifecycleSource owner, LifecycleEvent event, Object target) {
        if (handlers != null) {
            // The loop runs from the last index down to 0, so handlers run in the reverse order of
            // their list. A null list dispatches nothing.
            for (int i = handlers.size() - 1; i >= 0; i--) {
                ObserverHandler handler = (ObserverHandler) handlers.get(i);
                Method method = handler.method;
                try {
                    int callType = handler.callType;
                    // callType 0 invokes with no arguments, 1 with the owner, and 2 with the owner
                    // and the event. Any other value skips the handler without an error.
                    if (callType != 0) {
                        if (callType != 1) {
                            if (callType == 2) {
                                method.invoke(target, owner, event);
                            }
                        } else {
                            method.invoke(target, owner);
                        }
                    } else {
                        method.invoke(target, (Object[]) null);
                    }
                } catch (InvocationTargetException e) {
                    // The exception thrown inside the observer method becomes the cause, while
                    // access failures are wrapped directly.
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
