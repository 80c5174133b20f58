// Stand-in for HEC's hec.data.rating.IRatingExtents (not served): a type CwmsRatingDao names; no member is called.
package hec.data.rating;

public interface IRatingExtents {
}
