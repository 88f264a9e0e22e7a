/**
 * Philosopher thread.
 */
public class Philosopher extends Thread {
    /* Constants used for philosophers and forks states */
    public final static int NO_OF_PHILOSOPHERS = 5;
    public final static int NO_OF_STATES = 5;
    public final static int NO_OF_TURNS = 5;
    public final static int STATE_THINKING = 0;
    public final static int STATE_WAITING = 1;
    public final static int STATE_EATING = 2;
    public final static int STATE_RELEASING = 3;
    public final static int STATE_DEAD = 4;
    /**
     * Indexed by the STATE_ constants, so the order must match their values.
     */
    public final static char[] STATES = {'T', 'W', 'E', 'R', 'D'};

    /** Id of this Philosopher */
    private int id;

    /** The current state of this Philosopher. */
    private int state;

    /* The left and right forks of this philosopher */
    private Fork leftFork, rightFork;

    /** The first and second fork this philosopher wants to acquire. */
    private Fork firstFork, secondFork;

    /** Maximum time to spend thinking. */
    private int timeToThink;
    /** Maximum time to spend eating. */
    private int timeToEat;

    /** The parent DiningPhilosophers instance. */
    private DiningPhilosophers parent;

    /**
     * Creates a philosopher
     *
     * @param parent Reference to the class DiningPhilosophers controlling the application
     * @param id Number of this philosopher
     * @param leftFork The fork located on the left
     * @param rightFork The fork located on the right
     * @param timeToThink Maximum time (in milliseconds) to spend thinking
     * @param timeToEat Maximum time (in milliseconds) to spend eating
     */
    public Philosopher(DiningPhilosophers parent, int id,
                       Fork leftFork, Fork rightFork, int timeToThink, int timeToEat) {
        super("Philosopher No. " + id);

        this.parent = parent;
        this.id = id;
        // Starts as dead, so printForks shows threads that have not started yet as "D".
        state = STATE_DEAD;
        this.leftFork = leftFork;
        this.rightFork = rightFork;
        this.timeToThink = timeToThink;
        this.timeToEat = timeToEat;

        // To prevent a deadlock, we must ensure that for every pair
	    // of philosophers with consecutive philosopher numbers X and
	    // Y, at least X will always acquire the left fork first and Y
	    // the right fork first (or the other way around).

        if (id % 2 == 0) {
            // for even ids, take the left fork first and the right fork second
            firstFork = leftFork;
            secondFork = rightFork;
        } else {
            // Odd ids take the right fork first. With five philosophers, not all reach for the
            // same side first, so a cycle where each holds one fork and waits for the next cannot
            // form.
            firstFork = rightFork;
            secondFork = leftFork;
        }
    }

    public int getPhilosopherState() {
        return state;
    }

    public Fork getLeftFork() {
        return leftFork;
    }

    public Fork getRightFork() {
        return rightFork;
    }

    /**
     * Sleep for a random time between 0 and timeToThink milliseconds.
     */
    private void think() {
        try {
            // The cast truncates, giving a sleep from 0 up to timeToThink - 1 ms.
            Thread.sleep((int) (Math.random() * timeToThink));
        } catch (InterruptedException e) {
            System.err.println("A philosopher interrupted when thinking!");
        }
    }

    /**
     * Sleep for a random time between 0 and timeToEat milliseconds.
     */
    private void eat() {
        try {
            Thread.sleep((int) (Math.random() * timeToEat));
        } catch (InterruptedException e) {
            System.err.println("A philosopher interrupted when eating!");
        }
    }

    /**
     * Runs this thread.
     * Since we are using a "hierarchical structuring"
     * algorithm, the code is pretty simple.
     */
    public void run() {
        // Each philosopher runs exactly NO_OF_TURNS rounds and then dies, which lets the main
        // thread finish.
        for (int i = 0; i < NO_OF_TURNS; ++i) {
            state = STATE_THINKING;
            parent.printForks();

            think();

            state = STATE_WAITING;
            parent.printForks();

            // Blocks until the fork is free. The order chosen in the constructor is what prevents
            // deadlock.
            firstFork.acquireFork(this);
            parent.printForks();
            secondFork.acquireFork(this);
            parent.printForks();

            state = STATE_EATING;
            parent.printForks();

            eat();

            state = STATE_RELEASING;
            parent.printForks();

            // Forks go back in reverse order of acquisition.
            secondFork.releaseFork(this);
            parent.printForks();
            firstFork.releaseFork(this);
            parent.printForks();
        }

        // Both forks have been released by now, matching the "Dead (without any fork)" legend.
        state = STATE_DEAD;
        parent.printForks();

        // Must stay the final step. Once the count reaches zero, the main thread may exit.
        parent.decrementCountOfPhilosophers();
    }
}
