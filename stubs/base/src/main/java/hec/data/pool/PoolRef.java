// Stand-in for HEC's hec.data.pool.PoolRef (not served): a type CwmsPoolDao names; no member is called.
package hec.data.pool;

public class PoolRef {
}
