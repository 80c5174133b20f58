// Stand-in for a JMS provider's jakarta.jms.MapMessage (the CWMS database's AQ messages; not served): an
// in-process map message. Its map members work (set*/get* of names, itemExists, getMapNames); any other member
// throws UnsupportedOperationException.
package usace.cwms.db.postgres;

import jakarta.jms.MapMessage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalMapMessage implements InvocationHandler {

    private final Map<String, Object> _map = new LinkedHashMap<>();

    private LocalMapMessage() {
    }

    public static MapMessage create() {
        return (MapMessage) Proxy.newProxyInstance(MapMessage.class.getClassLoader(),
                                                   new Class<?>[]{MapMessage.class}, new LocalMapMessage());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "itemExists":
                return _map.containsKey(args[0]);
            case "getMapNames":
                return Collections.enumeration(new ArrayList<>(_map.keySet()));
            case "getObject":
                return _map.get(args[0]);
            case "getString":
                // A byte[] value gives its toString here, where JMS throws MessageFormatException.
                return _map.get(args[0]) == null ? null : _map.get(args[0]).toString();
            case "getLong":
                return Long.valueOf(String.valueOf(_map.get(args[0])));
            case "getInt":
                return Integer.valueOf(String.valueOf(_map.get(args[0])));
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "MapMessage " + _map;
            default:
                // An empty name is stored and a null name gets UnsupportedOperationException; JMS
                // throws IllegalArgumentException for both.
                if (name.startsWith("set") && !name.endsWith("Property") && args != null && args.length == 2
                        && args[0] instanceof String) {
                    _map.put((String) args[0], args[1]);
                    return null;
                }
                throw new UnsupportedOperationException(name + " is not supported by the in-process message");
        }
    }
}
