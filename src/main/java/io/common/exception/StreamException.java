/*
 * An IOException subtype that carries either no message or a caller-supplied message.
 */
package io.common.exception;

import java.io.IOException;

public final class StreamException extends IOException {
    public StreamException() {
        super();
    }
    public StreamException(String string) {
        super(string);
    }
}
