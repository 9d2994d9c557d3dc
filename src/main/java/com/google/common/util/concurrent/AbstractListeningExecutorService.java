/*
 * Builds the submit, invokeAny and invokeAll methods of an executor service on top of the single
 * execute method that subclasses provide. Each submit wraps its task in a ListenableFutureTask,
 * passes it to execute and returns that same task, so callers get a future they can attach
 * listeners to. invokeAny hands the work to MoreExecutors.invokeAnyImpl, with or without a
 * deadline. Both invokeAll methods create one task per callable, run them, wait on them in
 * collection order, and cancel every task with interruption if they leave without reaching their
 * normal end.
 */
package com.google.common.util.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractListeningExecutorService implements ListeningExecutorService {

    @Override
    public ListenableFuture<?> submit(Runnable task) {
        // The null value is what the returned future yields once the runnable completes.
        ListenableFutureTask<Void> future = ListenableFutureTask.create(task, null);
        this.execute(future);
        return future;
    }

    @Override
    public <T extends Object> ListenableFuture<T> submit(Runnable task, T result) {
        ListenableFutureTask<T> listenableFutureTask = ListenableFutureTask.create(task, result);
        this.execute(listenableFutureTask);
        return listenableFutureTask;
    }

    @Override
    public <T> ListenableFuture<T> submit(Callable<T> task) {
        ListenableFutureTask<T> future = ListenableFutureTask.create(task);
        execute(future);
        return future;
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        try {
            // Passing false and 0 asks for an untimed run, so the TimeoutException branch is
            // treated as unreachable and only exists to satisfy the checked signature.
            return MoreExecutors.invokeAnyImpl(
                    this, tasks, false, 0L);
        } catch (TimeoutException cannotHappen) {
            throw new AssertionError();
        }
    }

    @Override
    public <T> T invokeAny(
            Collection<? extends Callable<T>> task, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is converted to nanoseconds once here; a null unit fails with
        // NullPointerException before any task starts.
        return MoreExecutors.invokeAnyImpl(
                this, task, true, unit.toNanos(timeout));
    }

    @Override
    public <T extends Object> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        if (tasks == null) {
            throw new NullPointerException();
        } else {
            ArrayList futures = new ArrayList(tasks.size());
            boolean done = false;

            try {
                Iterator taskIterator = tasks.iterator();

                while (taskIterator.hasNext()) {
                    Callable<T> t = (Callable) taskIterator.next();
                    ListenableFuture f = ListenableFutureTask.create(t);
                    // Each future is recorded before it is executed, so if execute throws, the
                    // finally block can still cancel every task created so far.
                    futures.add(f);
                    this.execute((Runnable) f);
                }

                Iterator futureIterator = futures.iterator();

                while (true) {
                    if (!futureIterator.hasNext()) {
                        done = true;
                        return futures;
                    }

                    Future<T> f = (Future) futureIterator.next();
                    // get returns at once for finished tasks; cancellation and task failures are
                    // swallowed because the returned futures already carry those outcomes, while
                    // an InterruptedException propagates with done still false.
                    if (!f.isDone()) {
                        try {
                            f.get();
                        } catch (CancellationException ignored) {
                            ;
                        } catch (ExecutionException ignored) {
                            ;
                        }
                    }
                }
            } finally {
                // done is true only on the normal return, so any exception or interrupt cancels
                // all tasks; cancelling an already completed future has no effect.
                if (!done) {
                    Iterator cancelIterator = futures.iterator();

                    while (cancelIterator.hasNext()) {
                        Future<T> f = (Future) cancelIterator.next();
                        f.cancel(true);
                    }
                }

            }
        }
    }

    @Override
    public <T> List<java.util.concurrent.Future<T>> invokeAll(Collection<? extends Callable<T>> task, long timeout, TimeUnit unit) throws InterruptedException {
        if (task == null || unit == null) {
            throw new NullPointerException();
        }

        // toNanos is the remaining budget, reduced after every execute call and every wait.
        long toNanos = unit.toNanos(timeout);
        ArrayList futures = new ArrayList(task.size());
        boolean done = false;

        try {
            Iterator taskIterator = task.iterator();

            while (taskIterator.hasNext()) {
                Callable<T> t = (Callable) taskIterator.next();
                // All tasks are created before the clock starts, so only the execute calls and the
                // waiting use up the budget.
                futures.add(ListenableFutureTask.create(t));
            }

            long startTime = System.nanoTime();
            Iterator executeIterator = futures.iterator();

            Future f;
            do {
                if (!executeIterator.hasNext()) {
                    Iterator waitIterator = futures.iterator();

                    do {
                        if (!waitIterator.hasNext()) {
                            done = true;
                            return futures;
                        }

                        f = (Future) waitIterator.next();
                        if (!f.isDone()) {
                            // When the budget is already used up, the list is returned with done
                            // still false, so the finally block cancels whatever has not finished.
                            if (toNanos <= 0L) {
                                return futures;
                            }

                            try {
                                f.get(toNanos, TimeUnit.NANOSECONDS);
                            } catch (CancellationException ignored) {
                                ;
                            } catch (ExecutionException ignored) {
                                ;
                            } catch (TimeoutException e) {
                                // A wait that runs out of time also returns early, and the finally
                                // block then cancels the remaining tasks.
                                return futures;
                            }

                            long now = System.nanoTime();
                            // The time since the last checkpoint is charged against the budget,
                            // e.g. a 100 ms budget and a 5 ms execute leave 95 ms for the next
                            // step.
                            toNanos -= now - startTime;
                            startTime = now;
                        }
                    } while (true);
                }

                Runnable t = (Runnable) executeIterator.next();
                this.execute(t);
                long now = System.nanoTime();
                toNanos -= now - startTime;
                startTime = now;
            } while (toNanos > 0L);

            // Reached when the budget runs out before every task was executed; the tasks not yet
            // executed are cancelled in the finally block along with the others.
            return futures;
        } finally {
            if (!done) {
                Iterator cancelIterator = futures.iterator();

                while (cancelIterator.hasNext()) {
                    Future<T> cancelled = (Future) cancelIterator.next();
                    cancelled.cancel(true);
                }
            }

        }
    }
}
