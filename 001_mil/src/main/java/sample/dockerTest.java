/*
 * Prints a fixed message to standard output to show the Java runtime runs.
 */
package sample;

public class dockerTest {
    public static void main(String[] args){
        System.out.println("Hello world, java working");
    }
}
