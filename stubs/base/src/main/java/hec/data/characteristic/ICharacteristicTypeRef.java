// Stand-in for HEC's hec.data.characteristic.ICharacteristicTypeRef (not served): a type CwmsCharacteristicDao
// names; no member is called.
package hec.data.characteristic;

public interface ICharacteristicTypeRef {
}
