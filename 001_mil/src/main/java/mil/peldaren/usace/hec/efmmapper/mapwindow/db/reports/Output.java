package mil.peldaren.usace.hec.efmmapper.mapwindow.db.reports;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}finalresults"/>
 *       &lt;/sequence>
 *       &lt;attribute name="method" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "finalresults" })
@XmlRootElement(name = "output")
public class Output {

    // required only marks the element as mandatory in the schema. Without schema validation, an
    // absent finalresults element leaves this field null.
    @XmlElement(required = true)
    protected Output.Finalresults finalresults;
    // Optional attribute; null when absent, and not written when null.
    @XmlAttribute(name = "method")
    protected String method;

    /**
     * Gets the value of the finalresults property.
     * 
     * @return
     *     possible object is
     *     {@link Output.Finalresults }
     *     
     */
    public Output.Finalresults getFinalresults() {
        // May be null if the document had no finalresults element.
        return finalresults;
    }

    /**
     * Sets the value of the finalresults property.
     * 
     * @param value
     *     allowed object is
     *     {@link Output.Finalresults }
     *     
     */
    public void setFinalresults(Output.Finalresults value) {
        this.finalresults = value;
    }

    /**
     * Gets the value of the method property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the value of the method property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMethod(String value) {
        this.method = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}rundate"/>
     *         &lt;element ref="{}units"/>
     *         &lt;element ref="{}datasetinfo"/>
     *         &lt;element ref="{}TSrelationship" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "rundate", "units", "datasetinfo", "tSrelationship" })
    public static class Finalresults {

        // Kept as text with no date parsing, so any format in the document passes through
        // unchanged.
        @XmlElement(required = true)
        protected String rundate;
        // Like every required element here, this stays null when absent unless the unmarshaller
        // validates against a schema.
        @XmlElement(required = true)
        protected Output.Finalresults.Units units;
        @XmlElement(required = true)
        protected Output.Finalresults.Datasetinfo datasetinfo;
        // The XML element is named TSrelationship, while propOrder refers to it by the field name
        // tSrelationship. Renaming either breaks the binding.
        @XmlElement(name = "TSrelationship")
        protected List<Output.Finalresults.TSrelationship> tSrelationship;

        /**
         * Gets the value of the rundate property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRundate() {
            return rundate;
        }

        /**
         * Sets the value of the rundate property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRundate(String value) {
            this.rundate = value;
        }

        /**
         * Gets the value of the units property.
         * 
         * @return
         *     possible object is
         *     {@link Output.Finalresults.Units }
         *     
         */
        public Output.Finalresults.Units getUnits() {
            return units;
        }

        /**
         * Sets the value of the units property.
         * 
         * @param value
         *     allowed object is
         *     {@link Output.Finalresults.Units }
         *     
         */
        public void setUnits(Output.Finalresults.Units value) {
            this.units = value;
        }

        /**
         * Gets the value of the datasetinfo property.
         * 
         * @return
         *     possible object is
         *     {@link Output.Finalresults.Datasetinfo }
         *     
         */
        public Output.Finalresults.Datasetinfo getDatasetinfo() {
            return datasetinfo;
        }

        /**
         * Sets the value of the datasetinfo property.
         * 
         * @param value
         *     allowed object is
         *     {@link Output.Finalresults.Datasetinfo }
         *     
         */
        public void setDatasetinfo(Output.Finalresults.Datasetinfo value) {
            this.datasetinfo = value;
        }

        /**
         * Gets the value of the tSrelationship property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the tSrelationship property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getTSrelationship().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Output.Finalresults.TSrelationship }
         * 
         * 
         */
        public List<Output.Finalresults.TSrelationship> getTSrelationship() {
            // Created on first access, so the getter never returns null. No elements and an empty
            // list marshal the same way, as nothing.
            if (tSrelationship == null) {
                tSrelationship = new ArrayList<Output.Finalresults.TSrelationship>();
            }
            return this.tSrelationship;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}dataset" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "dataset" })
        public static class Datasetinfo {

            // With no @XmlElement, the element name defaults to the field name, "dataset".
            protected List<Output.Finalresults.Datasetinfo.Dataset> dataset;

