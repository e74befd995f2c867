/*
 * Decides, per class, how lifecycle callbacks are delivered, and caches the decision. Type 2 means
 * generated adapter constructors or inherited adapter lists are used. Type 1 means annotated
 * methods are handled by LifecycleMethodCache. Results go into two static maps. Supertypes are
 * resolved recursively first, so a subclass can reuse their adapter lists.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class ClassesInfoCache {
    /**
     * Maps a Class to its resolved type, 1 or 2, so each class is inspected once.
     */
    public static final HashMap callbackCache = new HashMap();
    /**
     * Maps a Class to its list of adapter constructors. There is an entry for every class resolved
     * as type 2, because each path puts into this map before setting type 2.
     */
    public static final HashMap handlersCache = new HashMap();

    public static void createInstance(Constructor constructor, Object object) {
        try {
            Object instance = constructor.newInstance(new Object[]{object});
            instance.getClass();
            throw new ClassCastException();
        } catch (IllegalAccessException illegalaccessexception) {
            throw new RuntimeException(illegalaccessexception);
        } catch (InstantiationException instantiationexception) {
            throw new RuntimeException(instantiationexception);
        } catch (InvocationTargetException invocationtargetexception) {
            throw new RuntimeException(invocationtargetexception);

        }
    }

    /**
     * Classes without a canonical name, such as anonymous and local classes, stay type 1 without
     * any lookup.
     */
    public static int resolveCallbackInfo(Class klass) {
        HashMap hashmap = ClassesInfoCache.callbackCache;
        Integer callbackInfo = (Integer)hashmap.get(klass);
        if (callbackInfo != null) {
            return callbackInfo.intValue();
        }
        int type = 1;
        if (klass.getCanonicalName() != null) {
            List adapters = null;
            Constructor checkAdapter = null;
            try {
                try {
                    Package pa = klass.getPackage();
                    String canonicalName = klass.getCanonicalName();
                    String packageName = "";
                    if (pa != null) {
                        packageName = pa.getName();
                    }
                    packageName.getClass();
                    if (packageName.length() != 0) {
                        canonicalName.getClass();
                        canonicalName = canonicalName.substring(packageName.length() + 1);
                    }
                    canonicalName.getClass();
                    // Builds the adapter class name from the name without its package. Nested dots
                    // become underscores, and the package is put back in front. For example,
                    // com.a.Outer.Inner becomes com.a.Outer_Inner_LifecycleAdapter.
                    String fullClassName = StringExtensions.replace(canonicalName, ".", "_").concat("_LifecycleAdapter");
                    String concat;
                    if (packageName.length() != 0) {
                        concat = packageName + "." + fullClassName;
                    } else {
                        concat = fullClassName;
                    }
                    // The adapter must declare a constructor taking the observed class. A missing
                    // class falls back to method scanning, but a missing constructor throws
                    // RuntimeException.
                    checkAdapter = Class.forName(concat).getDeclaredConstructor(new Class[]{klass});
                    if (!checkAdapter.isAccessible()) {
                        checkAdapter.setAccessible(true);
                    }
                } catch (ClassNotFoundException classNotFoundException) {
                    checkAdapter = null;
                }
            } catch (NoSuchMethodException nosuchMethodException) {
                throw new RuntimeException(nosuchMethodException);
            }
            HashMap classesInfoCache = ClassesInfoCache.handlersCache;
            if (checkAdapter != null) {
                classesInfoCache.put(klass, CollectionHelper.listOf(checkAdapter));
                type = 2;
            } else {
                LifecycleMethodCache CallbackHelper = LifecycleMethodCache.instance;
                Boolean callbackBoolean = (Boolean)CallbackHelper.hasLifecycleMethods.get(klass);
                boolean z;
                if (callbackBoolean == null) {
                    Method[] declaredMethods;
                    try {
                        declaredMethods = klass.getDeclaredMethods();
                    } catch (NoClassDefFoundError noclassdeffounderror) {
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", noclassdeffounderror);
                    }
                    int length = declaredMethods.length;
                    z = false;
                    int index = 0;
                    // Stops at the first method annotated with LifecycleEventHandler. Once one is
                    // found, the class stays type 1 and its supertypes are not examined.
                    while(index < length){
                        Method method = declaredMethods[index];
                        LifecycleEventHandler annotation = (LifecycleEventHandler)method.getAnnotation(LifecycleEventHandler.class);
                        if(annotation != null){
                            CallbackHelper.createInfo(klass,declaredMethods);
                            z = true;

                            break;
                        }
                        index++;
                    }
                    if(z == false){
                        CallbackHelper.hasLifecycleMethods.put(klass,Boolean.FALSE);
                    }

                } else {
                    z = callbackBoolean.booleanValue();

                }
                if (!z) {
                    Class superclass = klass.getSuperclass();
                    if (superclass != null && EmojiCompatListener.class.isAssignableFrom(superclass)) {
                        superclass.getClass();
                        // A supertype of type 1 makes this class type 1 as well. Otherwise its
                        // cached adapter list is copied, so the subclass list can be extended
                        // without changing the superclass entry.
                        if (resolveCallbackInfo(superclass) == 1) {
                            hashmap.put(klass, type);
                            return type;
                        }
                        Object get = classesInfoCache.get(superclass);
                        get.getClass();
                        Collection copyTypeInfo = (Collection)get;
                        adapters = new ArrayList(copyTypeInfo);
                    }
                    Class[] interfacesList = klass.getInterfaces();
                    interfacesList.getClass();
                    int next;
                    for(int i = 0; i < interfacesList.length; i = next){
                        next = i + 1;
                        Class interfaceClass;
                        try {
                            interfaceClass = interfacesList[i];
                        } catch (ArrayIndexOutOfBoundsException nosuchelementexception) {
                            String message = nosuchelementexception.getMessage();
                            throw new NoSuchElementException(message);
                        }
                        // Interfaces are handled like the superclass. Their adapter lists are
                        // appended in declaration order, after the superclass list.
                        if(interfaceClass != null && EmojiCompatListener.class.isAssignableFrom(interfaceClass)){
                            interfaceClass.getClass();
                            if (resolveCallbackInfo(interfaceClass) == 1) {
                                hashmap.put(klass, type);
                                return type;
                            }
                            if (adapters == null) {
                                adapters = new ArrayList();
                            }
                            Object getArrayList = classesInfoCache.get(interfaceClass);
                            getArrayList.getClass();
                            Collection arrayList = (Collection)getArrayList;
                            adapters.addAll(arrayList);

                        }
                    }
                    // The class becomes type 2 only if some supertype contributed adapters.
                    // Otherwise it is cached as type 1.
                    if(adapters != null){
                        classesInfoCache.put(klass,adapters);
                        type = 2;
                    }
                }
            }
        }
        hashmap.put(klass, type);
        return type;



    }
}
