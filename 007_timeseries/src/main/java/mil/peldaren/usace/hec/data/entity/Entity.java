package mil.peldaren.usace.hec.data.entity;

/**
 * A stored CWMS entity; the project only names the type (in the DAO contracts of 003).
 */
public interface Entity {
}
