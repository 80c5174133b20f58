package hec.db.cwms;

import hec.data.characteristic.ICharacteristicType;
import hec.data.characteristic.ICharacteristicTypeRef;
import hec.db.DbIoException;
import hec.db.StatelessDao;

import java.util.List;

/**
 * Forms a repository to access CWMS office characteristics.
 *
 * should not be called directly, access should only be wrapped from a DAO.
 * Any parameters to be wrapped are the responsibility of the interface implementor.
 */
public interface CwmsCharacteristicDao extends StatelessDao {

    /**
     * Every method takes the DataAccessKey first, here named dao, and reports database failures as
     * DbIoException.
     */
    ICharacteristicType retrieveCharacteristicType(
            DataAccessKey dao, ICharacteristicTypeRef characteristicTypeRef) throws DbIoException;

    List<ICharacteristicType> retrieveCharacteristicTypeList(
            DataAccessKey dao, String officeId, String locationCategoryId) throws DbIoException;

    void storeCharacteristicType(
            DataAccessKey dao, ICharacteristicType characteristicType) throws DbIoException;

    /**
     * List form of storeCharacteristicType. Deletion has no list form.
     */
    void storeCharacteristicTypeList(
            DataAccessKey dao, List<ICharacteristicType> typeList) throws DbIoException;

    void deleteCharacteristicType(
            DataAccessKey dao, ICharacteristicType characteristicType) throws DbIoException;

}
