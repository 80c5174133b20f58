// Stand-in for HEC's hec.data.rating.RatingInput (not served): a type CwmsRatingDao names; no member is called.
package hec.data.rating;

public class RatingInput {
}
