/*
 * A command that adds habitat suitability indices as child nodes under a destination project node
 * in a JTree, with an undo that removes them. doCommand skips any index that matches an existing
 * child by identity or by case-insensitive name, and drops it from the shared list so that undo
 * cannot remove the existing node. An index whose id clashes with an existing child is added as a
 * copy with an id from the NextIdProvider. After either operation the project node is expanded and
 * nodeStructureChanged is fired so the tree redraws. All name conflicts are reported together in
 * one error dialog.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mil.peldaren.usace.hec.efmmapper.mapwindow.action.Command;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.NextIdProvider;

import rma.util.RMAIO;

public class MoveIndicesCommand implements Command {
    //HierachicalTree to remove objects from when doing an undo
    JTree _toTree = null;
    DefaultMutableTreeNode _projectToNode;
    //List of objects that were moved
    List<HabitatSuitabilityIndex> _indicesToMove = null;

    private final NextIdProvider _nextIdProvider;

    public MoveIndicesCommand(JTree toTree,
                              DefaultMutableTreeNode projectTo,
                              List<HabitatSuitabilityIndex> indicesToMove,
                              NextIdProvider nextIdProvider) {
        _toTree = toTree;
        _projectToNode = projectTo;
        _indicesToMove = indicesToMove;
        _nextIdProvider = nextIdProvider;
    }

    /*
     * Remove any objects in the list from the project
     */
    @Override
    public void undoCommand() {
        int i = 0;
        for (; _indicesToMove != null && i < _indicesToMove.size(); i++) {
            HabitatSuitabilityIndex hsi = _indicesToMove.get(i);
            DefaultMutableTreeNode node = null;
            // The name match also finds copies that doCommand created with new ids, because those
            // nodes hold different objects from the ones in the list.
            if ((node = containes(_projectToNode, hsi)) != null) {
                _projectToNode.remove(node);
            }
        }

        //Must expand the path and update the structure to see the changes.
        _toTree.expandPath(new TreePath(_projectToNode.getPath()));
        ((DefaultTreeModel) _toTree.getModel()).nodeStructureChanged(
                _projectToNode);

    }

    /**
     * Does the node contain an equivalent habitat suitability index
     *
     * @param node Node to search
     * @param hsi Habitat suitability index to find
     * @return Tree node if it exists, null otherwise
     */
    private DefaultMutableTreeNode containes(DefaultMutableTreeNode node, HabitatSuitabilityIndex hsi) {

        // Scans only the direct children and returns the first match. The cast assumes every
        // child's user object is a HabitatSuitabilityIndex.
        for (int z = 0; z < node.getChildCount(); z++) {
            TreeNode cNode = node.getChildAt(z);
            if (cNode instanceof DefaultMutableTreeNode) {
                HabitatSuitabilityIndex habSuitIndex = (HabitatSuitabilityIndex) (
                        (DefaultMutableTreeNode) cNode).getUserObject();

                if (habSuitIndex == hsi) {
                    return (DefaultMutableTreeNode) cNode;
                } else if (habSuitIndex.getName().equalsIgnoreCase(hsi.getName())) {
                    return (DefaultMutableTreeNode) cNode;
                }
            }
        }
        return null;
    }

    private List<Long> getCurrentIds(){
        List<Long> ids = new ArrayList<>();
        for(int i=0; i<_projectToNode.getChildCount(); i++){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) _projectToNode.getChildAt(i);
            ids.add(((HabitatSuitabilityIndex) node.getUserObject()).getId());
        }
        return ids;
    }

    private HabitatSuitabilityIndex updateHSIWithNewIndex(HabitatSuitabilityIndex hsi){
        // The copy keeps the name and indices but takes the provider's next id, which also
        // advances the provider. The list still holds the original object, not this copy.
        HabitatSuitabilityIndex newHsi = new HabitatSuitabilityIndex.Builder()
                .withId(_nextIdProvider.getAndIncrementNextId())
                .withName(hsi.getName())
                .withIndices(hsi.getIndices())
                .build();
        return newHsi;

    }


    @Override
    public boolean doCommand() {
        List unsucessfullMove = new ArrayList();
        // The ids are collected once, before anything is added, so ids of nodes added during this
        // same call are not checked.
        List<Long> currentIds = getCurrentIds();
        for (int i = 0; _indicesToMove != null && i < _indicesToMove.size(); i++) {
            HabitatSuitabilityIndex hsi = _indicesToMove.get(i);

            if (containes(_projectToNode, hsi) != null) {
                unsucessfullMove.add(hsi);
                // This changes the list passed to the constructor. Later items move down one
                // place, so i-- makes the loop read the same position again: with [A,B,C] and B
                // conflicting at i=1, C is read next at i=1.
                _indicesToMove.remove(hsi);
                i--;
                continue;
            }
            if(currentIds.contains(hsi.getId())){
                hsi = updateHSIWithNewIndex(hsi);
            }

            DefaultMutableTreeNode node = new DefaultMutableTreeNode(hsi);
            _projectToNode.add(node);

        }

        //Must expand the path and update the structure to see the changes.
        _toTree.expandPath(new TreePath(_projectToNode.getPath()));
        ((DefaultTreeModel) _toTree.getModel()).nodeStructureChanged(
                _projectToNode);

        if (!unsucessfullMove.isEmpty()) {
            StringBuilder strBuff = new StringBuilder();
            strBuff.append(
                    "Cannot import a habitat suitability index whose name is the same\n"
                            + "as an existing habitat suitability index in the destination project.\n");

            for (int i = 0; i < unsucessfullMove.size(); i++) {
                HabitatSuitabilityIndex hsi = (HabitatSuitabilityIndex) unsucessfullMove.get(
                        i);
                strBuff.append(hsi.getName());
                strBuff.append("\n");
            }
            // The dialog belongs to the tree's window and lists each conflicting name on its own
            // line after the fixed message.
            RMAIO.postError(SwingUtilities.windowForComponent(_toTree),
                    strBuff.toString(), "Name Conflict");
        }
        // Returns true only if at least one index was added; it returns false when the list is
        // null or every index conflicted.
        return _indicesToMove != null && !_indicesToMove.isEmpty();
    }

}
