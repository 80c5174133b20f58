/*
 * Command-line tool that prints the names bound in an RMI registry at a given address and, with
 * -f, looks each one up and prints its class, the interfaces it implements and their methods. It
 * exits with 0 on success, 1 when listing the registry fails and -1 on bad usage.
 */
package mil.peldaren.usace.hec.rmi.client;

import java.lang.reflect.Method;
import java.rmi.Remote;

import mil.peldaren.usace.hec.rmi.csinterface.Naming;

public class RmiPortScanner {
  public static void main(String[] args) {

    // printUsage ends the JVM, so a run with no arguments stops here.
    if (args.length < 1) {
      printUsage();
    }

    boolean fullDisplay = false;
    String url = null;

    // The -f flag is accepted before or after the address; two arguments without -f leave url null
    // and lead to the usage message.
    if (args.length > 1) {
      if ("-f".equalsIgnoreCase(args[0])) {
        fullDisplay = true;
        url = args[1];
      }
      else if ("-f".equalsIgnoreCase(args[1])) {
        fullDisplay = true;
        url = args[0];
      }
    }
    else {
      url = args[0];
    }

    if (url == null) {
      printUsage();
      return;
    }

    // A bare address is given a "//" prefix, so "host:1099" becomes "//host:1099" before listing.
    if (url.indexOf("/") == -1) {
      url = "//" + url;
    }

    try {
      // List the remote objects in the registry
      String names[] = Naming.list(url);

      for (int ii = 0; ii < names.length; ii++) {
        System.out.println(names[ii]);
      }

      if (fullDisplay) {
        displayFullInfo(names);
      }
    }
    catch (Exception e) {
      System.out.println(e);
      System.exit(1);
    }

    System.exit(0);
  }

  protected static void printUsage() {
    System.out.println("use:  RmiPortScanner [-f] url \n" +
                       "ex:   RmiPortScanner 203.0.113.10:8089");
    System.exit( -1);
  }

  protected static void displayFullInfo(String[] names) {

    for (String name : names) {
      // Each lookup error is printed and skipped, so one bad entry does not stop the remaining
      // names from being shown.
      try {
        Remote remote = Naming.lookup(name);
        System.out.println("Info for " + name);
        System.out.println("Class is " + remote.getClass().getName());

        Class[] interfaces = remote.getClass().getInterfaces();
        System.out.println("Interfaces implemented are:");

        for (Class anInterface : interfaces) {
          System.out.println("\t" + anInterface.getName());

          Method[] methods = anInterface.getMethods();

          if (methods.length > 0) {
            System.out.println("\t\tMethods:");

            for (Method method : methods) {
              System.out.println("\t\t" + method.toString());
            }
          }
        }
      }
      catch (Exception e) {
        System.out.println("Error retrieving object in registry for " + name +
                           " Error=" + e);
      }
    }
  }
}
