// Stand-in for HEC's hec.model.ModelVariable (not served): a model's variable that a plot data set can be tied to (no member
// is called; equal only to itself).
package hec.model;

public class ModelVariable
{
}
