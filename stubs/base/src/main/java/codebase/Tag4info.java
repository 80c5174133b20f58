// Stand-in for CodeBase's codebase.Tag4info (Sequiter's native dBASE engine is not served): the tags (sort orders)
// handed to Data4jni.create and createIndex. unique is 0 for duplicate keys allowed, else duplicates are refused.
package codebase;

import java.util.ArrayList;
import java.util.List;

public class Tag4info {
    final List<String> _names = new ArrayList<>();
    final List<String> _expressions = new ArrayList<>();
    final List<String> _filters = new ArrayList<>();
    final List<Boolean> _unique = new ArrayList<>();
    final List<Boolean> _descending = new ArrayList<>();

    public Tag4info() {
    }

    public void add(String name, String expression, String filter, byte unique, boolean descending) throws Error4usage {
        if (name == null || name.isEmpty() || name.length() > 10 || expression == null || expression.trim().isEmpty()) {
            throw new Error4usage("bad tag " + name + " on " + expression);
        }
        _names.add(name);
        _expressions.add(expression);
        _filters.add(filter);
        _unique.add(unique != 0);
        _descending.add(descending);
    }
}
