package mil.peldaren.usace.hec.rmi.extractpost;

import java.io.Serializable;

/**
 * Holds a single syntax error.  Not thread safe.
 */
public class SyntaxError 
       extends ListError
       implements Serializable
{
    /**
     * Separate type so the Post header counts syntax errors apart from other ListErrors.
     */
    public SyntaxError(
               String s)
    {
       super(s);
    }
}
