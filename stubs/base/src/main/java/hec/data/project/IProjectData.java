// Stand-in for HEC's hec.data.project.IProjectData (not served): a type CwmsProjectDao names; no member is called.
package hec.data.project;

public interface IProjectData {
}
