// Stand-in for HEC's hec.serversuite.ServerSuiteBuilder (not served): builds the server suite of a data source;
// registered at the source's lookup path (Lookups.forPath(source.getLookup())).
package hec.serversuite;

import hec.serversuite.data.CwmsAuthenticationSource;

public interface ServerSuiteBuilder {

    ServerSuite build(CwmsAuthenticationSource cwmsAuthenticationSource) throws ClientAuthenticationException;
}
