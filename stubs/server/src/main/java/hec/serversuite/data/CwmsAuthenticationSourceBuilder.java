// Stand-in for HEC's hec.serversuite.data.CwmsAuthenticationSourceBuilder (not served): makes data sources of one
// type for the setup dialog; registered in META-INF/services and at the type's lookup path.
package hec.serversuite.data;

public interface CwmsAuthenticationSourceBuilder<T extends CwmsAuthenticationSource> {

    T copy(T cwmsAuthenticationSource);

    T newEmptySource();
}
