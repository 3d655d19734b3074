/*
 * Unchecked exception with only a no-argument constructor, so it carries no message or cause.
 */
package com.cg.sphinx_tools.core.exception;

public class FileEndException extends RuntimeException {
    public FileEndException() {
       super();
    }
}
