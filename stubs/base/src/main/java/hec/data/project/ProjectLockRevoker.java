// Stand-in for HEC's hec.data.project.ProjectLockRevoker (not served): a type CwmsProjectDao names; no member is
// called.
package hec.data.project;

public class ProjectLockRevoker {
}
