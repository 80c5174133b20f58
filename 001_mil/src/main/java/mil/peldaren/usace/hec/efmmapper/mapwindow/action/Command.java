package mil.peldaren.usace.hec.efmmapper.mapwindow.action;

/**
 * An undoable edit: {@link #doCommand()} makes the change, {@link #undoCommand()} takes it back.
 */
public interface Command {

    /**
     * Makes the change.
     *
     * @return whether the change was made.
     */
    boolean doCommand();

    /**
     * Takes back the change made by {@link #doCommand()}.
     */
    void undoCommand();
}
