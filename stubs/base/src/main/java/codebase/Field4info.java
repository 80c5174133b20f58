// Stand-in for CodeBase's codebase.Field4info (Sequiter's native dBASE engine is not served): the columns handed to
// Data4jni.create. Types C, N, F (character and numbers, 1 to 254 wide), L (1), D (8), M and B (memo, 10).
package codebase;

import java.util.ArrayList;
import java.util.List;

public class Field4info {
    final List<String> _names = new ArrayList<>();
    final List<Character> _types = new ArrayList<>();
    final List<Integer> _lengths = new ArrayList<>();
    final List<Integer> _decimals = new ArrayList<>();

    public Field4info() {
    }

    public void add(String name, char type, int length, int decimals, boolean allowNulls) throws Error4usage {
        type = Character.toUpperCase(type);
        if (type == 'L') {
            length = 1;
        } else if (type == 'D') {
            length = 8;
        } else if (type == 'M' || type == 'B') {
            length = 10;
        }
        if (name == null || name.isEmpty() || name.length() > 10 || "CNFLDMB".indexOf(type) < 0
                || length < 1 || length > 254 || decimals < 0 || (type == 'N' || type == 'F') && decimals >= length) {
            throw new Error4usage("bad field " + name + " " + type + "(" + length + "," + decimals + ")");
        }
        _names.add(name.toUpperCase());
        _types.add(type);
        _lengths.add(length);
        _decimals.add(type == 'N' || type == 'F' ? decimals : 0);
    }
}
