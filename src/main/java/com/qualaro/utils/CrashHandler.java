package com.qualaro.utils;

/**
 * Hands every uncaught exception to the application, which reports it and ends the process.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final MyApplication application;

    CrashHandler(MyApplication application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Runs on the failing thread. No previously installed handler is kept or called from here.
        application.handleUncaughtException(thread, e);
    }
}
