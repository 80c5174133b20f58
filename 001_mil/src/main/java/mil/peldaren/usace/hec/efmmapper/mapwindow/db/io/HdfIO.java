package mil.peldaren.usace.hec.efmmapper.mapwindow.db.io;

import static ncsa.hdf.hdf5lib.HDF5Constants.*;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;

/**
 * Keeps habitat suitability indices in an HDF5 file next to the project file. A "names" table
 * holds one (id, name) row per index, and each index gets a dataset named by its id that holds
 * (key, value) rows of doubles.
 */
public class HdfIO {

    //<editor-fold desc="Members">
    private final String _filePath;
    //</editor-fold desc="Members">

    HdfIO(String filePath) {
        // For example, "/p/river.xml" becomes "/p/river-HSI.hdf". The path must contain a dot, or
        // substring gets -1 and throws.
        _filePath = filePath.substring(0,filePath.lastIndexOf(".")) + "-HSI.hdf";
    }

    //<editor-fold desc="Reader">
    /**
     * Reads the suitabilities from a file.
     * @param suitabilies The collection of suitability indices to be populated by reading from the HDF file. For each i
     *                    suitabilies[i], the name will set to the name of the suitability index and the indices will
     *                    be populated with the suitability values retrieved from the HDF file.
     * @throws HDF5Exception An error occured while reading from the HDF file.
     */
    void read (List<HabitatSuitabilityIndex> suitabilies) throws HDF5Exception {
        // If there is no HDF file, the list is returned unchanged.
        if(!new File(_filePath).exists()){
            return;
        }

        int fileId = H5I_INVALID_HID;
        int memtype = H5I_INVALID_HID;
        int space = -1;
        int dataset = H5I_INVALID_HID;

        try {
            fileId = H5.H5Fopen(_filePath, H5F_ACC_RDONLY, H5P_DEFAULT);
            dataset = H5.H5Dopen(fileId, "names", H5P_DEFAULT);
            memtype = H5.H5Tcopy(HDF5Constants.H5T_C_S1);
            // The memory type uses variable-length C strings, so names of any length can be read.
            H5.H5Tset_size(memtype, HDF5Constants.H5T_VARIABLE);
            space = H5.H5Dget_space(dataset);

            int dims = H5.H5Sget_simple_extent_ndims(space);
            // npoints counts every cell, so an N x 2 table gives 2N.
            final int nData = (int) H5.H5Sget_simple_extent_npoints(space);
            String[] elts = new String[nData];

            H5.H5Dread(dataset, memtype, H5S_ALL, H5S_ALL, H5P_DEFAULT, elts);

            // dims is the rank, which is 2 for the table that write() creates, so nList is the row
            // count. For example, 3 indices give 6 strings and 3 rows.
            int nList = nData /dims;

            // A list of all indices should be created and the names should be set. Via the for loop:
            for (int index = 0; index < nList; index++) {
                // Row-major layout puts ids in even slots and names in odd slots. An id that is
                // not a valid long throws NumberFormatException.
                String strIndex = elts[2*index];
                long id = Long.parseLong(strIndex);
                String name = elts[2*index+1];

                HabitatSuitabilityIndex.Builder builder = new HabitatSuitabilityIndex.Builder()
                        .withId(id)
                        .withName(name)
                        ;
                HabitatSuitabilityIndex habIndex = new HabitatSuitabilityIndex(builder);
                suitabilies.add(habIndex);
            }

            // Afterwards, the datasets should be read into the individual suitabilities.
            for (HabitatSuitabilityIndex habIndex : suitabilies) {
                /// Open the dataset
                int datasetSuitability = H5I_INVALID_HID;
                int spaceSuitability = -1;
                try {
                    // Dataset names are the decimal id, matching the "/" + id used by write().
                    // This loop also covers entries that were in the list before the call.
                    datasetSuitability = H5.H5Dopen(fileId, Long.toString(habIndex.getId()), H5P_DEFAULT);
                    spaceSuitability = H5.H5Dget_space(datasetSuitability);

                    int nDataSuit = (int) H5.H5Sget_simple_extent_npoints(spaceSuitability);
                    double[] data = new double[nDataSuit];

                    H5.H5Dread(datasetSuitability, H5T_NATIVE_DOUBLE, H5S_ALL, H5S_ALL, H5P_DEFAULT, data);

                    SortedMap<Double, Double> values = new TreeMap<>();
                    // Even cells are keys and odd cells are values. The TreeMap sorts by key, and
                    // a repeated key keeps its last value.
                    for (int pair = 0; pair < (nDataSuit / 2); pair++) {
                        values.put(data[2*pair], data[2*pair+1]);
                    }

                    habIndex.setIndices(values);
                    // The values should now be added to the indices.
                } finally {
                    // The guards skip handles that were never opened, so a failed open does not
                    // trigger a second failure in cleanup.
                    if (spaceSuitability > -1)
                        H5.H5Sclose(spaceSuitability);
                    if (datasetSuitability != H5I_INVALID_HID)
                        H5.H5Dclose(datasetSuitability);
                }
            }

        } finally {
            if (memtype != H5I_INVALID_HID)
                H5.H5Tclose(memtype);
            if (dataset != H5I_INVALID_HID)
                H5.H5Dclose(dataset);
            if (space > -1)
                H5.H5Sclose(space);
            if (fileId != H5I_INVALID_HID)
                H5.H5Fclose(fileId);
        }
    }
    //</editor-fold desc="Reader">

