// Stand-in for HEC's hec.data.characteristic.ICharacteristicType (not served): a type CwmsCharacteristicDao names;
// no member is called.
package hec.data.characteristic;

public interface ICharacteristicType {
}
