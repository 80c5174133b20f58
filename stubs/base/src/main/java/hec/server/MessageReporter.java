// Stand-in for HEC's hec.server.MessageReporter (not served): something that takes a server's error and information messages.
package hec.server;

public interface MessageReporter
{
	void addErrorMessage(Object type, Object message);

	void addInformationMessage(Object message);
}
