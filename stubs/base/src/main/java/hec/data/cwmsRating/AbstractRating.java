// Stand-in for HEC's hec.data.cwmsRating.AbstractRating (not served): a type CwmsRatingDao names; no member is
// called.
package hec.data.cwmsRating;

public abstract class AbstractRating {
}
