package hec.script.gui;

/**
 * Fills a script builder's tree.
 */
public interface ITreeBuilder
{
	/**
	 * @return true when the tree was built
	 */
	boolean buildTree();
}
