// Stand-in for HEC's hec.data.cwmsRating.RatingSet (not served): a type CwmsRatingDao names, with the load-method
// type of its retrieveRatingSet; no member is called.
package hec.data.cwmsRating;

public class RatingSet {
    public enum DatabaseLoadMethod {
    }
}
