// Stand-in for HEC's hec.serversuite.data.ClientServerInfo (not served): a remote server a data source names.
package hec.serversuite.data;

public interface ClientServerInfo {

    String getUrl();
}
