package hec.db;

/**
 * A DAO that keeps no state between calls: each call is handed the key (connection) it works with.
 */
public interface StatelessDao {
}