            /**
             * Gets the value of the dataset property.
             * 
             * <p>This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the dataset property.
             * 
             * <p>For example, to add a new item, do as follows:
             * <pre>
             *    getDataset().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Output.Finalresults.Datasetinfo.Dataset }
             * 
             * 
             */
            public List<Output.Finalresults.Datasetinfo.Dataset> getDataset() {
                // Lazy creation, as in getTSrelationship; callers add to the returned list
                // directly.
                if (dataset == null) {
                    dataset = new ArrayList<Output.Finalresults.Datasetinfo.Dataset>();
                }
                return this.dataset;
            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             * <p>The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;simpleContent>
             *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
             *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="reference" type="{http://www.w3.org/2001/XMLSchema}byte" />
             *       &lt;attribute name="usingSuitabilities" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *     &lt;/extension>
             *   &lt;/simpleContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "value" })
            public static class Dataset {

                // The element text. A class with an @XmlValue field may carry only attributes
                // besides it, not child elements.
                @XmlValue
                protected String value;
                @XmlAttribute(name = "id")
                protected String id;
                // Must fit a signed byte, -128 to 127.
                @XmlAttribute(name = "reference")
                protected Byte reference;
                // Null when the attribute is absent. Callers must check before unboxing.
                @XmlAttribute(name = "usingSuitabilities")
                protected Boolean usingSuitabilities;

                /**
                 * Gets the value of the value property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getValue() {
                    return value;
                }

                /**
                 * Sets the value of the value property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setValue(String value) {
                    this.value = value;
                }

                /**
                 * Gets the value of the id property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getId() {
                    return id;
                }

                /**
                 * Sets the value of the id property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setId(String value) {
                    this.id = value;
                }

                /**
                 * Gets the value of the reference property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Byte }
                 *     
                 */
                public Byte getReference() {
                    return reference;
                }

                /**
                 * Sets the value of the reference property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Byte }
                 *     
                 */
                public void setReference(Byte value) {
                    this.reference = value;
                }

                /**
                 * Gets the value of the usingSuitabilities property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Boolean }
                 *     
                 */
                public Boolean isUsingSuitabilities() {
                    // Returns the Boolean wrapper despite the "is" prefix, so it can be null.
                    return usingSuitabilities;
                }

