/*
 * Lets the user read another Mapper project's habitat suitability indices and copy chosen ones
 * into the set being edited. The left tree is refilled by loadProject from the file named in the
 * project field; the right tree starts with the edited indices from fillForm and gains nodes
 * through MoveIndicesCommand. Each successful move is kept on a stack so Undo can reverse the
 * latest one. Nothing reaches the edited list until OK walks the right tree, and fillForm must be
 * called before any move or OK, since both use the indices it stores.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import mil.peldaren.usace.hec.efmmapper.mapwindow.action.Command;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectReader;

import rma.util.RMAFilenameFilter;

/**
 * Imports habitat suitability indices from another Mapper project: its indices on the left, this project's on the
 * right; "&gt;&gt;" moves the selected ones over (a {@link MoveIndicesCommand}, renumbered when their id is taken, refused
 * when their name is), Undo takes the last move back, OK adds the moved indices to the indices edited.
 */
public class ImportMapperIndices extends javax.swing.JDialog {

    private final JTextField projectField = new JTextField(30);
    private final DefaultMutableTreeNode fromRoot = new DefaultMutableTreeNode("");
    private final JTree fromTree = new JTree(new DefaultTreeModel(fromRoot));
    private final DefaultMutableTreeNode toRoot = new DefaultMutableTreeNode("");
    private final JTree toTree = new JTree(new DefaultTreeModel(toRoot));
    /**
     * The moves that succeeded, oldest first; Undo takes from the end.
     */
    private final List<Command> commands = new ArrayList<>();
    /**
     * Set by fillForm; supplies the id provider for moves and the list OK adds to.
     */
    private HabitatSuitabilityIndices _indices;

    /**
     * @param owner The window the dialog belongs to.
     */
    public ImportMapperIndices(Window owner) {
        super(owner, "Import Habitat Suitability Indices", ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        JButton browseButton = new JButton("...");
        browseButton.addActionListener(evt -> browse());
        JButton loadButton = new JButton("Load");
        // Load reads whatever path is typed, so a path entered by hand works without the file
        // chooser.
        loadButton.addActionListener(evt -> loadProject(new File(projectField.getText().trim())));
        JPanel projectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        projectPanel.add(new JLabel("Project:"));
        projectPanel.add(projectField);
        projectPanel.add(browseButton);
        projectPanel.add(loadButton);

        JButton moveButton = new JButton(">>");
        moveButton.addActionListener(evt -> moveSelected());
        JButton undoButton = new JButton("Undo");
        undoButton.addActionListener(evt -> undo());
        JPanel movePanel = new JPanel(new GridLayout(2, 1, 5, 5));
        movePanel.add(moveButton);
        movePanel.add(undoButton);

        JPanel treePanel = new JPanel(new BorderLayout(5, 5));
        treePanel.add(new JScrollPane(fromTree), BorderLayout.WEST);
        treePanel.add(movePanel, BorderLayout.CENTER);
        treePanel.add(new JScrollPane(toTree), BorderLayout.EAST);

        JButton okButton = new JButton("OK");
        // OK copies the moved indices into the edited list before closing; Cancel and the window's
        // close button only dispose, leaving that list as it was.
        okButton.addActionListener(evt -> {
            applyMoves();
            dispose();
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(evt -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(projectPanel, BorderLayout.NORTH);
        getContentPane().add(treePanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the indices edited as this project's.
     *
     * @param indices The indices edited; OK adds the imported ones.
     * @param project This project.
     */
    public void fillForm(HabitatSuitabilityIndices indices, Project project) {
        _indices = indices;
        toRoot.setUserObject(project.getName());
        toRoot.removeAllChildren();
        for (HabitatSuitabilityIndex hsi : indices.getIndices()) {
            toRoot.add(new DefaultMutableTreeNode(hsi));
        }
        ((DefaultTreeModel) toTree.getModel()).nodeStructureChanged(toRoot);
        toTree.expandPath(new TreePath(toRoot.getPath()));
        if (project.getFile() != null) {
            // Filling the field with the project's folder plus a separator makes the file chooser
            // open in that folder.
            projectField.setText(project.getFile().getParent() + File.separator);
        }
    }

    private void browse() {
        // The chooser starts at the typed path; choosing a file both fills the field and loads it.
        JFileChooser chooser = new JFileChooser(new File(projectField.getText().trim()));
        chooser.setFileFilter(new RMAFilenameFilter("mapper", "Mapper project (*.mapper)"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            projectField.setText(chooser.getSelectedFile().getAbsolutePath());
            loadProject(chooser.getSelectedFile());
        }
    }

    /**
     * Lists the indices of the other project (its .mapper and -HSI.hdf).
     *
     * @param file The other project's .mapper file.
     */
    public void loadProject(File file) {
        try {
            // The project is read before the left tree is touched, so a file that fails to read
            // leaves the listed indices as they were.
            Project other = new ProjectReader().readProject(file.getAbsoluteFile());
            // A project without a name is shown by its file name.
            fromRoot.setUserObject(other.getName() != null ? other.getName() : file.getName());
            fromRoot.removeAllChildren();
            for (HabitatSuitabilityIndex hsi : other.getHabitatSuitabilityIndices()) {
                fromRoot.add(new DefaultMutableTreeNode(hsi));
            }
            ((DefaultTreeModel) fromTree.getModel()).nodeStructureChanged(fromRoot);
            fromTree.expandPath(new TreePath(fromRoot.getPath()));
        } catch (IOException | RuntimeException ex) {
            // Runtime exceptions from the reader are reported the same way as I/O errors, with the
            // exception's message.
            JOptionPane.showMessageDialog(this, "Cannot read the project " + file + ":\n" + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Moves the indices selected on the left (all when none is) to this project.
     */
    public void moveSelected() {
        List<HabitatSuitabilityIndex> selected = new ArrayList<>();
        TreePath[] paths = fromTree.getSelectionPaths();
        // With nothing selected, every index listed on the left is moved.
        if (paths == null || paths.length == 0) {
            for (int i = 0; i < fromRoot.getChildCount(); i++) {
                selected.add((HabitatSuitabilityIndex) ((DefaultMutableTreeNode) fromRoot.getChildAt(i)).getUserObject());
            }
        } else {
            for (TreePath path : paths) {
                Object node = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                // A selected root node holds the project name, not an index, so it is skipped.
                if (node instanceof HabitatSuitabilityIndex) {
                    selected.add((HabitatSuitabilityIndex) node);
                }
            }
        }
        Command command = new MoveIndicesCommand(toTree, toRoot, selected, _indices.getNextIdProvider());
        // Only a command reporting success is kept, so Undo never reverses a move that was
        // refused.
        if (command.doCommand()) {
            commands.add(command);
        }
    }

    private void undo() {
        if (!commands.isEmpty()) {
            // Undo on an empty stack does nothing.
            commands.remove(commands.size() - 1).undoCommand();
        }
    }

    private void applyMoves() {
        List<HabitatSuitabilityIndex> indices = _indices.getIndices();
        for (int i = 0; i < toRoot.getChildCount(); i++) {
            HabitatSuitabilityIndex hsi = (HabitatSuitabilityIndex) ((DefaultMutableTreeNode) toRoot.getChildAt(i)).getUserObject();
            // The indices already edited are in the right tree too; the contains check keeps them
            // from being added a second time, so only moved ones are appended, in tree order.
            if (!indices.contains(hsi)) {
                indices.add(hsi);
            }
        }
    }
}
