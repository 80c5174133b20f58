/*
 * Identifier tied to DBF files: every file it holds must be a DbfFile, whether passed in directly
 * or built from a remote wrapper and client user id, so getDbfFile can cast without checking, and
 * equality first requires the other object to be a DbfIdentifier.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import hec.io.HecFile;
import hec.lang.Identifier;

import java.io.Serializable;

import mil.peldaren.usace.hec.rmi.server.RemoteWrapper;

public class DbfIdentifier extends Identifier
    implements Serializable, Comparable {
  static final long serialVersionUID = -353197761454539102L;
  public DbfIdentifier() {
  }
  public DbfIdentifier(String path) {
    super(path);
  }
  public DbfIdentifier(String path, DbfFile file) {
    super(path, file);
  }
  public DbfIdentifier(DbfIdentifier argId) {
    super(argId);
  }
  public void copy(DbfIdentifier argId) {
    super.copy(argId);
  }
  /**
   * Goes through the checked setFile below, so remote handles meet the same type rule.
   */
  public void setFile(RemoteWrapper fileWrapper, String clientUserId) {
    setFile(new DbfFile(fileWrapper, clientUserId));
  }
  @Override
  public void setFile(HecFile file) {
    // This rejection is what makes the cast in getDbfFile hold.
    if (!(file instanceof DbfFile)) {
      Thread.dumpStack();
      throw new IllegalArgumentException("Argument is not an instance of hec.io.dbf.DbfFile.");
    }
    super.setFile(file);
  }
  public DbfFile getDbfFile() {
    return (DbfFile) _file;
  }
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DbfIdentifier)) {
      return false;
    }
    return super.equals(obj);
  }
}
