// Stand-in for RMA's rma.swing.FormManagementListener (not served): marks a component a form manages.
package rma.swing;

public interface FormManagementListener
{
}
