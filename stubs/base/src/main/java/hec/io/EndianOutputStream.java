// Stand-in for HEC's hec.io.EndianOutputStream (its jar is not served): the DataOutputStream that remote files hand out.
package hec.io;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class EndianOutputStream extends DataOutputStream {
    public EndianOutputStream(OutputStream out) {
        super(out);
    }

}
