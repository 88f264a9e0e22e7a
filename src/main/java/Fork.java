/**
 * A fork between two plates on the table.
 * Philosophers can acquire and release the forks here.
 */
public class Fork {
    private Philosopher owner = null;

    public synchronized Philosopher getOwner() {
        return owner;
    }

    public synchronized void acquireFork(Philosopher owner) {
        // Rechecked after every wakeup. An interrupt is logged and waiting continues.
        while (this.owner != null)
            try {
                wait();
            } catch (InterruptedException e) {
                System.err.println("A philosopher interrupted while waiting for a fork!");
            }
        this.owner = owner;
    }

    public synchronized void releaseFork(Philosopher philosopher) {
        // Only the current owner can release. Calls from anyone else do nothing.
        if (owner != philosopher)
            return;
        owner = null;
        // Only the neighbour sharing this fork can be waiting, so one notify suffices.
        notify();
    }

}
