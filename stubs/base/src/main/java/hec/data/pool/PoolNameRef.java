// Stand-in for HEC's hec.data.pool.PoolNameRef (not served): a type CwmsPoolDao names; no member is called.
package hec.data.pool;

public class PoolNameRef {
}