                /**
                 * Sets the value of the usingSuitabilities property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Boolean }
                 *     
                 */
                public void setUsingSuitabilities(Boolean value) {
                    this.usingSuitabilities = value;
                }

            }

        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}name"/>
         *         &lt;element ref="{}dataset" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "name", "dataset" })
        public static class TSrelationship {

            // Written before dataset, as propOrder fixes.
            @XmlElement(required = true)
            protected String name;
            // Element name defaults to "dataset", the same name Datasetinfo uses, but it binds to
            // this class's own Dataset type.
            protected List<Output.Finalresults.TSrelationship.Dataset> dataset;

            /**
             * Gets the value of the name property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setName(String value) {
                this.name = value;
            }

            /**
             * Gets the value of the dataset property.
             * 
             * <p>This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the dataset property.
             * 
             * <p>For example, to add a new item, do as follows:
             * <pre>
             *    getDataset().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Output.Finalresults.TSrelationship.Dataset }
             * 
             * 
             */
            public List<Output.Finalresults.TSrelationship.Dataset> getDataset() {
                // Same lazy pattern; the getter never returns null.
                if (dataset == null) {
                    dataset = new ArrayList<Output.Finalresults.TSrelationship.Dataset>();
                }
                return this.dataset;
            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             * <p>The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element ref="{}qz"/>
             *       &lt;/sequence>
             *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="reference" type="{http://www.w3.org/2001/XMLSchema}byte" />
             *       &lt;attribute name="ok" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "qz" })
            public static class Dataset {

                // Exactly one qz per dataset in the schema. It is null if the element is absent
                // and nothing validates.
                @XmlElement(required = true)
                protected Output.Finalresults.TSrelationship.Dataset.Qz qz;
                @XmlAttribute(name = "id")
                protected String id;
                @XmlAttribute(name = "reference")
                protected Byte reference;
                // Kept as a string, not parsed to a boolean.
                @XmlAttribute(name = "ok")
                protected String ok;

                /**
                 * Gets the value of the qz property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Output.Finalresults.TSrelationship.Dataset.Qz }
                 *     
                 */
                public Output.Finalresults.TSrelationship.Dataset.Qz getQz() {
                    return qz;
                }

                /**
                 * Sets the value of the qz property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Output.Finalresults.TSrelationship.Dataset.Qz }
                 *     
                 */
                public void setQz(Output.Finalresults.TSrelationship.Dataset.Qz value) {
                    this.qz = value;
                }

                /**
                 * Gets the value of the id property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getId() {
                    return id;
                }

                /**
                 * Sets the value of the id property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setId(String value) {
                    this.id = value;
                }

                /**
                 * Gets the value of the reference property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Byte }
                 *     
                 */
                public Byte getReference() {
                    return reference;
                }

                /**
                 * Sets the value of the reference property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Byte }
                 *     
                 */
                public void setReference(Byte value) {
                    this.reference = value;
                }

                /**
                 * Gets the value of the ok property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getOk() {
                    return ok;
                }

                /**
                 * Sets the value of the ok property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setOk(String value) {
                    this.ok = value;
                }


                /**
                 * <p>Java class for anonymous complex type.
                 * 
                 * <p>The following schema fragment specifies the expected content contained within this class.
                 * 
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *       &lt;sequence>
                 *         &lt;element ref="{}area"/>
                 *         &lt;element ref="{}change" minOccurs="0"/>
                 *         &lt;element ref="{}precisionPattern"/>
                 *       &lt;/sequence>
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = { "area", "change", "precisionPattern" })
                public static class Qz {

                    // Primitive float: a missing area element reads as 0.0, the same as a real
                    // zero, and marshalling always writes it.
                    protected float area;
                    // Optional element (minOccurs 0); null when absent, and omitted on write when
                    // null.
                    protected Float change;
                    // Written last, after area and change, as propOrder fixes.
                    @XmlElement(required = true)
                    protected String precisionPattern;

                    /**
                     * Gets the value of the area property.
                     * 
                     */
                    public float getArea() {
                        // 0.0 when the element was missing.
                        return area;
                    }

                    /**
                     * Sets the value of the area property.
                     * 
                     */
                    public void setArea(float value) {
                        this.area = value;
                    }

                    /**
                     * Gets the value of the change property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link Float }
                     *     
                     */
                    public Float getChange() {
                        // Null when the optional change element was missing.
                        return change;
                    }

                    /**
                     * Sets the value of the change property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link Float }
                     *     
                     */
                    public void setChange(Float value) {
                        this.change = value;
                    }

                    /**
                     * Gets the value of the precisionPattern property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getPrecisionPattern() {
                        return precisionPattern;
                    }

                    /**
                     * Sets the value of the precisionPattern property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setPrecisionPattern(String value) {
                        this.precisionPattern = value;
                    }

                }

            }

        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;simpleContent>
         *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
         *       &lt;attribute name="flow" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="stage" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="area" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="change" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/extension>
         *   &lt;/simpleContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "value" })
        public static class Units {

            // Element text. All four attributes below are plain strings with no numeric parsing,
            // unlike Qz's area and change.
            @XmlValue
            protected String value;
            // Each attribute is null when absent and omitted on write when null.
            @XmlAttribute(name = "flow")
            protected String flow;
            @XmlAttribute(name = "stage")
            protected String stage;
            @XmlAttribute(name = "area")
            protected String area;
            @XmlAttribute(name = "change")
            protected String change;

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Gets the value of the flow property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getFlow() {
                return flow;
            }

            /**
             * Sets the value of the flow property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setFlow(String value) {
                this.flow = value;
            }

            /**
             * Gets the value of the stage property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getStage() {
                return stage;
            }

            /**
             * Sets the value of the stage property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setStage(String value) {
                this.stage = value;
            }

            /**
             * Gets the value of the area property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getArea() {
                return area;
            }

            /**
             * Sets the value of the area property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setArea(String value) {
                this.area = value;
            }

            /**
             * Gets the value of the change property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getChange() {
                return change;
            }

            /**
             * Sets the value of the change property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setChange(String value) {
                this.change = value;
            }

        }

    }

}
