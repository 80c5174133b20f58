/*
 * Loads a Project from JAXB-mapped XML, and for file input also merges habitat suitability indices
 * from a companion HDF5 file. JAXB and HDF5 failures both surface as IOException, with the
 * original exception kept as the cause.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.io;

import com.sun.xml.bind.IDResolver;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.DefaultIDResolver;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.HabitatAreaTableAdapter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.RelativeFilePathAdapter;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;

public class ProjectReader {
    public ProjectReader() {
        super();
    }

    public Project readProject(File file) throws IOException {
        try {
            JAXBContext context = JAXBContext.newInstance(Project.class);
            Unmarshaller marshaller = context.createUnmarshaller();
            // One resolver instance is registered on the unmarshaller and passed to the habitat
            // area table adapter, so both work from the same resolver.
            IDResolver idResolver = new DefaultIDResolver();
            marshaller.setProperty(IDResolver.class.getName(), idResolver);
            marshaller.setAdapter(new HabitatAreaTableAdapter(idResolver));
            // File paths stored in the XML are resolved against the project file's directory.
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));

            Project p = (Project)marshaller.unmarshal(file);
            // HdfIO derives its path from this one, so "/p/river.xml" becomes "/p/river-HSI.hdf";
            // if that file does not exist, read adds nothing.
            HdfIO hdfReader = new HdfIO(file.getAbsolutePath());
            try {
                List<HabitatSuitabilityIndex> suitabilities = new ArrayList<>();
                hdfReader.read(suitabilities);
                // An empty list, including the case of no HDF5 file, leaves the indices from the
                // XML untouched.
                if (!suitabilities.isEmpty()){
                    p.setHabitatSuitabilityIndices(suitabilities);
                }
            } catch (HDF5Exception ex) {
                throw new IOException(ex.getMessage(), ex);
            }
            return p;
        } catch (JAXBException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Reads the XML only: there is no relative path adapter and no HDF5 merge, so indices come
     * solely from the XML.
     */
    public Project readProject(Reader reader) throws IOException {
        try {
            JAXBContext context = JAXBContext.newInstance(Project.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            IDResolver idResolver = new DefaultIDResolver();
            unmarshaller.setProperty(IDResolver.class.getName(), idResolver);
            unmarshaller.setAdapter(new HabitatAreaTableAdapter(idResolver));

            Project p = (Project)unmarshaller.unmarshal(reader);
            return p;
        } catch (JAXBException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }
}
