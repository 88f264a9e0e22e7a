/**
 * The controlling class which creates philosophers and waits for their death.
 * @see Fork
 * @see Philosopher
 */
public class DiningPhilosophers {
    /** The number of philosophers currently sitting at the table. */
    private int noOfLivingPhilosophers;

    /** Maximum time the philosophers spend thinking. */
    private int timeToThink;
    /** Maximum time the philosophers spend eating. */
    private int timeToEat;

    /** The forks between the philosophers at the table. */
    private Fork[] forks;
    /** The philosophers themselves. */
    private Philosopher[] philosophers;

    public static void main(String[] args) {
        new DiningPhilosophers().doIt(args);
    }

    private void doIt(String[] args) {
        // Reset before anything else. createThreads sets the full count before it starts any
        // thread, so no decrement can come before it.
        noOfLivingPhilosophers = 0;

        hello();

        // Both times are required. Any other argument count prints usage and returns without
        // starting threads.
        if (args.length != 2) {
            usage();
            return;
        }

        if (setTimes(args)) {
            printExplanation();

            createThreads();

            waitForZeroPhilosophers();

            System.out.println("Main thread: Good-bye!");
        }
    }

    private void hello() {
        System.out.println("Dining Philosophers Example -- Java version");
        System.out.println("Author: Alex Sample, asample@mail.example, Example Club\n");
    }

    private boolean setTimes(String[] args) {
        boolean fail = false;
        try {
            // Arguments are given in seconds and stored as milliseconds, so "3" becomes 3000.
            timeToThink = Math.multiplyExact(1000, Integer.valueOf(args[0]).intValue());
            timeToEat = Math.multiplyExact(1000, Integer.valueOf(args[1]).intValue());
            if (timeToThink < 0 || timeToEat < 0)
                throw new NumberFormatException("negative time");
            System.out.println("Using " + timeToThink + " ms as maximum thinking time " +
                    "and " + timeToEat + " ms as maximum eating time.");
        } catch (NumberFormatException | ArithmeticException ex) {
            System.out.println("Invalid parameters specified.");
            fail = true;
        }
        // False when an argument is not an integer, is negative or is too large in milliseconds,
        // which stops doIt before any thread is created.
        if (fail)
            return false;
        else
            return true;
    }

    private void printExplanation() {
        System.out.println();
        System.out.println(Philosopher.STATES[Philosopher.STATE_THINKING] + " ... Thinking");
        System.out.println(Philosopher.STATES[Philosopher.STATE_WAITING] + " ... Waiting for a fork");
        System.out.println(Philosopher.STATES[Philosopher.STATE_EATING] + " ... Eating");
        System.out.println(Philosopher.STATES[Philosopher.STATE_RELEASING] + " ... Releasing a fork");
        System.out.println(Philosopher.STATES[Philosopher.STATE_DEAD] + " ... Dead (without any fork)");
        System.out.println();
        System.out.println("| X | ... The philosopher has no fork.");
        System.out.println(" /X | ... The philosopher has his right fork.");
        System.out.println("| X\\  ... The philosopher has his left fork.");
        System.out.println(" /X\\  ... The philosopher has both forks.");
        System.out.println();
    }

    private void createThreads() {
        forks = new Fork[Philosopher.NO_OF_PHILOSOPHERS];
        int i;
        for (i = 0; i < Philosopher.NO_OF_PHILOSOPHERS; ++i)
            forks[i] = new Fork();

        philosophers = new Philosopher[Philosopher.NO_OF_PHILOSOPHERS];
        for (i = 0; i < Philosopher.NO_OF_PHILOSOPHERS; ++i) {
            // The forks form a ring. Philosopher 0's right fork is the last fork, and every other
            // philosopher's right fork is forks[i - 1], which is also the left fork of philosopher
            // i - 1, so neighbours share exactly one fork.
            Fork previousFork = (i == 0) ? forks[Philosopher.NO_OF_PHILOSOPHERS - 1] : forks[i - 1];
            Fork currentFork = forks[i];
            philosophers[i] = new Philosopher(this, i, currentFork, previousFork,
                    timeToThink, timeToEat);
        }

        noOfLivingPhilosophers = Philosopher.NO_OF_PHILOSOPHERS;

        // Every philosopher is built before any starts, because printForks reads the whole array
        // from every thread.
        for (i = 0; i < Philosopher.NO_OF_PHILOSOPHERS; ++i)
            philosophers[i].start();
    }

    private void usage() {
        System.out.println("Usage: java " + getClass().getName() + " MAX_THINKING_TIME MAX_EATING_TIME");
        System.out.println("MAX_THINKING_TIME ... Maximum time (in seconds) the philosophers will think.");
        System.out.println("MAX_EATING_TIME ..... Maximum time (in seconds) the philosophers will eat.\n");
        System.out.println("The actual time used for thinking/eating is a random number");
        System.out.println("between 0 and MAX_?_TIME which is generated every time a philosopher");
        System.out.println("attempts to think or eat.\n");
    }

    /**
     * Prints the current state of the forks on the console.
     * This is an all-in-one operation which locks access to
     * the JVM console so that the printed state of forks is
     * always consistent.
     */
    public synchronized void printForks() {
        // For each philosopher this prints the right-fork mark, the state letter and the left-fork
        // mark, then "|" when forks[i], his left fork, lies free. A thinking philosopher holding
        // nothing, with his left fork free, prints "  T  |".
        for (int i = 0; i < Philosopher.NO_OF_PHILOSOPHERS; ++i) {
            if (philosophers[i].getRightFork().getOwner() == philosophers[i])
                System.out.print(" /");
            else
                System.out.print("  ");
            System.out.print(Philosopher.STATES[philosophers[i].getPhilosopherState()]);
            if (philosophers[i].getLeftFork().getOwner() == philosophers[i])
                System.out.print("\\ ");
            else
                System.out.print("  ");
            if (forks[i].getOwner() == null)
                System.out.print("|");
            else
                System.out.print(" ");
        }
        System.out.println();
    }

    /**
     * Decreases the number of living philosophers.
     * Note: This is a synchronized object method (i.e. there is a monitor
     * separate for every instance of DiningPhilosophers).
     */
    public synchronized void decrementCountOfPhilosophers() {
        // Each philosopher thread calls this once, as the last step of run.
        noOfLivingPhilosophers--;
        // Only the main thread waits on this monitor, so a single notify is enough.
        if (noOfLivingPhilosophers == 0)
            notify();
    }

    /**
     * Waits for the counter of the living philosophers to decrease to zero.
     */
    private synchronized void waitForZeroPhilosophers() {
        // The count is rechecked after every wakeup, spurious or not. An interrupt is only
        // reported, so the main thread never returns while philosophers live. wait releases the
        // monitor, letting printForks and the decrement run meanwhile.
        while (noOfLivingPhilosophers > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                System.err.println("The main thread interrupted while " +
                        "waiting for the philosophers to finish!");
            }
        }
    }
}
