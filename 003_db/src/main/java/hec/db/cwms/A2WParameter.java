package hec.db.cwms;

/**
 * The parameters published for Access to Water.
 */
public enum A2WParameter {
}
