/*
 * Checks, with two philosophers sharing one fork, that a release by a non-owner is ignored and
 * that a second acquire blocks until the owner releases.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ForkTest {
    @Test(timeout = 10000)
    public void onlyTheOwnerReleasesAndASecondAcquireWaitsForIt() throws InterruptedException {
        Fork fork = new Fork();
        Philosopher owner = new Philosopher(null, 0, fork, fork, 0, 0);
        Philosopher neighbour = new Philosopher(null, 1, fork, fork, 0, 0);

        fork.acquireFork(owner);
        fork.releaseFork(neighbour);
        assertSame(owner, fork.getOwner());

        Thread waiter = new Thread(() -> fork.acquireFork(neighbour));
        waiter.start();
        // Polls until the waiter blocks; if it never does, the test timeout ends the run.
        while (waiter.isAlive() && waiter.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        assertEquals(Thread.State.WAITING, waiter.getState());
        assertSame(owner, fork.getOwner());

        fork.releaseFork(owner);
        waiter.join();
        assertSame(neighbour, fork.getOwner());
    }
}
