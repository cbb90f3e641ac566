/*
 * Shows a filterable table of child records (name, id, date of birth, father, mother, notes) with
 * colour and font controls, a totals strip and an export to an .xls workbook. When the panel is
 * shown, formComponentShown places every component with fixed bounds, loads distinct values into
 * the five filter combos through DbTask.combo, and attaches a right-click menu once. The report
 * button goes through fillChildList, which does nothing while any combo is still loading. It then
 * calls ChildList, which reads the combos via getFilterCriteria, queries the repository and fills
 * a fresh model with one row per child plus a closing total row. refreshColors installs
 * MyTableCellRender on every column from the shared index arrays, and TableMouseListener copies
 * the clicked row into the fields behind the public getters, where the delete menu item and
 * outside callers read it.
 */
package CHILDREN_NAMES;

import GENERAL.Functions;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class Children_List extends javax.swing.JPanel {

    public static final String CUSTOM_TITLE = "Childes List";
    /**
     * Counts combo loads still in flight. The same counter goes to each DbTask.combo call in
     * formComponentShown, and fillChildList returns at once while it is above zero, so a report is
     * not started through that path from half-filled filters.
     */
    private final java.util.concurrent.atomic.AtomicInteger combosLoading = new java.util.concurrent.atomic.AtomicInteger(0);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    public static String childNameOption;

    private javax.swing.JTable table;
    /**
     * Created lazily in formComponentShown together with its two items. TableMouseListener is
     * attached in that same block right after, so the listener never sees this menu as null.
     */
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit;
    private JMenuItem menuDelete;
    /**
     * Column indexes handed to MyTableCellRender for centred cells. It stays null until ChildList
     * assigns it, and refreshColors passes whatever it holds at the moment it runs.
     */
    private int[] centerColumns;
    /**
     * This and the next five fields hold the cells of the row last pressed or released in the
     * table, as written by TableMouseListener. Each is built by string concatenation, so a null
     * cell is stored as the text "null" and a number as its decimal text.
     */
    private String child;
    private String childid;
    private String dob;
    private String childfather;
    private String childmother;
    private String notes;
    /**
     * Row indexes, as strings, given to MyTableCellRender as its first argument. ChildList
     * replaces it with a new stack on each run and pushes two entries per load; before the first
     * run it is null.
     */
    MyStack boldColumns;

    /**
     * Child name from the last clicked row; null until TableMouseListener has handled a press or
     * release.
     */
    public String getChild() {
        return this.child;
    }

    /**
     * Id text of the last clicked row, read from the Ch_Id column; the delete menu item passes
     * this same field to deleteChild.
     */
    public String getChildId() {
        return this.childid;
    }

    public String getDOB() {
        return this.dob;
    }

    public String getFatherName() {
        return this.childfather;
    }

    public String getMotherName() {
        return this.childmother;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * Only builds the Swing components here; bounds, combo contents and the popup menu are set up
     * later in formComponentShown each time the panel is shown.
     */
    public Children_List() {
        initComponents();
        MyFunctions.setComboFinds(cboChildName);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        pnlComponents = new javax.swing.JPanel();
        pnlTotals = new javax.swing.JPanel();
        lblNoOfRows = new javax.swing.JLabel();
        pnlOptions = new javax.swing.JPanel();
        btnGenerateReport = new javax.swing.JButton();
        btnExcel = new javax.swing.JButton();
        lblColorPst = new javax.swing.JLabel();
        cboColorPreset = new javax.swing.JComboBox<>();
        lblFontSize = new javax.swing.JLabel();
        spnFontSize = new javax.swing.JSpinner();
        txtTitle = new javax.swing.JTextField();
        pnlTexts = new javax.swing.JPanel();
        lblChildName = new javax.swing.JLabel();
        cboChildName = new javax.swing.JComboBox<>();
        lblFatherName = new javax.swing.JLabel();
        cboFatherName = new javax.swing.JComboBox<>();
        lblChildId = new javax.swing.JLabel();
        cboChildId = new javax.swing.JComboBox<>();
        lblMotherName = new javax.swing.JLabel();
        cboMotherName = new javax.swing.JComboBox<>();
        lblNotes = new javax.swing.JLabel();
        cboNotes = new javax.swing.JComboBox<>();
        lblDOB = new javax.swing.JLabel();
        dtcDOB = new com.toedter.calendar.JDateChooser();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();

        addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }

            // Forwards to formAncestorAdded, which is empty, so ancestor changes have no effect on
            // this panel.
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                formAncestorAdded(evt);
            }

            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // componentShown drives the real setup; it fires each time the panel is made visible, not
        // only the first time, so everything in formComponentShown must tolerate repeats.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTotals.setBackground(new java.awt.Color(204, 204, 204));
        pnlTotals.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        pnlTotals.addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }

            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                pnlTotalsAncestorAdded(evt);
            }

            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });

        // Reads "Total" until ChildList's callback writes the record count into it.
        lblNoOfRows.setBackground(new java.awt.Color(255, 255, 102));
        lblNoOfRows.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblNoOfRows.setForeground(new java.awt.Color(0, 0, 0));
        lblNoOfRows.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNoOfRows.setText("Total");
        lblNoOfRows.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        javax.swing.GroupLayout pnlTotalsLayout = new javax.swing.GroupLayout(pnlTotals);
        pnlTotals.setLayout(pnlTotalsLayout);
        pnlTotalsLayout.setHorizontalGroup(
            pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlTotalsLayout.createSequentialGroup()
                    .addGap(34, 34, 34)
                    .addComponent(lblNoOfRows, javax.swing.GroupLayout.PREFERRED_SIZE, 158, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(742, Short.MAX_VALUE))
        );
        pnlTotalsLayout.setVerticalGroup(
            pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlTotalsLayout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addComponent(lblNoOfRows)
                    .addContainerGap(19, Short.MAX_VALUE))
        );

        pnlOptions.setBackground(new java.awt.Color(204, 255, 255));
        pnlOptions.setBorder(javax.swing.BorderFactory.createBevelBorder(0));

        btnGenerateReport.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnGenerateReport.setText("Children List");
        btnGenerateReport.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnGenerateReport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGenerateReportActionPerformed(evt);
            }
        });

        btnExcel.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnExcel.setText("Send To Excel");
        btnExcel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExcelActionPerformed(evt);
            }
        });

        lblColorPst.setFont(new java.awt.Font("Arial", 1, 14));
        lblColorPst.setForeground(new java.awt.Color(0, 0, 0));
        lblColorPst.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblColorPst.setText("Color:");

        // Editable, so typed text that matches no entry leaves getSelectedIndex at -1.
        // refreshColors then matches no preset case and keeps the previous preset, while still
        // reapplying the font size.
        cboColorPreset.setEditable(true);
        cboColorPreset.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Default", "Blue", "Green", "Black", "Light", "Pink", "Purple"}));
        // The item listener and the action listener both call refreshColors, so one pick may
        // rebuild the renderers twice. The item handler filters out the DESELECTED half of each
        // change.
        cboColorPreset.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboColorPresetItemStateChanged(evt);
            }
        });
        cboColorPreset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboColorPresetActionPerformed(evt);
            }
        });

        lblFontSize.setFont(new java.awt.Font("Arial", 1, 14));
        lblFontSize.setForeground(new java.awt.Color(0, 0, 0));
        lblFontSize.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFontSize.setText("Font:");

        // Starts at 16 and is limited to 8 through 40 in steps of 1. Every change calls
        // refreshColors, which passes the value on to MyTableCellRender.setFontSize.
        spnFontSize.setModel(new javax.swing.SpinnerNumberModel(16, 8, 40, 1));
        spnFontSize.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        javax.swing.GroupLayout pnlOptionsLayout = new javax.swing.GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
            pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlOptionsLayout.createSequentialGroup()
                    .addGap(54, 54, 54)
                    .addComponent(btnGenerateReport, javax.swing.GroupLayout.PREFERRED_SIZE, 204, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                    .addComponent(btnExcel, javax.swing.GroupLayout.PREFERRED_SIZE, 179, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(77, 77, 77)
                    .addComponent(lblColorPst, javax.swing.GroupLayout.PREFERRED_SIZE, 53, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(115, 115, 115)
                    .addComponent(lblFontSize)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(34, 34, 34))
        );
        pnlOptionsLayout.setVerticalGroup(
            pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlOptionsLayout.createSequentialGroup()
                    .addGap(1, 1, 1)
                    .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnExcel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnGenerateReport)
                        .addComponent(lblColorPst)
                        .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblFontSize))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18));
        txtTitle.setForeground(new java.awt.Color(26, 12, 12));
        txtTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        txtTitle.setText("CHURCHES INFO");
        txtTitle.setBorder(javax.swing.BorderFactory.createBevelBorder(0));

        pnlTexts.setBackground(new java.awt.Color(225, 240, 240));
        pnlTexts.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        lblChildName.setFont(new java.awt.Font("Khmer OS System", 1, 14));
        lblChildName.setForeground(new java.awt.Color(0, 0, 0));
        lblChildName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChildName.setText("ChildName:");

        // Editable; choosing a name triggers cboChildNameActionPerformed, which looks the child up
        // and moves cboChildId to the matching id.
        cboChildName.setEditable(true);
        cboChildName.setFont(new java.awt.Font("Arial", 1, 14));
        cboChildName.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboChildNameItemStateChanged(evt);
            }
        });
        // The popup and mouse listeners forward to empty handlers; only the action listener below
        // does any work for this combo.
        cboChildName.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
                cboChildNamePopupMenuWillBecomeInvisible(evt);
            }

            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                cboChildNamePopupMenuWillBecomeVisible(evt);
            }
        });
        cboChildName.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                cboChildNameMousePressed(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboChildNameMouseReleased(evt);
            }
        });
        cboChildName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChildNameActionPerformed(evt);
            }
        });

        lblFatherName.setFont(new java.awt.Font("Khmer OS System", 1, 14));
        lblFatherName.setForeground(new java.awt.Color(0, 0, 0));
        lblFatherName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFatherName.setText("FatherName:");

        // The father, mother and notes combos have no listeners of their own; they only feed
        // getFilterCriteria.
        cboFatherName.setEditable(true);
        cboFatherName.setFont(new java.awt.Font("Arial", 1, 14));

        lblChildId.setFont(new java.awt.Font("Khmer OS System", 1, 14));
        lblChildId.setForeground(new java.awt.Color(0, 0, 0));
        lblChildId.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChildId.setText("ChildId:");

        // Its action handler does the reverse lookup, from an id to the child's name.
        cboChildId.setEditable(true);
        cboChildId.setFont(new java.awt.Font("Arial", 1, 14));
        cboChildId.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChildIdActionPerformed(evt);
            }
        });

        lblMotherName.setFont(new java.awt.Font("Khmer OS System", 1, 14));
        lblMotherName.setForeground(new java.awt.Color(0, 0, 0));
        lblMotherName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblMotherName.setText("MotherName:");

        cboMotherName.setEditable(true);
        cboMotherName.setFont(new java.awt.Font("Arial", 1, 14));

        lblNotes.setFont(new java.awt.Font("Khmer OS System", 1, 14));
        lblNotes.setForeground(new java.awt.Color(0, 0, 0));
        lblNotes.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNotes.setText("Notes:");

        cboNotes.setEditable(true);
        cboNotes.setFont(new java.awt.Font("Arial", 1, 14));

        lblDOB.setFont(new java.awt.Font("Arial", 1, 12));
        lblDOB.setForeground(new java.awt.Color(0, 0, 0));
        lblDOB.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDOB.setText("DOB:");
        lblDOB.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblDOB.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        dtcDOB.setDateFormatString("yyyy-MM-dd");
        dtcDOB.setFont(new java.awt.Font("Tahoma", 1, 14));

        javax.swing.GroupLayout pnlTextsLayout = new javax.swing.GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
            pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlTextsLayout.createSequentialGroup()
                    .addContainerGap(436, Short.MAX_VALUE)
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                            .addComponent(lblMotherName, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(cboMotherName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGap(20, 20, 20)
                            .addComponent(lblNotes)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cboNotes, javax.swing.GroupLayout.PREFERRED_SIZE, 86, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGap(91, 91, 91))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                            .addComponent(lblDOB)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(dtcDOB, javax.swing.GroupLayout.PREFERRED_SIZE, 216, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGap(370, 370, 370))))
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addGap(36, 36, 36)
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addComponent(lblChildName)
                                .addGap(3, 3, 3)
                                .addComponent(cboChildName, javax.swing.GroupLayout.PREFERRED_SIZE, 143, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lblChildId)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cboChildId, javax.swing.GroupLayout.PREFERRED_SIZE, 86, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(lblFatherName)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cboFatherName, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(639, Short.MAX_VALUE)))
        );
        pnlTextsLayout.setVerticalGroup(
            pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                    .addGap(12, 12, 12)
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(dtcDOB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblDOB))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cboNotes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblNotes))
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lblMotherName)
                            .addComponent(cboMotherName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(18, Short.MAX_VALUE))
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblChildName)
                            .addComponent(cboChildName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(lblChildId)
                                    .addComponent(cboChildId, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(cboFatherName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lblFatherName))))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(0));

        tblDetails.setFont(new java.awt.Font("Ubuntu", 0, 18)); // NOI18N
        // Placeholder model. ChildList and the report button replace it, and TableMouseListener's
        // column lookups rely on the replacement's column names.
        tblDetails.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        // mouseClicked goes to an empty handler. Row capture and the popup menu come from
        // TableMouseListener, added in formComponentShown.
        tblDetails.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDetailsMouseClicked(evt);
            }
        });
        scrollDetails.setViewportView(tblDetails);

        javax.swing.GroupLayout pnlDetailsLayout = new javax.swing.GroupLayout(pnlDetails);
        pnlDetails.setLayout(pnlDetailsLayout);
        pnlDetailsLayout.setHorizontalGroup(
            pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlDetailsLayout.createSequentialGroup()
                    .addGap(14, 14, 14)
                    .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 921, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlDetailsLayout.setVerticalGroup(
            pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlDetailsLayout.createSequentialGroup()
                    .addGap(19, 19, 19)
                    .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(31, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlComponentsLayout.createSequentialGroup()
                    .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(pnlDetails, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(txtTitle)
                        .addComponent(pnlOptions, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                            .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(pnlComponentsLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGap(0, 12, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                    .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(pnlOptions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                    .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14))
        );

        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs every time the panel is shown. It re-adds the panels and widgets with fixed pixel
     * bounds, starts loading the five filter combos and, on the first showing only, builds the
     * right-click menu. Calling add for a component already in the same container moves it rather
     * than duplicating it, so repeated showings keep one copy of each widget.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        add(pnlComponents);
        // Vertical stacking inside 650 pixels: title 0 to 30, options 30 to 65, filters 68 to 138,
        // table 140 to 605, totals 605 to 645.
        pnlComponents.setBounds(0, 0, 1060, 650);

        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 1060, 30);

        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(0, 30, 1060, 35);

        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(0, 68, 1060, 70);

        pnlComponents.add(pnlDetails);
        pnlDetails.setBounds(0, 140, 1060, 465);

        pnlDetails.add(scrollDetails);
        // Sits 5 pixels below pnlDetails' top edge and is 5 pixels narrower (1055 of 1060).
        scrollDetails.setBounds(0, 5, 1055, 454);

        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 605, 1060, 40);

        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);

        pnlOptions.add(btnGenerateReport);
        // Option row at y 3: report button, export button, colour label and combo, font label and
        // spinner, from left to right.
        btnGenerateReport.setBounds(0, 3, 200, 25);
        btnExcel.setBounds(300, 3, 200, 25);
        lblColorPst.setBounds(505, 3, 50, 25);
        cboColorPreset.setBounds(560, 3, 120, 25);
        lblFontSize.setBounds(710, 3, 40, 25);
        spnFontSize.setBounds(755, 3, 59, 25);

        pnlTexts.add(lblChildName);
        pnlTexts.add(cboChildName);
        pnlTexts.add(lblChildId);
        pnlTexts.add(cboChildId);
        pnlTexts.add(lblDOB);
        pnlTexts.add(dtcDOB);
        pnlTexts.add(cboFatherName);
        pnlTexts.add(lblFatherName);
        pnlTexts.add(lblMotherName);
        pnlTexts.add(cboMotherName);
        pnlTexts.add(lblNotes);
        pnlTexts.add(cboNotes);

        // First filter row at y 5 holds name, id, date of birth and notes, from left to right; the
        // second row at y 37 holds father and mother.
        lblChildName.setBounds(0, 5, 90, 25);
        cboChildName.setBounds(95, 5, 200, 25);
        lblChildId.setBounds(300, 5, 60, 25);
        cboChildId.setBounds(365, 5, 105, 25);
        lblDOB.setBounds(475, 5, 50, 25);
        dtcDOB.setBounds(530, 5, 110, 25);
        lblNotes.setBounds(645, 5, 50, 25);
        cboNotes.setBounds(700, 5, 200, 25);

        lblFatherName.setBounds(10, 37, 90, 25);
        cboFatherName.setBounds(105, 37, 200, 25);
        lblMotherName.setBounds(310, 37, 100, 25);
        cboMotherName.setBounds(415, 37, 200, 25);

        pnlTotals.add(lblNoOfRows);
        lblNoOfRows.setBounds(0, 5, 250, 30);

        // Each call takes the combo, a placeholder text (the one the name and id handlers compare
        // against), the shared counter and a supplier that queries one distinct column through a
        // new repository. These calls run on every showing, so the lists are reread each time the
        // panel reappears.
        DbTask.combo(cboChildName, "<Child>", combosLoading,
            () -> new com.calvoria.repositories.ChildNameRepository().findDistinctChildNames());

        DbTask.combo(cboChildId, "<ChildId>", combosLoading,
            () -> new com.calvoria.repositories.ChildNameRepository().findDistinctChildIds());
                
        DbTask.combo(cboFatherName, "<FatherName>", combosLoading,
            () -> new com.calvoria.repositories.ChildNameRepository().findDistinctFatherNames());
        
        DbTask.combo(cboMotherName, "<MotherName>", combosLoading,
            () -> new com.calvoria.repositories.ChildNameRepository().findDistinctMotherNames());

        DbTask.combo(cboNotes, "<Notes>", combosLoading,
            () -> new com.calvoria.repositories.ChildNameRepository().findDistinctNotes());

        // Guards the menu and the table listener, so repeated showings do not stack extra
        // listeners on the table, which would run each mouse handler more than once per click.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            menuEdit = new JMenuItem("Update Weak");
            menuDelete = new JMenuItem("Delete Weak");

            menuEdit.addActionListener(e -> {
                String idno = null;
                GENERAL.Load_Forms.addChildName.updateChild(idno);
            });

            // Deletes by the id text captured from the last pressed row. The right-click that
            // opens the menu updates childid before showing it, so the action sees that row.
            menuDelete.addActionListener(e -> GENERAL.Load_Forms.addChildName.deleteChild(childid));

            popupMenu.add(menuEdit);
            popupMenu.add(menuDelete);

            // The listener is constructed with tblDetails itself, so its constructor's assignment
            // leaves the field pointing at the same table.
            tblDetails.addMouseListener(new TableMouseListener(tblDetails));
        }

    }//GEN-LAST:event_formComponentShown

    /**
     * Turns the five filter combos into a ChildNameFilter, setting only those criteria whose combo
     * holds a real choice. Unset criteria keep whatever ChildNameFilter starts with. The date
     * chooser and the colour and font controls take no part.
     */
    private com.calvoria.repositories.ChildNameFilter getFilterCriteria() {
        com.calvoria.repositories.ChildNameFilter filter = new com.calvoria.repositories.ChildNameFilter();
        
        // Index 0 is excluded, and so is -1, which an editable combo reports when typed text
        // matches none of its items. Blank text is excluded too. Example: picking the third entry
        // (index 2) sets the name, while typing a name not in the list leaves it unset.
        if (cboChildName.getSelectedIndex() > 0 && cboChildName.getSelectedItem() != null && !("" + cboChildName.getSelectedItem()).trim().isEmpty()) {
            filter.setChildName("" + cboChildName.getSelectedItem());
        }
        
        if (cboChildId.getSelectedIndex() > 0 && cboChildId.getSelectedItem() != null && !("" + cboChildId.getSelectedItem()).trim().isEmpty()) {
            filter.setChildId("" + cboChildId.getSelectedItem());
        }

        if (cboFatherName.getSelectedIndex() > 0 && cboFatherName.getSelectedItem() != null && !("" + cboFatherName.getSelectedItem()).trim().isEmpty()) {
            filter.setFatherName("" + cboFatherName.getSelectedItem());
        }

        if (cboMotherName.getSelectedIndex() > 0 && cboMotherName.getSelectedItem() != null && !("" + cboMotherName.getSelectedItem()).trim().isEmpty()) {
            filter.setMotherName("" + cboMotherName.getSelectedItem());
        }

        if (cboNotes.getSelectedIndex() > 0 && cboNotes.getSelectedItem() != null && !("" + cboNotes.getSelectedItem()).trim().isEmpty()) {
            filter.setNotes("" + cboNotes.getSelectedItem());
        }

        return filter;
    }

    /**
     * Reacts only to SELECTED events, since each change of selection also sends a DESELECTED event
     * for the old item.
     */
    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboColorPresetItemStateChanged
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        refreshColors();
    }//GEN-LAST:event_cboColorPresetItemStateChanged

    /**
     * fillChildList also calls this directly with a null event; the event is not read, so any
     * argument works.
     */
    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboColorPresetActionPerformed
        refreshColors();
    }//GEN-LAST:event_cboColorPresetActionPerformed

    /**
     * Font changes go through the same full renderer rebuild as colour changes.
     */
    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spnFontSizeStateChanged
        refreshColors();
    }//GEN-LAST:event_spnFontSizeStateChanged

    private void pnlTotalsAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_pnlTotalsAncestorAdded
    }//GEN-LAST:event_pnlTotalsAncestorAdded

    /**
     * Empties the table at once with a blank model, then hands over to fillChildList.
     * fillChildList reads neither the table field nor the null file, so only its combo check and
     * ChildList matter. If the combos are still loading, the table is left empty.
     */
    private void btnGenerateReportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGenerateReportActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        File file = null;
        try {
            fillChildList(table, file);
        } catch (SQLException ex) {
            Logger.getLogger(Children_List.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_btnGenerateReportActionPerformed

    /**
     * Writes whatever the table model holds at this moment, total row included, to the default
     * .xls path. It reports the outcome in a dialog and, on success, opens the file with the
     * desktop's default application for its type.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExcelActionPerformed
        try {
            // Directories returns a Path; toFile converts it for jxl and for Desktop.open.
            File file = Directories.getDefaultOutputFileXls().toFile();
            // fillData returns false instead of throwing on write errors, so both outcomes reach
            // one of the dialogs.
            if (fillData(tblDetails, file)) {
                JOptionPane.showMessageDialog(null, "Data saved at '" + file.getAbsolutePath() + "' successfully",
                    "Message", JOptionPane.INFORMATION_MESSAGE);
                // open can throw IOException, for example when no application is associated with
                // the file type. The catch below only logs it, after the success dialog has
                // already been shown.
                Desktop.getDesktop().open(file);
            } else {
                JOptionPane.showMessageDialog(null, "Failed to save data to file",
                    "Failure Message", JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException ex) {
            Logger.getLogger(Children_List.class.getName()).log(Level.SEVERE, null, ex);
        }


    }//GEN-LAST:event_btnExcelActionPerformed

    /**
     * Empty; the focus listener in initComponents only forwards here.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_formAncestorAdded
    }//GEN-LAST:event_formAncestorAdded

    private void cboChildNameItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    private void cboChildNamePopupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {//GEN-FIRST:event_cboChildNamePopupMenuWillBecomeInvisible
    }//GEN-LAST:event_cboChildNamePopupMenuWillBecomeInvisible

    private void cboChildNamePopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {//GEN-FIRST:event_cboChildNamePopupMenuWillBecomeVisible
    }//GEN-LAST:event_cboChildNamePopupMenuWillBecomeVisible

    private void cboChildNameMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboChildNameMousePressed
    }//GEN-LAST:event_cboChildNameMousePressed

    private void cboChildNameMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboChildNameMouseReleased
    }//GEN-LAST:event_cboChildNameMouseReleased

    /**
     * Keeps cboChildId in step with the chosen name. Choosing the placeholder first resets the id
     * combo to its own placeholder, and the lookup below still runs with the placeholder text as
     * the name.
     */
    private void cboChildNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboChildNameActionPerformed
        if (cboChildName.getSelectedItem() != null) {
            if (cboChildName.getSelectedItem().equals("<Child>")) {
                cboChildId.setSelectedItem("<ChildId>");
            }
            try {
                com.calvoria.repositories.ChildNameRepository repo = new com.calvoria.repositories.ChildNameRepository();
                String childName = cboChildName.getSelectedItem().toString();
                // When the list holds several records, the first one decides the id shown; an
                // empty list leaves the id combo as it was.
                java.util.List<com.calvoria.repositories.ChildNameRepository.ChildNameDTO> children = repo.findByChildName(childName);
                if (!children.isEmpty()) {
                    com.calvoria.repositories.ChildNameRepository.ChildNameDTO child = children.get(0);
                    // Ids are kept in the combo as text, so the int is converted first. The combo
                    // is editable, so a value not among its items is still shown.
                    cboChildId.setSelectedItem(String.valueOf(child.childId));
                }
            } catch (SQLException ex) {
                Logger.getLogger(Children_List.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_cboChildNameActionPerformed

    /**
     * Mirror of cboChildNameActionPerformed: it resolves the selected id to a child and shows that
     * child's name.
     */
    private void cboChildIdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboChildIdActionPerformed
        if (cboChildId.getSelectedItem() != null) {
            if (cboChildId.getSelectedItem().equals("<ChildId>")) {
                cboChildName.setSelectedItem("<Child>");
            }
            try {
                com.calvoria.repositories.ChildNameRepository repo = new com.calvoria.repositories.ChildNameRepository();
                String childIdStr = cboChildId.getSelectedItem().toString();
                // The placeholder is matched case-insensitively, so no lookup runs for it.
                if (!childIdStr.equalsIgnoreCase("<childid>")) {
                    // Text that is not a whole number, such as "12a" or "", makes parseInt throw
                    // NumberFormatException. The catch below logs it and the name combo keeps its
                    // value. "12" looks up child 12.
                    int childId = Integer.parseInt(childIdStr);
                    com.calvoria.repositories.ChildNameRepository.ChildNameDTO child = repo.findByChildId(childId);
                    // A null result means no record has that id, and the name combo is left
                    // unchanged.
                    if (child != null) {
                        cboChildName.setSelectedItem(child.childName);
                    }
                }
            } catch (NumberFormatException | SQLException ex) {
                Logger.getLogger(Children_List.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_cboChildIdActionPerformed

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDetailsMouseClicked
    }//GEN-LAST:event_tblDetailsMouseClicked

    /**
     * Pushes the spinner's size and the chosen preset into MyTableCellRender, then gives every
     * current column a fresh myStringRender built from boldColumns, amountColumns, rightColumns
     * and centerColumns as they are now. It must run again after a model change, since setModel
     * recreates the columns with default renderers.
     */
    private void refreshColors() {

        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        // Maps combo position to preset number: Default to 3, Blue to 2, Green to 0, Black to 1,
        // while Light, Pink and Purple keep their positions 4, 5 and 6. Any other index, such as
        // -1 for typed text, matches no case.
        switch (cboColorPreset.getSelectedIndex()) {
            case 0:
                MyTableCellRender.setColorPreset(3);
                break;
            case 1:
                MyTableCellRender.setColorPreset(2);
                break;
            case 2:
                MyTableCellRender.setColorPreset(0);
                break;
            case 3:
                MyTableCellRender.setColorPreset(1);
                break;
            case 4:
                MyTableCellRender.setColorPreset(4);
                break;
            case 5:
                MyTableCellRender.setColorPreset(5);
                break;
            case 6:
                MyTableCellRender.setColorPreset(6);
                break;
        }
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            // myStringRender is an inner class, so each column also gets its own outer
            // MyTableCellRender instance built from the current arrays.
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, amountColumns, rightColumns, centerColumns).new myStringRender());
        }
        // Turns both sets of grid lines off; ChildList's callback turns vertical lines back on
        // after its own refresh.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);

    }

    /**
     * Copies a table model into a new workbook with one sheet: column names go in row 0 and model
     * row i goes in sheet row i+1, all as text labels. It returns true once the workbook is
     * written and closed, and false (after logging) when jxl reports an I/O or write error.
     * Example: a model of 6 columns and 3 rows fills cells A1 to F4.
     */
    public boolean fillData(JTable table, File file) {

        try {
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                // The sheet is named "Receipts" whatever the table holds.
                WritableSheet sheet1 = workbook1.createSheet("Receipts", 0);

                TableModel model = table.getModel();
                Label column;
                for (int i = 0; i < model.getColumnCount(); i++) {


                    // jxl's Label takes the column first and the row second, so header i goes to
                    // column i of the first row.
                    column = new Label(i, 0, model.getColumnName(i));
                    sheet1.addCell(column);
                }
                int j = 0;

                Label row;
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        // Every cell is written through toString, so numbers such as the record
                        // count become text cells, and null becomes an empty string rather than a
                        // skipped cell.
                        row = new Label(j, i + 1, o == null ? "" : o.toString());
                        sheet1.addCell(row);
                    }

                }
                // Nothing reaches the file until write. close in the finally block releases the
                // file even if addCell or write throws, and a failure in close itself also lands
                // in the catch below and yields false.
                workbook1.write();
            } finally {
                workbook1.close();
            }
            return true;
        } catch (IOException | WriteException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Unable to write", ex);
            return false;
        }


    }

    /**
     * Entry point for the report button; neither parameter is read. It returns silently while
     * combosLoading is above zero. Otherwise it shows a wait cursor, starts ChildList and applies
     * the current colours.
     */
    public void fillChildList(JTable table, File file) throws SQLException {
        if (combosLoading.get() > 0) {
            return;
        }
        
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));


        ChildList();
        // Runs refreshColors for the columns ChildList has just created. The rows arrive later
        // through ChildList's callback, which refreshes again.
        cboColorPresetActionPerformed(null);
    }
    /**
     * Index sets for MyTableCellRender. amountColumns keeps this empty array throughout the class,
     * and ChildList resets rightColumns to empty on each run.
     */
    int[] amountColumns = new int[]{};
    int[] rightColumns = new int[]{};

    private javax.swing.JButton btnExcel;
    private javax.swing.JButton btnGenerateReport;
    private javax.swing.JComboBox<String> cboChildId;
    private javax.swing.JComboBox<String> cboChildName;
    private javax.swing.JComboBox<String> cboColorPreset;
    private javax.swing.JComboBox<String> cboFatherName;
    private javax.swing.JComboBox<String> cboMotherName;
    private javax.swing.JComboBox<String> cboNotes;
    private com.toedter.calendar.JDateChooser dtcDOB;
    private javax.swing.JLabel lblChildId;
    private javax.swing.JLabel lblChildName;
    private javax.swing.JLabel lblColorPst;
    private javax.swing.JLabel lblDOB;
    private javax.swing.JLabel lblFatherName;
    private javax.swing.JLabel lblFontSize;
    private javax.swing.JLabel lblMotherName;
    private javax.swing.JLabel lblNoOfRows;
    private javax.swing.JLabel lblNotes;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlDetails;
    private javax.swing.JPanel pnlOptions;
    private javax.swing.JPanel pnlTexts;
    private javax.swing.JPanel pnlTotals;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JSpinner spnFontSize;
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtTitle;
// End of variables declaration//GEN-END:variables

    public void ChildList() {
        // A new stack per run, so bold row marks from an earlier report are not carried over. The
        // six column names added below are the ones TableMouseListener looks up with
        // Functions.findTBCol, so renaming one here needs the same change there.
        boldColumns = new MyStack();

        DefaultTableModel model = new DefaultTableModel();
        // Installing the model empties the table at once. The callback below checks that this
        // model is still installed before adding rows.
        tblDetails.setModel(model);

        model.addColumn("ChildName");
        model.addColumn("Ch_Id");
        model.addColumn("DOB");
        model.addColumn("FatherName");
        model.addColumn("MotherName");
        model.addColumn("Notes");

        rightColumns = new int[]{};

        // Centre-aligned body columns for MyTableCellRender; header alignment is set separately in
        // setHeaderAlignment.
        centerColumns = new int[]{1, 3, 6};

        // Must follow the addColumn calls, because it loops over only the columns that exist when
        // it runs.
        setHeaderAlignment();
        // Every column asks for the same 30-pixel preferred width, so none starts out wider than
        // another.
        tblDetails.getColumnModel().getColumn(0).setPreferredWidth(30);
        tblDetails.getColumnModel().getColumn(1).setPreferredWidth(30);
        tblDetails.getColumnModel().getColumn(2).setPreferredWidth(30);
        tblDetails.getColumnModel().getColumn(3).setPreferredWidth(30);
        tblDetails.getColumnModel().getColumn(4).setPreferredWidth(30);
        tblDetails.getColumnModel().getColumn(5).setPreferredWidth(30);

        // Build filter criteria
        com.calvoria.repositories.ChildNameFilter filter = getFilterCriteria();

        // Fetch filtered data asynchronously
        DbTask.supply(() -> 
            new com.calvoria.repositories.ChildNameRepository().findByFilter(filter)
        ).on(this).then(children -> {
            // A newer ChildList call, or a report click, installs its own model. Results that
            // belong to an older model are then dropped instead of being mixed into the newer
            // table.
            if (tblDetails.getModel() != model) {
                return;
            }
            // The model is still empty at this point, so this pushes "-1".
            boldColumns.push("" + (model.getRowCount() - 1));
            
            // Adds one row per returned record, in the repository's order. The id goes in as text,
            // matching how cboChildId stores ids.
            for (com.calvoria.repositories.ChildNameRepository.ChildNameDTO child : children) {
                model.addRow(new Object[]{
                    child.childName,
                    String.valueOf(child.childId),
                    child.dob,
                    child.fatherName,
                    child.motherName,
                    child.notes
                });
            }

            // Read before the total row is added, and the table shows this same model, so it
            // counts only data rows: 12 records give 12.
            int NoOfRws = tblDetails.getRowCount();
            // The total row's index equals the data row count (12 in that example) and is pushed
            // onto boldColumns before the row is added.
            boldColumns.push("" + model.getRowCount());
            // The count sits in the FatherName column, at index 3 of the closing row.
            model.addRow(new Object[]{
                "No of records", "", "", NoOfRws,
                "", "", "", "", ""
            });
            // The totals strip below the table repeats the same count.
            lblNoOfRows.setText("Number of Records = " + NoOfRws + "     ");

            // Re-apply colors and UI settings
            refreshColors();
            refreshColors();
            // refreshColors switched the grid lines off, so vertical lines are turned back on
            // here, drawn in red, once the rows are in.
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        }).execute();
    }

    /**
     * Gives each current column a bold header with a yellow background. Resulting alignment:
     * columns 1 and 3 are centred, 0, 2 and 4 are left-aligned, and 5 keeps the renderer's
     * default. Column 4 ends up left because the LEFT check runs after the CENTER one and
     * overrides it.
     */
    private void setHeaderAlignment() {
        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn clmn = columnModel.getColumn(i);
            // A separate renderer per column, so each can carry its own alignment.
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                    Component cmp = super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
                    // Applies bold on every call, after the superclass has configured the
                    // component for the current cell.
                    cmp.setFont(getFont().deriveFont(Font.BOLD));
                    return cmp;
                }
            };
            cellRenderer.setFont(new Font("Dialog", 1, 15));
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);

            // Shows a black grid until refreshColors and ChildList's callback change the grid
            // settings again.
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.black);

            if (i == 1 || i == 3 || i == 4) {
                cellRenderer.setHorizontalAlignment(JLabel.CENTER);
            }
            if (i == 0 || i == 2 || i == 4) {
                cellRenderer.setHorizontalAlignment(JLabel.LEFT);
            }
            // Affects only the header; body cells use the renderers that refreshColors installs.
            clmn.setHeaderRenderer(cellRenderer);
        }
    }

    /**
     * Keeps the row fields in step with the mouse and opens the popup menu on the popup trigger.
     * Swing reports that trigger on press on some systems and on release on others, so both
     * handlers check for it.
     */
    public class TableMouseListener extends MouseAdapter {

        /**
         * True between a handled press and the following release, so that release does not read
         * the row a second time.
         */
        private boolean handled;

        /**
         * Stores the given table in the outer panel's tblDetails field; every read below goes
         * through that field.
         */
        public TableMouseListener(JTable table) {
            tblDetails = table;
        }

        @Override
        public void mousePressed(MouseEvent event) {
            handled = false;
            Point point = event.getPoint();
            // The row under the cursor is selected first, so the highlighted row is the one the
            // menu will act on.
            int currentRow = tblDetails.rowAtPoint(point);
            tblDetails.setRowSelectionInterval(currentRow, currentRow);

            // Each value is turned into text with + "", and the column names must match those
            // given in ChildList.
            child = (tblDetails.getValueAt(currentRow, Functions.findTBCol("ChildName", tblDetails)) + "");
            childid = (tblDetails.getValueAt(currentRow, Functions.findTBCol("Ch_Id", tblDetails)) + "");
            dob = (tblDetails.getValueAt(currentRow, Functions.findTBCol("DOB", tblDetails)) + "");
            childfather = (tblDetails.getValueAt(currentRow, Functions.findTBCol("FatherName", tblDetails)) + "");
            childmother = (tblDetails.getValueAt(currentRow, Functions.findTBCol("MotherName", tblDetails)) + "");
            notes = (tblDetails.getValueAt(currentRow, Functions.findTBCol("Notes", tblDetails)) + "");

            // Shown only after the fields are set, so a menu action chosen from this popup sees
            // this row's values.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }

            handled = true; // Mark as handled
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // Reads the row only when no press was handled since the last release, for example a
            // release that reaches the table without its matching press.
            if (!handled) {
                Point point = event.getPoint();
                int currentRow = tblDetails.rowAtPoint(point);
                tblDetails.setRowSelectionInterval(currentRow, currentRow);
                child = (tblDetails.getValueAt(currentRow, Functions.findTBCol("ChildName", tblDetails)) + "");
                childid = (tblDetails.getValueAt(currentRow, Functions.findTBCol("Ch_Id", tblDetails)) + "");
                dob = (tblDetails.getValueAt(currentRow, Functions.findTBCol("DOB", tblDetails)) + "");
                childfather = (tblDetails.getValueAt(currentRow, Functions.findTBCol("FatherName", tblDetails)) + "");
                childmother = (tblDetails.getValueAt(currentRow, Functions.findTBCol("MotherName", tblDetails)) + "");
                notes = (tblDetails.getValueAt(currentRow, Functions.findTBCol("Notes", tblDetails)) + "");
            }

            // Covers systems that report the popup trigger on release; the fields were already set
            // during the press or just above.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
            // Cleared so the next press starts a fresh press-and-release cycle.
            handled = false; // Reset
        }
    }
}
