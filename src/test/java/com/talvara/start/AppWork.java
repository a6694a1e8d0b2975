package com.talvara.start;

import com.talvara.shadows.ShadowRealCall;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the app's work that runs off the main thread, so that the driver waits for it whatever the
 * machine's speed: a task handed to an RxJava scheduler (RxJava 1 or 2) counts from the moment it is
 * scheduled until it has run or is cancelled, a periodic one while it runs, and a call that OkHttp
 * runs on its own threads until its callback has returned ({@link ShadowRealCall}). A call to the
 * stand-in runs inside one of these and hands its answer to the main looper before it ends, so it is
 * work until the main thread has handled the answer.
 */
final class AppWork {
    private final AtomicInteger count = new AtomicInteger();

    /** Counts from now on the work that the app schedules. */
    AppWork() {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> new Rx2Scheduler(scheduler));
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new Rx2Scheduler(scheduler));
        io.reactivex.plugins.RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> new Rx2Scheduler(scheduler));
        io.reactivex.plugins.RxJavaPlugins.setSingleSchedulerHandler(scheduler -> new Rx2Scheduler(scheduler));
        rx.plugins.RxJavaHooks.setOnIOScheduler(scheduler -> new Rx1Scheduler(scheduler));
        rx.plugins.RxJavaHooks.setOnComputationScheduler(scheduler -> new Rx1Scheduler(scheduler));
        rx.plugins.RxJavaHooks.setOnNewThreadScheduler(scheduler -> new Rx1Scheduler(scheduler));
        ShadowRealCall.count(count);
    }

    /** Whether some of the app's work is scheduled or running. */
    boolean busy() {
        return count.get() > 0;
    }

    /** A scheduled task, counted until it has run or is cancelled, whichever comes first. */
    private final class Task implements Runnable {
        private final Runnable run;
        private final Set<Task> waiting;
        private final AtomicBoolean done = new AtomicBoolean();

        Task(Runnable run, Set<Task> waiting) {
            this.run = run;
            this.waiting = waiting;
            count.incrementAndGet();
            waiting.add(this);
        }

        @Override
        public void run() {
            try {
                run.run();
            } finally {
                done();
            }
        }

        void done() {
            if (done.compareAndSet(false, true)) {
                waiting.remove(this);
                count.decrementAndGet();
            }
        }
    }

    private Runnable whileRunning(Runnable run) {
        return () -> {
            count.incrementAndGet();
            try {
                run.run();
            } finally {
                count.decrementAndGet();
            }
        };
    }

    private static void cancel(Set<Task> waiting) {
        for (Task task : waiting) {
            task.done();
        }
    }

    private final class Rx2Scheduler extends io.reactivex.Scheduler {
        private final io.reactivex.Scheduler actual;

        Rx2Scheduler(io.reactivex.Scheduler actual) {
            this.actual = actual;
        }

        @Override
        public Worker createWorker() {
            final Worker worker = actual.createWorker();
            final Set<Task> waiting = ConcurrentHashMap.newKeySet();
            return new Worker() {
                @Override
                public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    final Task task = new Task(run, waiting);
                    final io.reactivex.disposables.Disposable scheduled = worker.schedule(task, delay, unit);
                    return io.reactivex.disposables.Disposables.fromRunnable(() -> {
                        scheduled.dispose();
                        task.done();
                    });
                }

                @Override
                public io.reactivex.disposables.Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
                    return worker.schedulePeriodically(whileRunning(run), initialDelay, period, unit);
                }

                @Override
                public void dispose() {
                    worker.dispose();
                    cancel(waiting);
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
    }

    private final class Rx1Scheduler extends rx.Scheduler {
        private final rx.Scheduler actual;

        Rx1Scheduler(rx.Scheduler actual) {
            this.actual = actual;
        }

        @Override
        public Worker createWorker() {
            final Worker worker = actual.createWorker();
            final Set<Task> waiting = ConcurrentHashMap.newKeySet();
            return new Worker() {
                @Override
                public rx.Subscription schedule(rx.functions.Action0 action) {
                    final Task task = new Task(action::call, waiting);
                    return cancelling(worker.schedule(task::run), task);
                }

                @Override
                public rx.Subscription schedule(rx.functions.Action0 action, long delay, TimeUnit unit) {
                    final Task task = new Task(action::call, waiting);
                    return cancelling(worker.schedule(task::run, delay, unit), task);
                }

                @Override
                public rx.Subscription schedulePeriodically(rx.functions.Action0 action, long initialDelay, long period, TimeUnit unit) {
                    final Runnable run = whileRunning(action::call);
                    return worker.schedulePeriodically(run::run, initialDelay, period, unit);
                }

                @Override
                public void unsubscribe() {
                    worker.unsubscribe();
                    cancel(waiting);
                }

                @Override
                public boolean isUnsubscribed() {
                    return worker.isUnsubscribed();
                }
            };
        }

        private rx.Subscription cancelling(final rx.Subscription scheduled, final Task task) {
            return rx.subscriptions.Subscriptions.create(() -> {
                scheduled.unsubscribe();
                task.done();
            });
        }
    }
}
