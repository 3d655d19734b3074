/*
 * Unchecked exception offering the usual constructor forms: no arguments, a message, a message
 * with a cause, or a cause alone.
 */
package com.cg.sphinx_tools.core.exception;

public class AmbiguousException extends RuntimeException {
    private static final long serialVersionUID = 5704818379819564130L;

    public AmbiguousException() {
    }

    public AmbiguousException(String message) {
        super(message);
    }

    public AmbiguousException(String message, Throwable cause) {
        super(message, cause);
    }

    public AmbiguousException(Throwable cause) {
        super(cause);
    }
}
