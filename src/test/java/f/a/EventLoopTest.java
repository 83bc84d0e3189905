/*
 * Checks j0, k0 and d1 through calls and fields the tests reach directly; every task records its
 * number in a shared list, so run order and repeated runs show in one comparison.
 */
package f.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventLoopTest {

    static class Loop extends j0 {
    }

    private static f0<Object> task(List<Integer> ran, int n) {
        return new f0<Object>() {
            @Override
            public void run() {
                ran.add(n);
            }
        };
    }

    @Test
    public void queuedTasksRunOnceInOrderWhileTheRingGrows() {
        Loop loop = new Loop();
        // A fresh loop's H must give false; once ten tasks are queued each of five H calls gives
        // true, and draining until false must have run 0 to 39 once each, in order.
        assertFalse(loop.H());
        List<Integer> ran = new ArrayList<>();
        for (int i = 0; i < 10; i++) loop.E(task(ran, i));
        for (int i = 0; i < 5; i++) assertTrue(loop.H());
        // the head is now mid-array, so growing has to unwrap the ring
        for (int i = 10; i < 40; i++) loop.E(task(ran, i));
        while (loop.H()) {
        }
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 40; i++) expected.add(i);
        assertEquals(expected, ran);
    }

    @Test
    public void unconfinedUsesCountInTheUpperHalf() {
        Loop loop = new Loop();
        // G must follow the argument of the last F, and after two F calls and one z(true) the test
        // expects i to be 1 with j set.
        loop.F(false);
        assertFalse(loop.G());
        loop.F(true);
        assertTrue(loop.G());
        loop.z(true);
        assertEquals(1L, loop.i);
        assertTrue(loop.j);
    }

    static class ShutLoop extends k0 {
        final List<a> handedOn = new ArrayList<>();

        @Override
        public void L(long now, a task) {
            handedOn.add(task);
        }
    }

    @Test
    public void theLastReleaseShutsTheLoopDownRunningWhatIsQueued() {
        ShutLoop loop = new ShutLoop();
        List<Integer> ran = new ArrayList<>();
        // The loop gets a queue already holding one runnable, a task through E and one delayed
        // entry; after two F calls the first z(false) must leave it running and the second
        // complete it, having run the E task and then the queued one, with queue.b then answering
        // 2 and the delayed task passed to L.
        f.a.a.k_2<Runnable> queue = new f.a.a.k_2<>(8, true);
        queue.b(() -> ran.add(1));
        loop._queue = queue;
        loop.E(task(ran, 0));
        k0.b delayed = new k0.b();
        k0.a later = new k0.a(System.nanoTime()) {
            @Override
            public void run() {
            }
        };
        delayed.tasks.add(later);
        delayed._size = 1;
        loop._delayed = delayed;
        loop.F(false);
        loop.F(false);
        loop.z(false);
        assertFalse(loop.isCompleted());
        loop.z(false);
        assertTrue(loop.isCompleted());
        assertEquals(List.of(0, 1), ran);
        assertEquals(2, queue.b(() -> { }));
        assertEquals(List.of(later), loop.handedOn);

        ShutLoop idle = new ShutLoop();
        idle.F(false);
        idle.z(false);
        // A loop with nothing queued must end with _queue being m0.b itself, compared by identity.
        assertTrue(idle._queue == m0.b);
    }

    static class Node extends y0 {
        final String name;

        Node(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    public void listTextNamesOnlyItsJobNodes() {
        d1 list = new d1();
        list.addLast(new Node("x"));
        list.addLast(new f.a.a.i_2());
        list.addLast(new Node("y"));
        // Only the Node entries are named, so the i_2 entry between them is left out.
        assertEquals("List{Active}[x, y]", list.m("Active"));
        assertEquals("List{Active}[]", new d1().m("Active"));
    }
}
