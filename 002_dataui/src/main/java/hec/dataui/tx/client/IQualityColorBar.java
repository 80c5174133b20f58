package hec.dataui.tx.client;

/**
 * Told the quality colour settings a QualityColorBarEditor applies.
 */
public interface IQualityColorBar
{
  /**
   * @param params the changed settings, e.g. "No Report Time,4,Valid,Green"
   */
  void setIconQualityInformation(String params);
}
