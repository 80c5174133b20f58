/*
 * Runs the sample's main with standard output captured in a buffer and checks that the trimmed
 * output is the greeting; the finally block restores System.out even if main throws.
 */
package sample;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class dockerTestTest
{
    @Test
    void mainPrintsItsGreeting()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try
        {
            dockerTest.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals("Hello world, java working", buf.toString().trim());
    }
}
