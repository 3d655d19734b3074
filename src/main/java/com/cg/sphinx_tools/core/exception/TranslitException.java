/*
 * Unchecked exception that Translit throws when a character or code has no mapping, or when an
 * encoded string has the wrong shape.
 */
package com.cg.sphinx_tools.core.exception;

public class TranslitException extends RuntimeException {
    public TranslitException() {
    }

    public TranslitException(String message) {
        super(message);
    }

    public TranslitException(String message, Throwable cause) {
        super(message, cause);
    }

    public TranslitException(Throwable cause) {
        super(cause);
    }
}
