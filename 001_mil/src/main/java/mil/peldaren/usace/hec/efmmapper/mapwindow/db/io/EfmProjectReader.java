/*
 * Builds a Project from an EFM project XML file by parsing it with JDOM and copying selected
 * elements onto a new Project. readEfmProject checks the file, uses the base name from toBase as
 * the default name, parses through loadDocument, then reads the title, description, unit setting,
 * flow regimes and criteria in that order. A missing optional element leaves the Project's default
 * in place, and an unparsable ID or active attribute falls back to a fixed value instead of
 * failing the read.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class EfmProjectReader {

    // <editor-fold desc="--Constructor">
    public EfmProjectReader() {
        super();
    }
    // </editor-fold desc="--Constructor">

    public String toBase(String path) {
        // Cuts at the last dot, so "river.efm" gives "river" and "a.b.efm" gives "a.b"; a path
        // with no dot is returned unchanged.
        int nLastDot = path.toLowerCase().lastIndexOf(".");
        if (nLastDot < 0) {
            return path;
        } else {
            return path.substring(0, nLastDot);
        }
    }

    public Document loadDocument(Reader r) throws IOException {

        Document doc = null;
        try {
            SAXBuilder builder = new SAXBuilder();
            // Keep external entities and DTDs out of the parse
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // A JDOMException from parsing is rethrown as IOException with the parser's message
            // appended, so callers handle one exception type.
            doc = builder.build(r);

            return doc;
        } catch (JDOMException jde) {
            throw new IOException("loadDocument:JDOMException occurred reading XML file. Error:" + jde);
        } catch (NullPointerException npe) {
            System.out.println("loadDocument:NullPointerException occurred reading XLM file. Error:" + npe);
        }

        return null;
    }


    /**
     * A null or nonexistent file is rejected with an IOException before any reader is opened.
     */
    public Project readEfmProject(File fileEfm) throws IOException {

        if(fileEfm == null) {
            String msg = "Error Reading EFM Project file: File parameter is NULL";
            throw new IOException(msg);
        }
        if(!fileEfm.exists()) {

            String msg = "Error Reading EFM Project file: File does not exist " + fileEfm.getAbsolutePath();
            throw new IOException(msg);
        }
        Document document;



        File projectDirectory = fileEfm.getParentFile();

        File fileDssFrench = new File(projectDirectory, "arrays/arrays.dss");

        Project p = new Project();
        String projectName = toBase(fileEfm.getName());
        // The file's base name is only the fallback; a non-empty Title element replaces it below.
        p.setName(projectName);
        FileReader fr = new FileReader(fileEfm);
        // Closing the BufferedReader also closes the wrapped FileReader, so the file is released
        // before the document is walked. Parse errors are rethrown with the file's absolute path
        // prepended.
        try (//try with resources
                BufferedReader input = new BufferedReader(fr);) {
            document = null;
            try {
                document = loadDocument(input);
            } catch (IOException ioe) {
                String msg = "Error reading file: " + fileEfm.getAbsolutePath() + "\n" + ioe.getMessage();
                throw new IOException(msg, ioe);
            }
        }


        Element rootElement = document.getRootElement();

        Element titleElement = rootElement.getChild("Title");
        Element descElement = rootElement.getChild("Description");

        String value;

        //Assign title if not empty

        if (titleElement != null) {
            value = titleElement.getValue();
            if (value != null && value.length() > 0) {
                p.setName(value);
            }
        }

        // Unlike the title, the description is copied even when empty.
        if (descElement != null) {
            p.setDescription(descElement.getValue());
        }

        int nUseSI = 0;
        String usesSIStr = "0";

        Element settingsElement = rootElement.getChild("Settings");
        if (settingsElement != null) {
            usesSIStr = settingsElement.getAttributeValue("UseSI");
        }

        // A missing Settings element leaves "0", and a missing UseSI attribute hands null to
        // parseInt, which throws NumberFormatException; in both cases nUseSI ends up 0.
        try {
            nUseSI = Integer.parseInt(usesSIStr);
        } catch (NumberFormatException nfe) {
            //nothing
        }
        // UseSI="1" gives unit code 2, while "0", a missing value or any other text such as "yes"
        // gives 1.
        p.setUnits(nUseSI == 1 ? 2 : 1);

        List flowRegimes = rootElement.getChildren("FileLocations");

        List<FlowRegime> newFlowRegimes = new ArrayList<>();

        // Each FileLocations child of the root becomes one FlowRegime named from its Identifier
        // child, kept in document order.
        for (int i = 0; flowRegimes != null && i < flowRegimes.size(); i++) {
            Element elemFR = (Element) flowRegimes.get(i);
            Element frName = elemFR.getChild("Identifier");

            long id = -1;
            boolean active = false;

            // An ID that is present but not a whole number keeps the default of -1.
            try {
                id = elemFR.getAttribute("ID").getLongValue();
            } catch (DataConversionException d2) {
            }


            FlowRegime flowRegime = new FlowRegime();

            flowRegime.setId(id);
            flowRegime.setName(frName.getValue());

            newFlowRegimes.add(flowRegime);
        }

        p.setFlowRegimes(newFlowRegimes);

        Element criteria = rootElement.getChild("Criteria");

        List<Relationship> newRelationships = new ArrayList<>();
        // Without a Criteria element setRelationships is never called, so the Project keeps
        // whatever relationships it was constructed with.
        if (criteria != null) {
            List<Element> efmRelationshipElements = criteria.getChildren("Criterion");

            for (Element efmRelationshipElement : efmRelationshipElements) {
                Relationship relationship = new Relationship();

                long id = -1;
                String name = "";
                String description = "";

                boolean active = false;

                try {
                    id = efmRelationshipElement.getAttribute("ID").getLongValue();
                } catch (DataConversionException d2) {
                }

                // An absent attribute makes the relationship active, but a present value that is
                // not a boolean leaves it false; active="maybe", for example, yields an inactive
                // relationship.
                try {
                    Attribute attribute = efmRelationshipElement.getAttribute("active");
                    active = attribute != null ? attribute.getBooleanValue(): true;
                } catch (DataConversionException d3) {
                }

                Element elemDescription = efmRelationshipElement.getChild("Description");

                // A missing Description child leaves an empty string rather than null.
                if (elemDescription != null) {
                    description = elemDescription.getValue();
                }

                relationship.setId(id);
                relationship.setName(efmRelationshipElement.getAttribute("Name").getValue());
                relationship.setDescription(description);
                relationship.setActive(active);

                newRelationships.add(relationship);

            }

            p.setRelationships(newRelationships);
        }

        return p;
    }

}
