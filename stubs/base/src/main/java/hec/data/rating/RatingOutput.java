// Stand-in for HEC's hec.data.rating.RatingOutput (not served): a type CwmsRatingDao names; no member is called.
package hec.data.rating;

public class RatingOutput {
}
