/*
 * Pairs a variable value with its suitability and orders instances by the variable alone, so
 * sorting puts them in ascending variable order whatever their suitability; for example (0.5, 1.0)
 * sorts before (2.0, 0.1).
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

public class VariableSuitability implements Comparable {

    private Double variable;
    private Double suitability;

    public VariableSuitability(Double variable, Double suitability) {
        this.variable = variable;
        this.suitability = suitability;
    }

    public Double getVariable() {
        return variable;
    }

    public Double getSuitability() {
        return suitability;
    }

    public void setVariable(Double variable) {
        this.variable = variable;
    }

    public void setSuitability(Double suitability) {
        this.suitability = suitability;
    }

    @Override
    public int compareTo(Object o) {

        if(!(o instanceof VariableSuitability)){
            throw new ClassCastException("A VariableSuitability object expected.");
        }

        // Two items with equal variables compare as 0 even when their suitabilities differ.
        return variable.compareTo(((VariableSuitability) o).getVariable());
    }
}
