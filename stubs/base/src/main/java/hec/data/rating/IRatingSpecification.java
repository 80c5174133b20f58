// Stand-in for HEC's hec.data.rating.IRatingSpecification (not served): a type CwmsRatingDao names; no member is
// called.
package hec.data.rating;

public interface IRatingSpecification {
}
