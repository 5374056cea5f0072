package qsbk.app.im;

/**
 * Declares no members, so only the type name itself can be referenced.
 */
@Deprecated
public final class IMStaticstic {
}
