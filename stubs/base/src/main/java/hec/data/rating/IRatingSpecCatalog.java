// Stand-in for HEC's hec.data.rating.IRatingSpecCatalog (not served): a type CwmsRatingDao names; no member is
// called.
package hec.data.rating;

public interface IRatingSpecCatalog {
}
