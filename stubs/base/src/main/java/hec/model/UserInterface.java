// Stand-in for HEC's hec.model.UserInterface (not served): where a process run for a user prints its messages.
package hec.model;

public interface UserInterface
{
	void printMessage(String message);
}
