package hec.db;

/**
 * How a delete treats what depends on the deleted item.
 */
public enum DeleteAction {
}
