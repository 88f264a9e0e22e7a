/*
 * Runs the whole program through its main method with System.out redirected into a buffer, then
 * checks the captured text. One test lets the simulation run to its end and counts the printed
 * fork-table lines. Two others pass bad arguments and check that a message appears and that no
 * simulation output does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * Starts the program through DiningPhilosophers.main and reads what it prints to System.out.
 */
public class DiningPhilosophersTest {
    /** One line of the fork table: five philosophers, each with fork marks, state and separator. */
    private static final String TABLE_LINE = "(( /|  )[TWERD](\\\\ |  )[| ]){5}";

    /**
     * Swaps System.out for a buffer while main runs and returns everything printed, so output is
     * only captured when main is started through here.
     */
    private static String run(String... args) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            DiningPhilosophers.main(args);
        } finally {
            // Restored in finally so that a main that throws does not leave later tests printing
            // into this buffer.
            System.setOut(console);
        }
        return printed.toString();
    }

    private static List<String> tableLines(String output) {
        List<String> table = new ArrayList<>();
        // The \R pattern splits on any line break, so lines are found whichever separator the
        // platform prints.
        for (String line : output.split("\\R"))
            if (line.matches(TABLE_LINE))
                table.add(line);
        return table;
    }

    private static void assertNoSimulation(String output) {
        assertFalse(output, output.contains("... Thinking"));
        assertTrue(output, tableLines(output).isEmpty());
        assertFalse(output, output.contains("Good-bye"));
    }

    @Test(timeout = 60000)
    public void simulationPrintsEveryChangeUntilAllPhilosophersDie() {
        // Arguments 1 and 0 must be reported as 1000 ms and 0 ms, so the thinking time is given in
        // seconds and scaled by 1000.
        String output = run("1", "0");
        assertTrue(output, output.contains(
                "Using 1000 ms as maximum thinking time and 0 ms as maximum eating time."));
        List<String> table = tableLines(output);
        // Expects eight table lines per turn for each philosopher, plus one more line per
        // philosopher.
        assertEquals(Philosopher.NO_OF_PHILOSOPHERS * (Philosopher.NO_OF_TURNS * 8 + 1), table.size());
        assertTrue(output, output.endsWith(
                "  D  |  D  |  D  |  D  |  D  |" + System.lineSeparator()
                        + "Main thread: Good-bye!" + System.lineSeparator()));
    }

    @Test(timeout = 10000)
    public void nonIntegerTimeIsRejectedBeforeAnyThreadStarts() {
        String output = run("2", "x");
        assertTrue(output, output.contains("Invalid parameters specified."));
        assertNoSimulation(output);
    }

    @Test(timeout = 10000)
    public void wrongArgumentCountPrintsUsage() {
        String output = run("1");
        assertTrue(output, output.contains(
                "Usage: java DiningPhilosophers MAX_THINKING_TIME MAX_EATING_TIME"));
        assertNoSimulation(output);
    }
}
