// Part of the stand-in for CodeBase (Sequiter's native dBASE engine is not served): the dBASE expressions of tag keys,
// tag filters and Relate4jni queries, compiled against a table's columns and evaluated on a record. It reads field
// names (not memo fields), 'text' and "text", numbers, .T. and .F., UPPER(), DELETED(), comparisons
// (= == <> # != < <= > >= $), .NOT., .AND. and parentheses. As in dBASE, text a = b holds when a starts with b.
package codebase;

import java.util.Locale;
import java.util.function.Function;

final class Expr4 {
    private static final String[] OPERATORS = {"==", "<>", "!=", "<=", ">=", "=", "#", "<", ">", "$"};

    private final String _text;
    private final Data4 _data;
    private final byte[] _blank;
    private int _at;

    private Expr4(String text, Data4 data) {
        _text = text;
        _data = data;
        _blank = data.blank();
    }

    /** Compiles the expression; its value on a record is a String, Double or Boolean. */
    static Function<byte[], Object> parse(String text, Data4 data) throws Error4usage {
        Expr4 parser = new Expr4(text, data);
        Function<byte[], Object> expression = parser.and();
        if (parser.more()) {
            throw parser.error("unexpected " + text.substring(parser._at));
        }
        return expression;
    }

    /** The type of the expression's values: String, Double or Boolean. */
    static Class<?> type(Function<byte[], Object> expression, Data4 data) {
        return expression.apply(data.blank()).getClass();
    }

    private Function<byte[], Object> and() throws Error4usage {
        Function<byte[], Object> left = not();
        while (accept(".AND.")) {
            Function<byte[], Object> l = logical(left), r = logical(not());
            left = record -> (Boolean) l.apply(record) && (Boolean) r.apply(record);
        }
        return left;
    }

    private Function<byte[], Object> not() throws Error4usage {
        if (accept(".NOT.")) {
            Function<byte[], Object> e = logical(not());
            return record -> !(Boolean) e.apply(record);
        }
        return comparison();
    }

    private Function<byte[], Object> comparison() throws Error4usage {
        Function<byte[], Object> left = primary();
        for (String operator : OPERATORS) {
            if (accept(operator)) {
                Function<byte[], Object> right = primary();
                if (left.apply(_blank).getClass() != right.apply(_blank).getClass()) {
                    throw error("the two sides of " + operator + " differ in type");
                }
                return record -> compare(operator, left.apply(record), right.apply(record));
            }
        }
        return left;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Boolean compare(String operator, Object a, Object b) {
        if (a instanceof String) {
            String x = (String) a, y = (String) b;
            switch (operator) {
            case "=":
                return x.startsWith(y);
            case "<>":
            case "#":
            case "!=":
                return !x.startsWith(y);
            case "$":
                return y.contains(x);
            default:
                a = x.stripTrailing();
                b = y.stripTrailing();
            }
        }
        int c = ((Comparable) a).compareTo(b);
        switch (operator) {
        case "<":
            return c < 0;
        case "<=":
            return c <= 0;
        case ">":
            return c > 0;
        case ">=":
            return c >= 0;
        case "<>":
        case "#":
        case "!=":
            return c != 0;
        default:
            return c == 0;
        }
    }

    private Function<byte[], Object> primary() throws Error4usage {
        skipSpace();
        if (accept("(")) {
            Function<byte[], Object> e = and();
            expect(")");
            return e;
        }
        if (accept(".T.")) {
            return record -> Boolean.TRUE;
        }
        if (accept(".F.")) {
            return record -> Boolean.FALSE;
        }
        char c = _at < _text.length() ? _text.charAt(_at) : 0;
        if (c == '\'' || c == '"') {
            int end = _text.indexOf(c, _at + 1);
            if (end < 0) {
                throw error("unclosed text");
            }
            String literal = _text.substring(_at + 1, end);
            _at = end + 1;
            return record -> literal;
        }
        int start = _at;
        if (c == '-' || c == '.' || Character.isDigit(c)) {
            _at++;
            while (_at < _text.length() && (Character.isDigit(_text.charAt(_at)) || _text.charAt(_at) == '.')) {
                _at++;
            }
            try {
                Double number = Double.valueOf(_text.substring(start, _at));
                return record -> number;
            } catch (NumberFormatException e) {
                throw error("bad number " + _text.substring(start, _at));
            }
        }
        while (_at < _text.length() && (Character.isLetterOrDigit(_text.charAt(_at)) || _text.charAt(_at) == '_')) {
            _at++;
        }
        String name = _text.substring(start, _at).toUpperCase(Locale.ROOT);
        if (name.isEmpty()) {
            throw error("expected a value");
        }
        if (accept("(")) {
            if (name.equals("DELETED")) {
                expect(")");
                return record -> record[0] == '*';
            }
            if (name.equals("UPPER")) {
                Function<byte[], Object> e = and();
                expect(")");
                if (!(e.apply(_blank) instanceof String)) {
                    throw error("UPPER() needs text");
                }
                return record -> ((String) e.apply(record)).toUpperCase(Locale.ROOT);
            }
            // This stub knows only DELETED() and UPPER(), so every other function name is refused
            // here. CodeBase also evaluates dBASE functions such as TRIM(), STR() and SUBSTR().
            throw error("unknown function " + name + "()");
        }
        int field = _data.column(name);
        if (field < 0 || _data.isMemo(field)) {
            throw error("no field " + name);
        }
        return record -> _data.value(record, field);
    }

    private Function<byte[], Object> logical(Function<byte[], Object> e) throws Error4usage {
        if (!(e.apply(_blank) instanceof Boolean)) {
            throw error(".AND. and .NOT. need logical values");
        }
        return e;
    }

    private boolean more() {
        skipSpace();
        return _at < _text.length();
    }

    private void skipSpace() {
        while (_at < _text.length() && Character.isWhitespace(_text.charAt(_at))) {
            _at++;
        }
    }

    private boolean accept(String token) {
        skipSpace();
        if (_text.regionMatches(true, _at, token, 0, token.length())) {
            _at += token.length();
            return true;
        }
        return false;
    }

    private void expect(String token) throws Error4usage {
        if (!accept(token)) {
            throw error("expected " + token);
        }
    }

    private Error4usage error(String what) {
        _data._code._lastError = -490;
        return new Error4usage(what + " in expression " + _text);
    }
}
