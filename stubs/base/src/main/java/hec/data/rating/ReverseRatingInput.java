// Stand-in for HEC's hec.data.rating.ReverseRatingInput (not served): a type CwmsRatingDao names; no member is
// called.
package hec.data.rating;

public class ReverseRatingInput {
}
