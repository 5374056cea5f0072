/*
 * Gives each implementer a key for activity results, defaulting to its hashCode unless overridden.
 */
package qsbk.app.core.ext.activityresult;

public interface IActivityResultProvider {
    default int getResultKey() {
        return hashCode();
    }
}
