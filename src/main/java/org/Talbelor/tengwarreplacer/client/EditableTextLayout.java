package org.Talbelor.tengwarreplacer.client;

import java.util.function.ToIntFunction;

/** Chooses the logical source substring whose rendered form fits within a pixel budget. */
public final class EditableTextLayout {
    private EditableTextLayout() {}

    /** Returns the longest prefix (or suffix when {@code fromEnd}) of the source whose measured width fits. */
    public static String substringByVisualWidth(final String source, final int maximumWidth, final boolean fromEnd, final ToIntFunction<String> visualWidth) {
        if (source.isEmpty() || maximumWidth < 0) return "";
        final int[] boundaries = codePointBoundaries(source);
        // Binary search over code point counts, assuming width grows with every added code point.
        int low = 0;
        int high = boundaries.length - 1;
        while (low < high) {
            final int middle = (low + high + 1) >>> 1;
            final String candidate = fromEnd ? source.substring(boundaries[boundaries.length - 1 - middle]) : source.substring(0, boundaries[middle]);
            if (visualWidth.applyAsInt(candidate) <= maximumWidth) low = middle;
            else high = middle - 1;
        }
        return fromEnd ? source.substring(boundaries[boundaries.length - 1 - low]) : source.substring(0, boundaries[low]);
    }

    public static int fittingEnd(final String source, final int start, final int end, final int maximumWidth, final ToIntFunction<String> visualWidth) {
        final String fitting = substringByVisualWidth(source.substring(start, end), maximumWidth, false, visualWidth);
        return start + fitting.length();
    }

    /** Returns UTF-16 offsets for successive code points; the array has the code point count plus one boundary. */
    private static int[] codePointBoundaries(final String source) {
        final int[] boundaries = new int[source.codePointCount(0, source.length()) + 1];
        int offset = 0;
        for (int index = 1; index < boundaries.length; index++) {
            offset = source.offsetByCodePoints(offset, 1);
            boundaries[index] = offset;
        }
        return boundaries;
    }
}
