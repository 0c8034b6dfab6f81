/*
 * Unchecked error wrapping an engine's initialization or transcription failure.
 */
package org.Talbelor.tengwarreplacer.transcription;

public final class TranscriptionException extends RuntimeException {
    public TranscriptionException(String message, Throwable cause) { super(message, cause); }
}
