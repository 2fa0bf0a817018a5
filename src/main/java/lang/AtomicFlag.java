package lang;

import java.util.concurrent.atomic.AtomicBoolean;

/** Set once by whichever contender claims it first. */
public final class AtomicFlag extends AtomicBoolean {
}
