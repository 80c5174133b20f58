// Stand-in for HEC's hec.model.DataStruct (not served): a model object known by its id (008's IdReadable), as a
// data storage lists them.
package hec.model;

import java.io.Serializable;

import mil.peldaren.usace.hec.dbf.IdReadable;

public abstract class DataStruct implements IdReadable, Serializable
{
	private static final long serialVersionUID = 1L;
}
