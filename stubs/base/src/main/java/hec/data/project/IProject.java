// Stand-in for HEC's hec.data.project.IProject (not served): a type CwmsProjectDao names; no member is called.
package hec.data.project;

public interface IProject {
}
