// Stand-in for HEC's hec.data.cwmsRating.RatingTemplate (not served): a type CwmsRatingDao names; no member is
// called.
package hec.data.cwmsRating;

public class RatingTemplate {
}
