package com.calvoria.importers;

import java.util.ArrayList;
import java.util.List;

/**
 * Accumulates the outcome of a single import operation.
 */
public class ImportResult {
    /**
     * Stays 0 when every row is skipped or the import fails.
     */
    public int inserted;

    /** Non-fatal issues reported during the import. */
    public final List<String> warnings = new ArrayList<>();

    /** Rows skipped entirely (zero amount, empty payee). */
    public final List<String> skipped  = new ArrayList<>();

    /** Non-null when the whole import failed. */
    public String error;

    /**
     * Only error counts as failure. Warnings and skipped rows do not set it.
     */
    public boolean hasError() { return error != null; }

    @Override
    public String toString() {
        return String.format("ImportResult{inserted=%d, warnings=%d, skipped=%d, error=%s}",
                inserted, warnings.size(), skipped.size(), error);
    }
}
