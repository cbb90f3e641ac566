/*
 * Wraps one scrollable JDBC result set and its statement as a cursor over mapped items, built
 * either from SQL text or from a prepared statement. Each successful move maps the row under the
 * cursor through the RowMapper into currentItem and recomputes hasNext and hasPrevious. A failed
 * move clears currentItem and leaves the flags unchanged. The cursor starts before the first row,
 * so both flags are false and getCurrent() is null until a move succeeds. close() releases the
 * result set and statement, which the Page owns.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Page<T> implements AutoCloseable {
    private final ResultSet resultSet;
    private final java.sql.Statement statement;
    private final RowMapper<T> mapper;
    private T currentItem;
    private boolean hasNext;
    private boolean hasPrevious;

  
    /**
     * Uses a scroll-sensitive, updatable statement so that first, last, previous, absolute and
     * refreshRow are all allowed on the result.
     */
    public Page(String sql, RowMapper<T> mapper) throws SQLException {
        this.mapper = mapper;
        this.statement = DBFunctions.getConnection().createStatement(
            ResultSet.TYPE_SCROLL_SENSITIVE, 
            ResultSet.CONCUR_UPDATABLE
        );
        this.resultSet = statement.executeQuery(sql);
        updateNavigationFlags();
    }
    
    /**
     * The caller's statement must already be scrollable and have its parameters bound;
     * executeQuery runs here once.
     */
    public Page(PreparedStatement preparedStatement, RowMapper<T> mapper) throws SQLException {
        this.mapper = mapper;
        this.statement = preparedStatement;
        this.resultSet = preparedStatement.executeQuery();
        updateNavigationFlags();
    }
    

    public boolean first() throws SQLException {
        if (resultSet.first()) {
            currentItem = mapper.map(resultSet);
            updateNavigationFlags();
            return true;
        }
        currentItem = null;
        return false;
    }
    

    public boolean last() throws SQLException {
        if (resultSet.last()) {
            currentItem = mapper.map(resultSet);
            updateNavigationFlags();
            return true;
        }
        currentItem = null;
        return false;
    }
    

    public boolean next() throws SQLException {
        if (resultSet.next()) {
            currentItem = mapper.map(resultSet);
            updateNavigationFlags();
            return true;
        }
        currentItem = null;
        return false;
    }
    

    public boolean previous() throws SQLException {
        if (resultSet.previous()) {
            currentItem = mapper.map(resultSet);
            updateNavigationFlags();
            return true;
        }
        currentItem = null;
        return false;
    }
    

    /**
     * Follows JDBC numbering: 1 is the first row, and negative values count back from the end, so
     * absolute(-1) lands on the last row.
     */
    public boolean absolute(int row) throws SQLException {
        if (resultSet.absolute(row)) {
            currentItem = mapper.map(resultSet);
            updateNavigationFlags();
            return true;
        }
        currentItem = null;
        return false;
    }

    public T getCurrent() {
        return currentItem;
    }

    public boolean hasNext() {
        return hasNext;
    }
    

    public boolean hasPrevious() {
        return hasPrevious;
    }
    

    public int getCurrentRow() throws SQLException {
        return resultSet.getRow();
    }
    

    public boolean isBeforeFirst() throws SQLException {
        return resultSet.isBeforeFirst();
    }
    

    public boolean isAfterLast() throws SQLException {
        return resultSet.isAfterLast();
    }
    

    // Jumps to the last row to learn the row count, then returns to the current row
    private void updateNavigationFlags() throws SQLException {
        // Example: on row 3 of 5, the cursor jumps to row 5, returns to row 3, and both flags
        // become true; on row 5, hasNext is false. Because the cursor must end where it began,
        // mappers and callers can keep relying on its position.
        if (!resultSet.isBeforeFirst() && !resultSet.isAfterLast()) {
            int currentRow = resultSet.getRow();
            boolean canGoLast = resultSet.last();
            int lastRow = canGoLast ? resultSet.getRow() : 0;
            
            // getRow() returns 0 when there is no current row; the guard avoids calling
            // absolute(0), which would move the cursor before the first row.
            if (currentRow > 0) {
                resultSet.absolute(currentRow);
            }
            
            hasPrevious = currentRow > 1;
            hasNext = currentRow < lastRow && lastRow > 0;
        } else {
            hasPrevious = false;
            hasNext = false;
        }
    }

    public boolean refresh() throws SQLException {
        // The cursor must be on a row; it rereads that row's values from the database before the
        // item is remapped.
        resultSet.refreshRow();
        // Only a driver that detects deletes answers rowDeleted(); MySQL's refuses the call, and
        // its refreshRow() throws for a row deleted meanwhile.
        boolean detected = statement.getConnection().getMetaData().deletesAreDetected(resultSet.getType());
        if (!(detected && resultSet.rowDeleted())) {
            currentItem = mapper.map(resultSet);
            updateNavigationFlags();
            return true;
        }
        currentItem = null;
        return false;
    }

    @Override
    public void close() throws SQLException {
        if (resultSet != null) {
            resultSet.close();
        }
        if (statement != null) {
            statement.close();
        }
    }
    
    // Row mapper interface for converting ResultSet rows to objects
    @FunctionalInterface
    public interface RowMapper<T> {
        /**
         * Called with the cursor on a row; it must only read columns, because Page's flag logic
         * depends on the cursor staying put.
         */
        T map(ResultSet rs) throws SQLException;
    }
}
