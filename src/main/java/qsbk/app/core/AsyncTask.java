package qsbk.app.core;

/**
 * The app's name for the platform's {@link android.os.AsyncTask}: work on a background thread
 * whose result is handed over on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