    //<editor-fold desc="Writers">

    /**
     * Writes the suitabilities to a file.
     * @param suitabilies The collection of suitability indices. For each i suitabilies[i], name will be written out to
     *                    as a dataset using the ID property as the key. indices will be added as a dataset pairs using
     *                    the child key value as the first element and the child suitability value as second.
     * @throws HDF5Exception An error occured while writing the HDF file.
     */
    void write (List<HabitatSuitabilityIndex> suitabilies) throws HDF5Exception {

        //Delete existing
        File hdfFile = new File(_filePath);
        // H5Fcreate below uses H5F_ACC_EXCL, which fails on an existing file, so the old file has
        // to be removed first.
        if (hdfFile.exists())
            if (!hdfFile.delete())
                throw new HDF5Exception();

        int fileId = H5I_INVALID_HID;
        int fileAccess = H5I_INVALID_HID;
        int h5File = H5I_INVALID_HID;


        try {
        /**
         * For the suitabilities, numerical datasets are to be used wherein all the suitabilities as well as the
         * data key is stored as an ordered pair. First element in the pair is the key and the second is the suitibility
         * value.*/

            fileId = H5.H5Pcreate(H5P_FILE_CREATE);
            fileAccess = H5.H5Pcreate(H5P_FILE_ACCESS);
            h5File = H5.H5Fcreate(_filePath, H5F_ACC_EXCL, fileId, fileAccess);

            for(HabitatSuitabilityIndex suitabilityIndex : suitabilies) {
                long id = suitabilityIndex.getId();
                SortedMap<Double,Double> indices = suitabilityIndex.getIndices();

                // Create the dataspace of ordered pairs
                long[] dims = {indices.size(),2};

                int dataspace = -1;
                int dataset = H5I_INVALID_HID;
                try {
                    dataspace = H5.H5Screate_simple(2, dims, dims);

                    // create the numerical dataset with the dataspace using the suitability index ID.
                    dataset =  H5.H5Dcreate(h5File, "/" + id, HDF5Constants.H5T_NATIVE_DOUBLE,
                            dataspace, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT);

                    // create the write buffer and fill it with the data
                    double[] values = new double[indices.size() * 2];
                    int i = 0;
                    // A SortedMap iterates in ascending key order, so rows are written sorted by
                    // key.
                    for (Map.Entry<Double,Double> entry : indices.entrySet()) {
                        values[i++] = entry.getKey();
                        values[i++] = entry.getValue();
                    }
                    H5.H5Dwrite(dataset, HDF5Constants.H5T_NATIVE_DOUBLE, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL,
                            HDF5Constants.H5P_DEFAULT, values);
                } finally {
                    if(dataset != H5I_INVALID_HID)
                        H5.H5Dclose(dataset);
                    if(dataspace > -1)
                        H5.H5Sclose(dataspace);
                }
            }

            // write out the string data as a two-column string table with the first column being the ID and second
            // column being the name.
            {
                int dataspace = -1;
                int filetype = H5I_INVALID_HID;
                int memtype = H5I_INVALID_HID;
                int datasetNames = H5I_INVALID_HID;
                try {
                    long[] dims = {suitabilies.size(),2};
                    dataspace = H5.H5Screate_simple(2, dims, dims);

                    // On disk the strings use the Fortran type and in memory the C type. HDF5
                    // converts between them on write.
                    filetype = H5.H5Tcopy(HDF5Constants.H5T_FORTRAN_S1);
                    H5.H5Tset_size(filetype, HDF5Constants.H5T_VARIABLE);

                    memtype = H5.H5Tcopy(HDF5Constants.H5T_C_S1);
                    H5.H5Tset_size(memtype, HDF5Constants.H5T_VARIABLE);

                    datasetNames = H5.H5Dcreate(h5File, "/names", filetype, dataspace,
                            HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT);

                    // The names are flattened row-major to fit the N x 2 dataspace. read() depends
                    // on this id/name order.
                    String[] names = new String[2*suitabilies.size()];

                    for (int index = 0; index < suitabilies.size(); index++) {
                        names[2*index] = Long.toString(suitabilies.get(index).getId());
                        names[2*index+1] = suitabilies.get(index).getName();
                    }

                    H5.H5Dwrite(datasetNames, memtype, H5S_ALL, H5S_ALL, H5P_DEFAULT, names);
                } finally {
                    if(datasetNames != H5I_INVALID_HID)
                        H5.H5Dclose(datasetNames);
                    if(memtype != H5I_INVALID_HID)
                        H5.H5Tclose(memtype);
                    if(filetype != H5I_INVALID_HID)
                        H5.H5Tclose(filetype);
                    if (dataspace > -1)
                        H5.H5Sclose(dataspace);
                }
            }
        } finally {
            // The file is closed first, then the property lists it was created with.
            if (h5File != H5I_INVALID_HID)
                H5.H5Fclose(h5File);
            if(fileAccess != H5I_INVALID_HID)
                H5.H5Pclose(fileAccess);
            if(fileId != H5I_INVALID_HID)
                H5.H5Pclose(fileId);
        }
    }
    //</editor-fold desc="Writers">
}
