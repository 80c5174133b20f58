// Stand-in for HEC's hec.data.pool.IPool (not served): a type CwmsPoolDao names; no member is called.
package hec.data.pool;

public interface IPool {
}
