// Stand-in for RMA's rma.swing.EditableComponent (not served): marks a component whose editing a form switches.
package rma.swing;

public interface EditableComponent
{
}
