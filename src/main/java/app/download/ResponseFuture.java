/*
 * Bridges a request's listener callbacks to the Future interface: the worker thread stores a
 * result or an error, sets done and wakes every waiter, while get blocks on this object's monitor
 * until done is set. All state is guarded by the same lock, and an error takes precedence over a
 * result when get reads them.
 */
package app.download;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Listens for a request's result and lets another thread wait for it.
 */
public final class ResponseFuture<T> implements Future<T>, NetworkResponse.ResponseListener<T>, NetworkResponse.ErrorListener {
    private boolean done;
    private T result;
    private Exception error;

    @Override
    public synchronized void onResponse(T response) {
        result = response;
        done = true;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(Exception exception) {
        error = exception;
        done = true;
        notifyAll();
    }

    @Override
    public synchronized T get() throws InterruptedException, ExecutionException {
        // Looping rather than waiting once guards against spurious wakeups and wakeups meant for
        // other waiters.
        while (!done) {
            wait();
        }
        return result();
    }

    @Override
    public synchronized T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once, so each wakeup waits only the time still left; with a 5 s
        // timeout, a wakeup after 2 s waits 3000 ms more.
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!done) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                // Throwing at zero also keeps wait(0), which would wait without limit, from ever
                // being called.
                throw new TimeoutException();
            }
            wait(left);
        }
        return result();
    }

    private T result() throws ExecutionException {
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    /** The request runs to its end; it cannot be called off. */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }
}
