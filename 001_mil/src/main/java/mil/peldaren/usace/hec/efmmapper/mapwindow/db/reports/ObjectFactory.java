package mil.peldaren.usace.hec.efmmapper.mapwindow.db.reports;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * mil.peldaren.usace.hec.efmmapper.mapwindow.db.reports package.
 * &lt;p&gt;An ObjectFactory allows you to programatically construct new instances of the Java representation for XML
 * content. The Java representation of XML content can consist of schema derived interfaces and classes representing the
 * binding of schema type definitions, element declarations and model groups. Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * mil.peldaren.usace.hec.efmmapper.mapwindow.db.reports
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Output }
     * 
     */
    public Output createOutput() {
        // JAXB finds this package's classes through this @XmlRegistry. Each method only calls the
        // no-argument constructor, so list fields start null and every other field holds its Java
        // default.
        return new Output();
    }

    /**
     * Create an instance of {@link Output.Finalresults }
     * 
     */
    public Output.Finalresults createOutputFinalresults() {
        return new Output.Finalresults();
    }

    /**
     * Create an instance of {@link Output.Finalresults.TSrelationship }
     * 
     */
    public Output.Finalresults.TSrelationship createOutputFinalresultsTSrelationship() {
        return new Output.Finalresults.TSrelationship();
    }

    /**
     * Create an instance of {@link Output.Finalresults.TSrelationship.Dataset }
     * 
     */
    public Output.Finalresults.TSrelationship.Dataset createOutputFinalresultsTSrelationshipDataset() {
        // Two nested classes are named Dataset. This one belongs to TSrelationship; the one built
        // below belongs to Datasetinfo.
        return new Output.Finalresults.TSrelationship.Dataset();
    }

    /**
     * Create an instance of {@link Output.Finalresults.Datasetinfo }
     * 
     */
    public Output.Finalresults.Datasetinfo createOutputFinalresultsDatasetinfo() {
        return new Output.Finalresults.Datasetinfo();
    }

    /**
     * Create an instance of {@link Output.Finalresults.Units }
     * 
     */
    public Output.Finalresults.Units createOutputFinalresultsUnits() {
        return new Output.Finalresults.Units();
    }

    /**
     * Create an instance of {@link Output.Finalresults.TSrelationship.Dataset.Qz }
     * 
     */
    public Output.Finalresults.TSrelationship.Dataset.Qz createOutputFinalresultsTSrelationshipDatasetQz() {
        return new Output.Finalresults.TSrelationship.Dataset.Qz();
    }

    /**
     * Create an instance of {@link Output.Finalresults.Datasetinfo.Dataset }
     * 
     */
    public Output.Finalresults.Datasetinfo.Dataset createOutputFinalresultsDatasetinfoDataset() {
        return new Output.Finalresults.Datasetinfo.Dataset();
    }

}
