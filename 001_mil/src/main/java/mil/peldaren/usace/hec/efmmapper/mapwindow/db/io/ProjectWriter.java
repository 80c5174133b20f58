/*
 * Saves a Project as formatted JAXB XML, and for file output also writes its habitat suitability
 * indices to a companion HDF5 file. JAXB and HDF5 failures are rethrown as IOException with the
 * original exception as the cause.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.io;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.HabitatAreaTableAdapter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.RelativeFilePathAdapter;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;

public class ProjectWriter {
    public void writeProject(Project p, File file) throws IOException {
        try {
            JAXBContext context = JAXBContext.newInstance(p.getClass());
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // Paths are written relative to the target file's directory, matching how
            // ProjectReader.readProject(File) resolves them.
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setAdapter(new HabitatAreaTableAdapter());
            marshaller.marshal(p, file);
        } catch (JAXBException ex) {
            throw new IOException(ex.getMessage(), ex);
        }

        // The XML is written before the HDF5 step, so an HDF5 failure leaves the new XML on disk.
        // HdfIO names its file as the base path plus "-HSI.hdf" and deletes any existing copy
        // before recreating it.
        HdfIO hdfWriter = new HdfIO(file.getAbsolutePath());
        try {
            hdfWriter.write(p.getHabitatSuitabilityIndices());
        } catch (HDF5Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Writes the XML only, with no relative path adapter and no HDF5 output.
     */
    public void writeProject(Project p, Writer writer) throws IOException {
        try {
            JAXBContext context = JAXBContext.newInstance(p.getClass());
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setAdapter(new HabitatAreaTableAdapter());
            marshaller.marshal(p, writer);
        } catch (JAXBException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }
}
