// Stand-in for RMA's rma.swing.RmaFrame (not served): the frame base of the project's windows (a JFrame: its
// subclasses have their own getTimeZone(), which RmaJFrame's static one would forbid).
package rma.swing;

import javax.swing.JFrame;

public class RmaFrame extends JFrame
{
}
