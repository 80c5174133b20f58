package mil.peldaren.usace.hec.dbf;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dispatches callNativeMethod(Object) to an overload chosen by the argument's runtime class.
 */
public abstract class AbstractDataStorage implements DataStorage {
    Method[] _nativeMethods;
    Hashtable _objectToNativeMethod = new Hashtable(); // given an argument class get the cached method
    Class _myClass = getClass();
    public int getObjectCount() {
        throw new RuntimeException("Method not yet implemented");
    }
    public String getFilename() {
        throw new RuntimeException("Method not yet implemented");
    }
    // dynamically calls a method that has one parameter that is exactly the same as this objects class or one of
    // it's parents.
    public Object callNativeMethod(Object obj) {
        Class cls = obj.getClass();
        // A plain Object argument is not dispatched and gets null. The argument must not be null.
        if(cls.equals(Object.class)) // don't do objects
            return null;
        Method m = null;      
        // The first call only loads the overloads and skips the cache. Later calls try the cached
        // method for the exact class first.
        if (_nativeMethods == null) {
            _nativeMethods = getMethodsByName("callNativeMethod");
        } else
            m = (Method)_objectToNativeMethod.get(cls);
        if (m != null) {
            try {
                Object retObj = m.invoke(this, obj);
                return retObj;
            } catch (Exception te) {
                System.out.println("FdaDataStorage: ERROR failed to call "+ m.getName() + " with args " + cls.getName() + " error " + te);
                return null;
            }
        }
        // The search walks up the superclass chain, so the most specific overload taking exactly
        // that class wins. Interfaces are never matched.
        while (cls != null) {
            for (int i = 0; i < _nativeMethods.length; i++) {
                m = _nativeMethods[i];
                Class[] paramTypes = m.getParameterTypes();
                if (paramTypes.length == 1 && paramTypes[0].equals(cls)) {
                    try {
                        // Only exact-class matches are cached. A match found through a superclass
                        // is looked up again on every call.
                        if (cls.equals(obj.getClass())) {
                            _objectToNativeMethod.put(cls, m);
                        }
                        Object retObj = m.invoke(this, obj);
                        return retObj;
                    } catch (Exception te) {
                        System.out.println("FdaDataStorage: ERROR failed to call "+ m.getName() + " with args " + cls.getName() + " error " + te);
                        return null;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        System.out.println("FdaDataStorage:ERROR Failed to find callNativeMethod(" + obj.getClass() + ")");
        return null;
    }
    // return an array containing all the methods declared by this class with the given name
    protected Method[] getMethodsByName(String methodName) {
        // getDeclaredMethods returns only methods declared in the concrete class, including
        // non-public ones, not inherited ones.
        Method[] methods = _myClass.getDeclaredMethods();
        Vector v = new Vector();
    // loop once to get the matching methods
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().equals(methodName))
                v.addElement(m);
        }
    // now copy them into the array
        Method[] nativeMethods = new Method[v.size()];
        v.copyInto(nativeMethods);
        return nativeMethods;
    }
}
