/*
 * Declares one method for obtaining a long id from an implementation.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

public interface NextIdProvider {
  long getAndIncrementNextId();
}
