/*
 * Static and instance helpers used by the Swing forms. They read and write date-chooser text, and
 * they turn loose Object values into numbers or strings, falling back to 0, null or empty instead
 * of throwing. They also query the database through DBFunctions.getConnection() to compute next
 * free numbers or fill a JTable, and import the first sheet of a workbook into a JTable. The
 * methods share no state, and each database call closes its own Statement and ResultSet while
 * leaving the connection to DBFunctions.
 */
package GENERAL;

import UTLS.DBFunctions;

import com.toedter.calendar.JDateChooser;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class Functions {

    public static String readDate(JDateChooser dtc, String reportDate) {
        // Returns whatever the chooser's editor field shows, so the result follows the chooser's
        // display format and can be empty.
        return ((JTextField) dtc.getDateEditor().getUiComponent()).getText();
    }

    public static void setDate(JDateChooser dtc, String date) {
        ((JTextField) dtc.getDateEditor().getUiComponent()).setText(date);
    }

    public static String getDateToday() {
        Calendar c = Calendar.getInstance();
        java.util.Formatter f = new java.util.Formatter();
        // %tF formats the current calendar as yyyy-MM-dd.
        return String.valueOf(f.format("%tF", c));
    }

    public static int StringToInt(final Object val) {
        try {
            // Concatenating with "" turns null into "null", which fails to parse and gives 0;
            // parseInt neither trims nor accepts decimals, so " 7" and "12.5" also give 0.
            int k = Integer.parseInt("" + val);
            return k;
        } catch (NumberFormatException er) {
            return 0;
        }
    }

    public static Object StringToObject(final Object val) {
        if (val == null) {
            return null;
        } else if (val.toString().equals("")) {
            return null;
        }
        return val;
    }

    public static double StringToDouble(final Object val) {
        try {
            // parseDouble ignores surrounding whitespace, so " 3.5 " gives 3.5, while null (parsed
            // as "null") or non-numeric text gives 0.
            double k = Double.parseDouble("" + val);
            return k;
        } catch (NumberFormatException er) {
            return 0;
        }
    }

    public String getNextAvailable(String table, String column) throws SQLException {
        // Casting to unsigned compares numbers rather than text, so "10" beats "9"; with a maximum
        // of 41 the result is "42".
        String query = "SELECT max(cast(" + column + " as unsigned)) as " + column + " FROM " + table;
        try (Statement s = DBFunctions.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
            if (rs.next()) {
                // An aggregate query returns one row; on an empty table MAX is NULL, getInt reads
                // it as 0 and the result is "1". SQLException reaches the caller.
                return "" + (rs.getInt(column) + 1);
            }
            return "1";
        }
    }

    public String getNextAccount(String table, String column) {
        try {
            try (Statement s = DBFunctions.getConnection().createStatement()) {
                String query = "SELECT max(cast(" + column + " as unsigned)) as " + column + " FROM " + table;
                try (ResultSet rs = s.executeQuery(query)) {
                    if (rs.next()) {
                        // Same query as getNextAvailable but steps by 1000: a maximum of 3000
                        // gives "4000", and an empty table gives "1000".
                        return "" + (rs.getInt(column) + 1000);
                    }
                    return "1000";
                }
            }
        } catch (SQLException ex) {
            // Unlike getNextAvailable, a database error is logged and reported as "0" instead of
            // thrown.
            Logger.getLogger(Functions.class.getName()).log(Level.SEVERE, null, ex);
            return "0";
        }
    }

    public void add() {

    }

    public void FillTable(JTable table, String Query) {
        try (Statement stat = DBFunctions.getConnection().createStatement(); ResultSet rs = stat.executeQuery(Query)) {
            final int columnCount = rs.getMetaData().getColumnCount();
            String[] colNames = new String[columnCount];
            for (int i = 1; i <= columnCount; i++) {
                colNames[i - 1] = rs.getMetaData().getColumnName(i);
            }
            DefaultTableModel tm = new DefaultTableModel(colNames, 0);
            while (rs.next()) {
                Object[] row = new Object[columnCount];
                for (int i = 1; i <= columnCount; i++) {
                    row[i - 1] = rs.getObject(i);
                }
                // getRow() is 1-based, so each row lands just after those already inserted,
                // keeping result-set order.
                tm.insertRow(rs.getRow() - 1, row);
            }
            // The table gets the new model only after every row is read; on SQLException its old
            // model stays.
            table.setModel(tm);
        } catch (SQLException e) {
            Logger.getLogger(Functions.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    public void readFromExcelFile(JTable tblImport, String filepath) {
        File importFile = new File(filepath);
        try {
            // jxl reads the binary .xls format; only the first sheet is used, and row 0 supplies
            // the headers.
            Workbook wkbk = Workbook.getWorkbook(importFile);
            Sheet sht = wkbk.getSheet(0);
            int noOfCols = sht.getColumns();
            for (int c = 0; c < noOfCols; c++) {
                Cell cell = sht.getCell(c, 0);
                // Setting noOfCols to the first blank header ends the loop, so headers
                // "A","B","","D" give 2 columns.
                if (cell.getContents().equals("")) {
                    noOfCols = c;
                }
            }
            String[] colTitles = new String[noOfCols];
            for (int c = 0; c < noOfCols; c++) {
                Cell cell = sht.getCell(c, 0);
                colTitles[c] = cell.getContents();
            }

            tblImport.setModel(new DefaultTableModel(colTitles, 0));
            for (int r = 1; r < sht.getRows(); r++) {
                String temp = "";
                for (int c = 0; c < noOfCols; c++) {
                    temp += sht.getCell(c, r).getContents();
                }
                // A row whose cells hold only blanks or spaces ends the import, so nothing after
                // the first empty row is read.
                temp = temp.replace(" ", "");
                if (temp.equals("")) {
                    break;
                }
                DefaultTableModel tm = (DefaultTableModel) tblImport.getModel();
                // A placeholder row is added first; DefaultTableModel fits it to the column count,
                // and the loop below overwrites its values with the sheet row r, stored at model
                // row r-1.
                tm.addRow(new Object[]{null, null, null, null, null, temp, null, null, null, null, null, null});
                tblImport.setModel(tm);
                for (int c = 0; c < noOfCols; c++) {
                    Cell cell = sht.getCell(c, r);
                    tblImport.getModel().setValueAt(cell.getContents(), r - 1, c);
                }
            }
            wkbk.close();
        } catch (IOException | BiffException er) {
            JOptionPane.showMessageDialog(null, "error accessing the specified file."+":"+er.getMessage());
        }
    }

    public static int findTBCol(String column, JTable tbl) {
        for (int i = 0; i < tbl.getColumnCount(); i++) {
            // Spaces and case are ignored, so "accountno" finds "Account No"; the result is a view
            // column index, or -1 when nothing matches.
            if (tbl.getColumnName(i).replace(" ", "").equalsIgnoreCase(column.replace(" ", ""))) {
                return i;
            }
        }
        return -1;
    }

    public static String ObjectToString(final Object val) {
        // null and "" both become "", so callers never see the text "null" for missing values.
        if (val == null || val.equals("")) {
            return "";
        }
        return String.valueOf(val);
    }

    public static ImageIcon resizeImage(String path, int width, int height) {
        ImageIcon imageIcon = new ImageIcon(path);
        Image image = imageIcon.getImage(); // transform it 
        Image newimg = image.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH); // scale it the smooth way  
        imageIcon = new ImageIcon(newimg);  // transform it back
        return imageIcon;
    }
}
