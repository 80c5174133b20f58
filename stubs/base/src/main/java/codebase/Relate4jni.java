// Stand-in for CodeBase's codebase.Relate4jni (Sequiter's native dBASE engine is not served): a query over one table
// (no slave relations): top() and skip() move the table through the records, in its present order, for which the
// querySet expression is true. skip(n) moves forward only.
package codebase;

import java.util.function.Function;

public class Relate4jni {
    private Data4jni _data;
    private Function<byte[], Object> _query;

    public Relate4jni(Data4jni data) {
        _data = data;
    }

    public void querySet(String expression) throws Error4usage {
        _query = null;
        if (expression != null && !expression.trim().isEmpty()) {
            Function<byte[], Object> query = Expr4.parse(expression, _data);
            if (Expr4.type(query, _data) != Boolean.class) {
                throw new Error4usage("a query must be logical: " + expression);
            }
            _query = query;
        }
    }

    public int top() throws Error4relateMatch, Error4usage {
        return match(data().top());
    }

    public int skip(int n) throws Error4relateMatch, Error4usage {
        int rc = 0;
        for (int i = 0; i < n && rc == 0; i++) {
            rc = match(data().skip(1));
        }
        return rc;
    }

    public void free() {
        _data = null;
        _query = null;
    }

    private int match(int rc) throws Error4usage {
        while (rc == 0 && _query != null && !(Boolean) _query.apply(_data._buffer)) {
            rc = _data.skip(1);
        }
        return rc;
    }

    private Data4jni data() throws Error4usage {
        if (_data == null) {
            throw new Error4usage("the relation was freed");
        }
        return _data;
    }
}
