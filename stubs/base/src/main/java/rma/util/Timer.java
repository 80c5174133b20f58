// Stand-in for RMA's rma.util.Timer (not served): a performance timer an extract/post action carries (no member is called).
package rma.util;

import java.io.Serializable;

public class Timer implements Serializable
{
	private static final long serialVersionUID = 1L;
}
