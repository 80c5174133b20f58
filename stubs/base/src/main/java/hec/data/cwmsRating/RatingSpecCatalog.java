// Stand-in for HEC's hec.data.cwmsRating.RatingSpecCatalog (not served): a type CwmsRatingDao names; no member is
// called.
package hec.data.cwmsRating;

public class RatingSpecCatalog {
}
