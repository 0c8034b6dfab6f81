/*
 * Single-method contract that turns Latin text into transcribed text.
 */
package org.Talbelor.tengwarreplacer.transcription;

@FunctionalInterface
public interface TranscriptionEngine {
    String transcribe(String latinText);
}
