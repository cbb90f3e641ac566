/*
 * Loads fee records from RuiruFeeRepository into a Swing table, filtered by the child name, entry
 * number, date and amount inputs, and shows a totals row and two summary labels under it. Each
 * time the panel is shown, formComponentShown places the controls, starts refilling the four
 * filter combos through DbTask.combo and builds the right-click menu the first time. Loads go
 * through RuiruFeesDetails, which installs a fresh table model, builds a RuiruFeeFilter from the
 * inputs, runs the query through DbTask and fills rows only if that model is still the table's
 * model. The combosLoading counter is handed to the combo fills, and each of the three load
 * methods returns early while it is above zero. A mouse listener copies the pressed row into
 * fields that the getters and the edit and delete menu items read, and the To Excel button writes
 * the current table model to a spreadsheet with jxl.
 */
package GARSANOR;

import GENERAL.Functions;
import GENERAL.Load_Forms;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import com.calvoria.repositories.RuiruFeeFilter;
import com.calvoria.repositories.RuiruFeeRepository;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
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

/**
 * State lives in instance fields: the selected-row strings written by TableMouseListener, the
 * column index arrays handed to MyTableCellRender, and the boldColumns stack rebuilt on every
 * load. ruiruFeesOptionn is static, so every instance of the panel shares it.
 */
public class GarsaNor_Details extends javax.swing.JPanel {
    /**
     * Title constant for callers; the banner text in txtTitle is set separately in initComponents.
     */
    public static final String CUSTOM_TITLE = "Ruiru Fees Details";
    /**
     * Passed to each DbTask.combo fill in formComponentShown. RuiruFeesDetails, fillReceiptDetails
     * and fillRuiruFeesDetails return at once while it is above zero, and
     * RuiruFeesDetailsOnceCombosLoad polls it until it reaches zero, so a load is not run against
     * combos that are still being filled.
     */
    private final AtomicInteger combosLoading = new AtomicInteger(0);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    static int heit, wdth, wdthOf;
    /**
     * Static, so the value returned by getChurchFeesOption is the same whichever instance is
     * asked.
     */
    public static String ruiruFeesOptionn;

    private DefaultTableModel tableModel;
    private JTable table;
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit;
    private JMenuItem menuDelete;
    private JMenuItem menuNavigate;

    String criteria = null;
    /**
     * These fields hold the row most recently pressed in the table, as strings; TableMouseListener
     * writes them and the getters and menu items read them, and they stay null until the first
     * press.
     */
    private String childname;
    private String entrydate;
    private String entryno;
    private String school;
    private String grade;
    private String notes;
    private String fees;
    private int[] centerColumns;
    /**
     * Row indices, pushed as strings, that RuiruFeesDetails collects for MyTableCellRender; a new
     * MyStack is made at the start of each load so indices from the previous table are not carried
     * over.
     */
    MyStack boldColumns;

    /**
     * Only builds the components and links the two date combos; the combo contents and the popup
     * menu are set up in formComponentShown, so the panel holds no data until it is shown.
     */
    public GarsaNor_Details() {
        initComponents();
        MyFunctions.setComboFinds(cboDateFrom);
        Toolkit.getDefaultToolkit().getScreenSize();
        // Any property change reported by the DateFrom combo's accessible context copies its
        // selection into DatesTo, so picking a start date also sets the end date to the same value
        // until DatesTo is changed on its own.
        this.cboDateFrom.getAccessibleContext().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                cboDatesTo.setSelectedItem(cboDateFrom.getSelectedItem());
            }
        });
    }

    public String getChurchFeesOption() {
        return ruiruFeesOptionn;
    }

    public String getChildName() {
        return childname;
    }

    public String getEntryDate() {
        return entrydate;
    }

    public String getEntryNo() {
        return entryno;
    }

    public String getSchool() {
        return school;
    }

    /**
     * Grade is cast rather than concatenated, so an empty cell gives null here, while the other
     * getters give the text "null" for an empty cell.
     */
    public String getGrade() {
        return grade;
    }

    /**
     * Fees comes back with commas removed, e.g. a cell showing 1,500 is returned as 1500.
     */
    public String getFees() {
        return fees;
    }

    public String getNotes() {
        return notes;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        txtTitle = new javax.swing.JTextField();
        pnlOptions = new javax.swing.JPanel();
        btnExcel = new javax.swing.JButton();
        lblColorPst = new javax.swing.JLabel();
        cboColorPreset = new javax.swing.JComboBox<String>();
        lblFontSize = new javax.swing.JLabel();
        spnFontSize = new javax.swing.JSpinner();
        btnRuiruFeesDetails = new javax.swing.JButton();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        pnlTotals = new javax.swing.JPanel();
        lblNoOfNames = new javax.swing.JLabel();
        lblTotalEnvelop = new javax.swing.JLabel();
        pnlTexts = new javax.swing.JPanel();
        cboEntryNo = new javax.swing.JComboBox<String>();
        lblEntryNo = new javax.swing.JLabel();
        txtFeesTo = new javax.swing.JTextField();
        txtFees = new javax.swing.JTextField();
        lblFees = new javax.swing.JLabel();
        lblFeesTo = new javax.swing.JLabel();
        lblChildName = new javax.swing.JLabel();
        cboChildName = new javax.swing.JComboBox<String>();
        lblNotes = new javax.swing.JLabel();
        txtNotes = new javax.swing.JTextField();
        lblDateFrom = new javax.swing.JLabel();
        cboDateFrom = new javax.swing.JComboBox<String>();
        lblDateTo = new javax.swing.JLabel();
        cboDatesTo = new javax.swing.JComboBox<String>();

        addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                formAncestorAdded(evt);
            }
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // componentShown is what starts the combo fills and builds the popup menu, so the fills
        // run again on every show, not once at construction.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        txtTitle.setBackground(new Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(java.awt.Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtTitle.setText("RIURU FEES DETAILS");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        pnlOptions.setBackground(new java.awt.Color(204, 255, 255));
        pnlOptions.setBorder(javax.swing.BorderFactory.createBevelBorder(0));

        btnExcel.setFont(new java.awt.Font("Noto Mono", 0, 18));
        btnExcel.setText("To Excel");
        btnExcel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExcelActionPerformed(evt);
            }
        });

        lblColorPst.setFont(new java.awt.Font("Arial", 1, 14));
        lblColorPst.setForeground(new java.awt.Color(0, 0, 0));
        lblColorPst.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblColorPst.setText("Color:");
        lblColorPst.setToolTipText("");
        lblColorPst.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        cboColorPreset.setEditable(true);
        cboColorPreset.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // The order of these presets is what refreshColors switches on: indices 0 to 6 each map to
        // a MyTableCellRender preset number, so inserting or reordering entries changes which
        // preset a name selects. The combo is editable, and typed text gives index -1, which
        // leaves the preset as it was.
        cboColorPreset.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Default","Blue","Green","Black","Light","Pink","Purple"}));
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

        spnFontSize.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // Starts at 14 and allows 8 to 40 in steps of 1; every change rebuilds the cell renderers
        // with the new size.
        spnFontSize.setModel(new javax.swing.SpinnerNumberModel(14, 8, 40, 1));
        spnFontSize.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        btnRuiruFeesDetails.setFont(new java.awt.Font("Noto Mono", 0, 18));
        btnRuiruFeesDetails.setText("Ruiru Fees Details");
        btnRuiruFeesDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRuiruFeesDetailsActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlOptionsLayout = new javax.swing.GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
                pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlOptionsLayout.createSequentialGroup()
                                .addGap(125, 125, 125)
                                .addComponent(btnRuiruFeesDetails)
                                .addGap(101, 101, 101)
                                .addComponent(btnExcel)
                                .addGap(18, 18, 18)
                                .addComponent(lblColorPst)
                                .addGap(5, 5, 5)
                                .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5)
                                .addComponent(lblFontSize)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(186, Short.MAX_VALUE))
        );
        pnlOptionsLayout.setVerticalGroup(
                pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlOptionsLayout.createSequentialGroup()
                                .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblFontSize))
                                        .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(btnExcel)
                                                .addComponent(lblColorPst)
                                                .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(btnRuiruFeesDetails)))
                                .addGap(0, 4, Short.MAX_VALUE))
        );

        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(0));

        tblDetails.setFont(new java.awt.Font("Ubuntu", 0, 18)); // NOI18N
        // A 4 by 4 placeholder model; the first load replaces it with the seven fee columns.
        tblDetails.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                        {null,null,null,null},
                        {null,null,null,null},
                        {null,null,null,null},
                        {null,null,null,null}
                },
                new String[]{
                        "Title 1","Title 2","Title 3","Title 4"
                }
        ));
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
                        .addGap(0, 1056, Short.MAX_VALUE)
                        .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(pnlDetailsLayout.createSequentialGroup()
                                        .addGap(35, 35, 35)
                                        .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 991, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(21, Short.MAX_VALUE))
                        )
        );
        pnlDetailsLayout.setVerticalGroup(
                pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 134, Short.MAX_VALUE)
                        .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(pnlDetailsLayout.createSequentialGroup()
                                        .addGap(25, 25, 25)
                                        .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(19, Short.MAX_VALUE))
                        )
        );

        pnlTotals.setBackground(new java.awt.Color(204, 204, 204));
        pnlTotals.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        pnlTotals.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlTotalsComponentHidden(evt);
            }
        });

        lblNoOfNames.setBackground(new java.awt.Color(255, 255, 51));
        lblNoOfNames.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        lblNoOfNames.setForeground(new java.awt.Color(0, 0, 0));
        lblNoOfNames.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblNoOfNames.setText("Names");
        lblNoOfNames.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        lblTotalEnvelop.setBackground(new java.awt.Color(255, 255, 51));
        lblTotalEnvelop.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        lblTotalEnvelop.setForeground(new java.awt.Color(0, 0, 0));
        lblTotalEnvelop.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTotalEnvelop.setText("Envelop");
        lblTotalEnvelop.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        javax.swing.GroupLayout pnlTotalsLayout = new javax.swing.GroupLayout(pnlTotals);
        pnlTotals.setLayout(pnlTotalsLayout);
        pnlTotalsLayout.setHorizontalGroup(
                pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTotalsLayout.createSequentialGroup()
                                .addGap(31, 31, 31)
                                .addComponent(lblNoOfNames, javax.swing.GroupLayout.PREFERRED_SIZE, 158, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 446, Short.MAX_VALUE)
                                .addComponent(lblTotalEnvelop)
                                .addGap(351, 351, 351))
        );
        pnlTotalsLayout.setVerticalGroup(
                pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTotalsLayout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addGroup(pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblNoOfNames)
                                        .addComponent(lblTotalEnvelop))
                                .addContainerGap(29, Short.MAX_VALUE))
        );

        pnlTexts.setBorder(javax.swing.BorderFactory.createBevelBorder(0));

        // Editable: typed text that is not one of the items leaves the selected index at -1, and
        // buildFilter then ignores this combo, so an entry number has to be picked from the list
        // to filter by it.
        cboEntryNo.setEditable(true);
        cboEntryNo.setFont(new java.awt.Font("Arial", 1, 14));
        cboEntryNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboEntryNoActionPerformed(evt);
            }
        });

        lblEntryNo.setForeground(new java.awt.Color(0, 0, 0));
        lblEntryNo.setText("EntryNo");

        txtFeesTo.setFont(new java.awt.Font("Arial", 1, 14));
        txtFeesTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFeesToActionPerformed(evt);
            }
        });

        txtFees.setFont(new java.awt.Font("Arial", 1, 14));
        // Each key release copies Fees into the To field, so a single amount becomes an
        // exact-match range (typing 500 gives 500 to 500) unless To is edited afterwards.
        txtFees.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtFeesKeyReleased(evt);
            }
        });

        lblFees.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
        lblFees.setForeground(new java.awt.Color(0, 0, 0));
        lblFees.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblFees.setText("Fees");

        lblFeesTo.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
        lblFeesTo.setForeground(new java.awt.Color(0, 0, 0));
        lblFeesTo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblFeesTo.setText("To");

        lblChildName.setFont(new java.awt.Font("Arial", 1, 12));
        lblChildName.setForeground(new java.awt.Color(0, 0, 0));
        lblChildName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChildName.setText("ChildName");

        cboChildName.setEditable(true);
        cboChildName.setFont(new java.awt.Font("Arial", 1, 14));
        cboChildName.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboChildNameItemStateChanged(evt);
            }
        });
        cboChildName.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cboChildNameMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboChildNameMouseReleased(evt);
            }
        });
        // Choosing a child name reloads the table directly through RuiruFeesDetails, without the
        // wait cursor that the other two load paths set.
        cboChildName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChildNameActionPerformed(evt);
            }
        });

        lblNotes.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
        lblNotes.setForeground(new java.awt.Color(0, 0, 0));
        lblNotes.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNotes.setText("Notes");

        txtNotes.setFont(new java.awt.Font("Arial", 1, 14));
        txtNotes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtNotesActionPerformed(evt);
            }
        });
        txtNotes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtNotesKeyReleased(evt);
            }
        });

        lblDateFrom.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
        lblDateFrom.setForeground(new java.awt.Color(0, 0, 0));
        lblDateFrom.setText("DateFrom");
        lblDateFrom.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        cboDateFrom.setEditable(true);
        cboDateFrom.setFont(new java.awt.Font("Tahoma", 0, 14));
        cboDateFrom.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboDateFromItemStateChanged(evt);
            }
        });
        cboDateFrom.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                cboDateFromMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboDateFromMouseReleased(evt);
            }
        });
        // Selecting a start date reloads the table through fillReceiptDetails.
        cboDateFrom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboDateFromActionPerformed(evt);
            }
        });

        lblDateTo.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
        lblDateTo.setForeground(new java.awt.Color(0, 0, 0));
        lblDateTo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDateTo.setText("To");

        cboDatesTo.setEditable(true);
        cboDatesTo.setFont(new java.awt.Font("Tahoma", 0, 14));
        cboDatesTo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboDatesToItemStateChanged(evt);
            }
        });
        cboDatesTo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                cboDatesToMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboDatesToMouseReleased(evt);
            }
        });
        cboDatesTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboDatesToActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlTextsLayout = new javax.swing.GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
                pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                                .addComponent(lblDateFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(cboDateFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lblDateTo, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cboDatesTo, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(11, 11, 11)
                                                .addComponent(lblEntryNo, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(1, 1, 1)
                                                .addComponent(cboEntryNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(164, 164, 164)
                                                .addComponent(lblChildName, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cboChildName, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap(257, Short.MAX_VALUE))
                                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                                .addComponent(lblFees)
                                                .addGap(4, 4, 4)
                                                .addComponent(txtFees)
                                                .addGap(18, 18, 18)
                                                .addComponent(lblFeesTo)
                                                .addGap(18, 18, 18)
                                                .addComponent(txtFeesTo, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(361, 361, 361)
                                                .addComponent(lblNotes)
                                                .addGap(4, 4, 4)
                                                .addComponent(txtNotes, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(190, 190, 190))))
        );
        pnlTextsLayout.setVerticalGroup(
                pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addGap(14, 14, 14)
                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(cboChildName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblChildName))
                                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(cboEntryNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblEntryNo)))
                                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                                .addGap(2, 2, 2)
                                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblDateTo)
                                                        .addComponent(cboDatesTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                                .addGap(3, 3, 3)
                                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblDateFrom)
                                                        .addComponent(cboDateFrom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE))))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblFees, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblFeesTo)
                                        .addComponent(txtFeesTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtFees, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblNotes, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(txtNotes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(16, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
                pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                                .addGap(10, 10, 10)
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                                .addComponent(pnlDetails, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(pnlTexts, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                                .addComponent(pnlOptions, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(txtTitle, javax.swing.GroupLayout.Alignment.LEADING))))
                                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 90, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
                pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlOptions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every show: adds the sub-panels and controls again at fixed pixel bounds, restarts
     * the four combo fills and, on the first show only, builds the right-click menu. A load
     * started while the fills are running returns early, which is why
     * RuiruFeesDetailsOnceCombosLoad waits for the counter.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        add(pnlComponents);
        // Sub-panels are stacked vertically, all 1065 wide: title at 0 to 30, options 30 to 65,
        // filters 68 to 138, table 140 to 605 and totals from 605 to 645.
        pnlComponents.setBounds(0, 0, 1065, 660);
        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 1065, 30);
        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(0, 30, 1065, 35);
        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(0, 68, 1065, 70);
        pnlComponents.add(pnlDetails);
        pnlDetails.setBounds(0, 140, 1065, 465);
        pnlDetails.add(scrollDetails);
        scrollDetails.setBounds(0, 0, 1063, 460);
        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 605, 1065, 40);
        //panel 01
        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);
        pnlOptions.add(btnRuiruFeesDetails);
        // Options row from the left: the load button 0 to 320, To Excel 340 to 510, then the
        // colour label and combo, then the font label and spinner ending at 804.
        btnRuiruFeesDetails.setBounds(0, 3, 320, 25);
        btnExcel.setBounds(340, 3, 170, 25);
        lblColorPst.setBounds(530, 3, 50, 25);
        cboColorPreset.setBounds(570, 3, 120, 25);
        lblFontSize.setBounds(700, 3, 40, 25);
        spnFontSize.setBounds(745, 3, 59, 25);
        //panel 02
        pnlTexts.add(lblChildName);
        pnlTexts.add(cboChildName);
        pnlTexts.add(lblDateFrom);
        pnlTexts.add(cboDateFrom);
        pnlTexts.add(lblDateTo);
        pnlTexts.add(cboDatesTo);
        pnlTexts.add(lblEntryNo);
        pnlTexts.add(cboEntryNo);
        pnlTexts.add(lblNotes);
        pnlTexts.add(txtNotes);
        pnlTexts.add(lblFees);
        pnlTexts.add(txtFees);
        pnlTexts.add(lblFeesTo);
        pnlTexts.add(txtFeesTo);

        // The filter row puts child name, both dates, entry number and the fees range at y 5, with
        // notes on a second line at y 37.
        lblChildName.setBounds(0, 5, 70, 25);
        cboChildName.setBounds(75, 5, 150, 25);

        lblDateFrom.setBounds(230, 5, 80, 25);
        cboDateFrom.setBounds(305, 5, 105, 25);
        lblDateTo.setBounds(415, 5, 20, 25);
        cboDatesTo.setBounds(440, 5, 105, 25);
        lblEntryNo.setBounds(555, 5, 50, 25);
        cboEntryNo.setBounds(610, 5, 100, 25);

        lblFees.setBounds(715, 5, 40, 25);
        txtFees.setBounds(760, 5, 100, 25);
        lblFeesTo.setBounds(865, 5, 20, 25);
        txtFeesTo.setBounds(890, 5, 100, 25);

        lblNotes.setBounds(0, 37, 70, 25);
        txtNotes.setBounds(75, 37, 250, 25);
        // panel 03
        pnlTotals.add(lblNoOfNames);
        pnlTotals.add(lblTotalEnvelop);

        lblNoOfNames.setBounds(10, 5, 180, 30);
        // This second setBounds for lblNoOfNames replaces the one above, so the label ends up at x
        // 220.
        lblNoOfNames.setBounds(220, 5, 180, 30);
        lblTotalEnvelop.setBounds(720, 5, 180, 30);

        // Each fill gets its placeholder text, the shared combosLoading counter and a supplier
        // that makes its own RuiruFeeRepository; both date combos are filled from the same
        // distinct entry-date query.
        DbTask.combo(cboDateFrom, "DateFrom", combosLoading, () -> new RuiruFeeRepository().findDistinctEntryDates());
        DbTask.combo(cboDatesTo, "DateTo", combosLoading, () -> new RuiruFeeRepository().findDistinctEntryDates());
        DbTask.combo(cboChildName, "<ChildName>", combosLoading, () -> new RuiruFeeRepository().findDistinctChildNames());
        DbTask.combo(cboEntryNo, "<EntryNo>", combosLoading, () -> new RuiruFeeRepository().findDistinctEntryNos());

        // RIGHT CLICK MENU
        if (popupMenu == null) {
            //ini
            popupMenu = new JPopupMenu();
            // The null check keeps menu building to the first show: without it each later show
            // would build another menu and add another TableMouseListener, so one click would run
            // several press handlers.
            menuEdit = new JMenuItem("Update Ruiru Collection");
            menuDelete = new JMenuItem("Delete Ruiru Collection");

            //action listener
            menuEdit.addActionListener(e -> {
                //update the selected fee entry
                Load_Forms.addRuiruFees.updateRuiruFees(entryno);
            });
            // Both menu items read the entryno field when clicked, not when the menu was built, so
            // they act on the row last pressed; TableMouseListener sets that field on press before
            // the menu is shown, and only the entry number is passed on.
            menuDelete.addActionListener(e -> {
                //delete the selected fee entry
                Load_Forms.addRuiruFees.deleteRuiruFees(entryno);
            });

            //add item
            popupMenu.add(menuEdit);
            popupMenu.add(menuDelete);

            //action listener
            tblDetails.addMouseListener(new TableMouseListener(tblDetails));
        }
    }//GEN-LAST:event_formComponentShown

    /**
     * Turns the filter inputs into a RuiruFeeFilter, setting only the fields with a usable value
     * and leaving the rest unset. Worked case: child name at index 3, both dates at index 0, Fees
     * "500" and To "500" give a filter with a full name and an amount range of 500.0 to 500.0 and
     * no dates.
     */
    private RuiruFeeFilter buildFilter() {
        RuiruFeeFilter filter = new RuiruFeeFilter();

        // Index 0 counts as no choice, and so does -1, which an editable combo reports for typed
        // text matching no item; the string check also skips blank items. The child name goes to
        // setFullName and the entry number to setReceiptNo.
        if (cboChildName.getSelectedIndex() > 0 &&
            cboChildName.getSelectedItem() != null &&
            !("" + cboChildName.getSelectedItem()).trim().equals("")) {
            filter.setFullName(cboChildName.getSelectedItem().toString());
        }

        if (cboEntryNo.getSelectedIndex() > 0 &&
            cboEntryNo.getSelectedItem() != null &&
            !("" + cboEntryNo.getSelectedItem()).trim().equals("")) {
            filter.setReceiptNo(cboEntryNo.getSelectedItem().toString());
        }

        if (cboDateFrom.getSelectedIndex() > 0 &&
            cboDateFrom.getSelectedItem() != null &&
            !("" + cboDateFrom.getSelectedItem()).trim().equals("")) {
            filter.setDateFrom(cboDateFrom.getSelectedItem().toString());
        }

        if (cboDatesTo.getSelectedIndex() > 0 &&
            cboDatesTo.getSelectedItem() != null &&
            !("" + cboDatesTo.getSelectedItem()).trim().equals("")) {
            filter.setDateTo(cboDatesTo.getSelectedItem().toString());
        }

        // A value Double.parseDouble rejects, such as "5oo", is dropped without a message, so the
        // query runs without that bound rather than failing.
        if (!txtFees.getText().trim().equals("")) {
            try {
                filter.setAmountFrom(Double.parseDouble(txtFees.getText()));
            } catch (NumberFormatException e) {
            }
        }

        if (!txtFeesTo.getText().trim().equals("")) {
            try {
                filter.setAmountTo(Double.parseDouble(txtFeesTo.getText()));
            } catch (NumberFormatException e) {
            }
        }

        return filter;
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

    }//GEN-LAST:event_formFocusGained

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_formAncestorAdded

    }//GEN-LAST:event_formAncestorAdded

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDetailsMouseClicked

    }//GEN-LAST:event_tblDetailsMouseClicked

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTitleActionPerformed

    }//GEN-LAST:event_txtTitleActionPerformed

    /**
     * Writes the current table model, totals row included, to the file from Directories, reports
     * the path and then opens it with the desktop's handler. An IllegalStateException from
     * fillData shows an error dialog, while an IOException, which Desktop.open can throw, is only
     * logged.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExcelActionPerformed
        try {
            File file = Directories.getDefaultOutputFileXls().toFile();
            fillData(tblDetails, file);
            // The message dialog is modal, so the file is opened only after the user dismisses it.
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(GarsaNor_Details.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            Logger.getLogger(GarsaNor_Details.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Could not save the data", "Message", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnExcelActionPerformed

    /**
     * Only SELECTED events pass; a selection change also fires DESELECTED for the old item, which
     * would otherwise refresh a second time. The same selection also fires the action listener
     * below, which refreshes again.
     */
    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboColorPresetItemStateChanged
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        refreshColors();
        // refreshColors turns all grid lines off, so vertical lines are turned back on here in
        // red; horizontal lines stay off.
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_cboColorPresetItemStateChanged

    /**
     * evt is not read, so the two fill methods call this with null to rebuild the renderers.
     */
    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboColorPresetActionPerformed
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_cboColorPresetActionPerformed

    /**
     * A font size change goes through the same renderer rebuild as a colour change, because
     * refreshColors reads both controls each time.
     */
    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spnFontSizeStateChanged
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_spnFontSizeStateChanged

    private void pnlTotalsComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlTotalsComponentHidden

    }//GEN-LAST:event_pnlTotalsComponentHidden

    private void cboEntryNoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboEntryNoActionPerformed

    }//GEN-LAST:event_cboEntryNoActionPerformed

    private void txtFeesToActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtFeesToActionPerformed

    }//GEN-LAST:event_txtFeesToActionPerformed

    /**
     * Swapping in an empty model clears the table at once and also makes any query still pending
     * from an earlier load discard its result, since RuiruFeesDetails compares models before
     * filling. If combos are still loading, fillRuiruFeesDetails returns and the table stays
     * empty.
     */
    private void btnRuiruFeesDetailsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRuiruFeesDetailsActionPerformed
        //remove existing records
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        File file = null;
        fillRuiruFeesDetails(this.table, file);
    }//GEN-LAST:event_btnRuiruFeesDetailsActionPerformed

    private void cboChildNameItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboChildNameItemStateChanged

    }//GEN-LAST:event_cboChildNameItemStateChanged

    private void cboChildNameMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboChildNameMouseClicked

    }//GEN-LAST:event_cboChildNameMouseClicked

    private void cboChildNameMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboChildNameMouseReleased

    }//GEN-LAST:event_cboChildNameMouseReleased

    private void cboChildNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboChildNameActionPerformed
        RuiruFeesDetails();
    }//GEN-LAST:event_cboChildNameActionPerformed

    private void cboDateFromItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboDateFromItemStateChanged

    }//GEN-LAST:event_cboDateFromItemStateChanged

    private void cboDateFromMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboDateFromMousePressed

    }//GEN-LAST:event_cboDateFromMousePressed

    private void cboDateFromMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboDateFromMouseReleased

    }//GEN-LAST:event_cboDateFromMouseReleased

    /**
     * Picking a start date reloads the table with the wait cursor.
     */
    private void cboDateFromActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboDateFromActionPerformed
        File file = null;
        fillReceiptDetails(this.table, file);
    }//GEN-LAST:event_cboDateFromActionPerformed

    private void cboDatesToItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboDatesToItemStateChanged

    }//GEN-LAST:event_cboDatesToItemStateChanged

    private void cboDatesToMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboDatesToMousePressed

    }//GEN-LAST:event_cboDatesToMousePressed

    private void cboDatesToMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboDatesToMouseReleased

    }//GEN-LAST:event_cboDatesToMouseReleased

    private void cboDatesToActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboDatesToActionPerformed

    }//GEN-LAST:event_cboDatesToActionPerformed

    private void txtFeesKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtFeesKeyReleased
        this.txtFeesTo.setText(txtFees.getText());
    }//GEN-LAST:event_txtFeesKeyReleased

    private void txtNotesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtNotesActionPerformed

    }//GEN-LAST:event_txtNotesActionPerformed

    private void txtNotesKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNotesKeyReleased

    }//GEN-LAST:event_txtNotesKeyReleased

    /**
     * Returns with no effect while combos load; otherwise sets the wait cursor, starts
     * RuiruFeesDetails and rebuilds renderers through cboColorPresetActionPerformed. The callback
     * in RuiruFeesDetails rebuilds them again once the rows are added.
     */
    public void fillReceiptDetails(JTable table, File file) {
        if (combosLoading.get() > 0) {
            return;
        }

        // The wait cursor is set on this panel only.
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

        RuiruFeesDetails();
        cboColorPresetActionPerformed(null);
    }

    /**
     * Sets the MyTableCellRender font size and colour preset from the spinner and preset combo,
     * then gives every current column a new myStringRender built from boldColumns, amountColumns
     * and rightColumns. Renderers take the arrays as they are at the time of the call, so a change
     * to rightColumns shows only after the next call.
     */
    private void refreshColors() {
        // Functions.StringToInt receives the spinner's value, 14 by default.
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        // Combo index to preset number: Default 3, Blue 2, Green 0, Black 1, Light 4, Pink 5,
        // Purple 6. Index -1 from typed text falls to default and keeps the last preset.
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
        default:
            break;
        }
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, amountColumns, rightColumns).new myStringRender());
        }
        // Every caller in this class turns vertical lines back on in red right after this call, so
        // the table ends with red vertical lines and no horizontal ones.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Gives each header a yellow, bold, black-text renderer and right-aligns columns 0, 1 and 5
     * (EntryDate, EntryNo and Fees), the same indices RuiruFeesDetails puts in rightColumns; a
     * change to the column order has to update both.
     */
    private void setHeaderAlignment() {
        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn clmn = columnModel.getColumn(i);
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // The super call sets the renderer's font from the table each time, so the
                    // bold is derived from that font and the size-8 font set below is replaced
                    // when the header paints.
                    Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    cmp.setFont(getFont().deriveFont(Font.BOLD));
                    return cmp;
                }
            };
            cellRenderer.setFont(new Font("Dialog", Font.BOLD, 8));
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);
            if (i == 0 || i == 1 || i == 5) {
                cellRenderer.setHorizontalAlignment(JTextField.RIGHT);
            }
            clmn.setHeaderRenderer(cellRenderer);
        }
    }

    /**
     * Writes the model, not the view, into a sheet named Receipts: column names in row 0 and model
     * row i in sheet row i + 1, every cell as a text Label, with null written as an empty string.
     * With two fee rows and the totals row, sheet rows 1 to 3 are filled, and the totals row's
     * padded Notes cell comes out empty.
     */
    public void fillData(JTable table, File file) {
        try {
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                WritableSheet sheet1 = workbook1.createSheet("Receipts", 0);
                TableModel model = table.getModel();
                for (int i = 0; i < model.getColumnCount(); i++) {
                    Label column = new Label(i, 0, model.getColumnName(i));
                    sheet1.addCell(column);
                }
                int j = 0;
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        Label row = new Label(j, i + 1, (o == null ? "" : o.toString()));
                        sheet1.addCell(row);
                    }
                }
                workbook1.write();
            } finally {
                // close runs in finally so the workbook is released even when addCell or write
                // fails; the jxl exception is then wrapped as IllegalStateException for
                // btnExcelActionPerformed to report.
                workbook1.close();
            }
        } catch (IOException | WriteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same steps as fillReceiptDetails: the combosLoading guard, the wait cursor, RuiruFeesDetails
     * and a renderer refresh; the Ruiru Fees Details button loads through here.
     */
    public void fillRuiruFeesDetails(JTable table, File file) {
        if (combosLoading.get() > 0) {
            return;
        }

        this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

        RuiruFeesDetails();
        cboColorPresetActionPerformed(null);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    int[] amountColumns = {};
    int[] rightColumns = {};
    private javax.swing.JButton btnExcel;
    private javax.swing.JButton btnRuiruFeesDetails;
    private javax.swing.JComboBox<String> cboChildName;
    private javax.swing.JComboBox<String> cboColorPreset;
    private javax.swing.JComboBox<String> cboDateFrom;
    private javax.swing.JComboBox<String> cboDatesTo;
    private javax.swing.JComboBox<String> cboEntryNo;
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblChildName;
    private javax.swing.JLabel lblColorPst;
    private javax.swing.JLabel lblDateFrom;
    private javax.swing.JLabel lblDateTo;
    private javax.swing.JLabel lblEntryNo;
    private javax.swing.JLabel lblFees;
    private javax.swing.JLabel lblFeesTo;
    private javax.swing.JLabel lblFontSize;
    private javax.swing.JLabel lblNoOfNames;
    private javax.swing.JLabel lblNotes;
    private javax.swing.JLabel lblTotalEnvelop;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlDetails;
    private javax.swing.JPanel pnlOptions;
    private javax.swing.JPanel pnlTexts;
    private javax.swing.JPanel pnlTotals;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JSpinner spnFontSize;
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtFees;
    private javax.swing.JTextField txtFeesTo;
    private javax.swing.JTextField txtNotes;
    private javax.swing.JTextField txtTitle;
    // End of variables declaration//GEN-END:variables

    /**
     * The menu's load. It waits until the combos that formComponentShown refills are back on their
     * placeholders, because RuiruFeesDetails does nothing while they load.
     */
    public void RuiruFeesDetailsOnceCombosLoad() {
        // A javax.swing.Timer fires on the event dispatch thread every 25 ms; the first tick that
        // sees the counter at zero stops the timer before loading, so only one load runs, and
        // while the counter stays above zero it keeps ticking.
        new javax.swing.Timer(25, e -> {
            if (combosLoading.get() == 0) {
                ((javax.swing.Timer) e.getSource()).stop();
                RuiruFeesDetails();
            }
        }).start();
    }

    /**
     * Rebuilds the table from scratch: a new model with seven columns, header renderers and
     * widths, then a query from the current filter through DbTask. The callback adds one row per
     * DTO and a totals row and updates the two summary labels. The model made here is captured by
     * the callback, which is how a later load or the button's model swap makes an older result be
     * ignored.
     */
    public void RuiruFeesDetails() {
        if (combosLoading.get() > 0) {
            return;
        }
        boldColumns = new MyStack();
        String strNames = null;

        // Setting the model before the query clears the old rows right away and gives the callback
        // a model to compare against.
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        model.addColumn("EntryDate");
        model.addColumn("EntryNo");
        model.addColumn("ChildName");
        model.addColumn("School");
        model.addColumn("Grade");
        model.addColumn("Fees");
        model.addColumn("Notes");
        // Indices 0, 1 and 5 are EntryDate, EntryNo and Fees in the order just added;
        // setHeaderAlignment hard-codes the same three.
        rightColumns = new int[]{0, 1, 5};
        setHeaderAlignment();
        // Widths are set by index, so they depend on the column order above; ChildName at 130 and
        // Notes at 100 are the widest.
        tblDetails.getColumnModel().getColumn(0).setPreferredWidth(20);
        tblDetails.getColumnModel().getColumn(1).setPreferredWidth(20);
        tblDetails.getColumnModel().getColumn(2).setPreferredWidth(130);
        tblDetails.getColumnModel().getColumn(3).setPreferredWidth(20);
        tblDetails.getColumnModel().getColumn(4).setPreferredWidth(40);
        tblDetails.getColumnModel().getColumn(5).setPreferredWidth(40);
        tblDetails.getColumnModel().getColumn(6).setPreferredWidth(100);
        tblDetails.getColumnModel().getColumn(6).setPreferredWidth(100);

        // The filter is built here, before the query is handed to DbTask, so the query uses the
        // inputs as they were when the load started.
        RuiruFeeFilter filter = buildFilter();

        DbTask.supply(() -> {
            RuiruFeeRepository detailsRepo = new RuiruFeeRepository();
            return detailsRepo.findByFilter(filter);
        }).on(this)
          .then(fees -> {
              // A newer load, or the button's empty model, has replaced the table's model, so
              // these rows belong to an older query and are dropped.
              if (tblDetails.getModel() != model) {
                  return;
              }
              // With the fresh model still empty, this pushes "-1" onto boldColumns.
              boldColumns.push("" + (model.getRowCount() - 1));
              for (RuiruFeeRepository.RuiruFeeDTO fee : fees) {
                  // EntryNo and Fees are stored as strings via String.valueOf; the total below
                  // casts the Fees cells to String and parses them with Double.parseDouble, so
                  // that column has to keep holding parseable text.
                  model.addRow(new Object[]{
                      fee.entryDate,
                      String.valueOf(fee.entryNo),
                      fee.childName,
                      fee.school,
                      fee.grade,
                      String.valueOf(fee.fees),
                      fee.notes
                  });
              }

              // Names are compared untrimmed, so "Ann" and "Ann " count as two, while null and
              // blank names are skipped; rows for Ann, Ann, Ben and a blank name give 2.
              Set<String> distinctChildren = new HashSet<>();
              for (RuiruFeeRepository.RuiruFeeDTO fee : fees) {
                  if (fee.childName != null && !fee.childName.trim().isEmpty()) {
                      distinctChildren.add(fee.childName);
                  }
              }
              int strNamesTotal = distinctChildren.size();
              String namesTotal = Integer.toString(strNamesTotal);
              lblNoOfNames.setText(namesTotal + " Names");

              int recorksTotal = tblDetails.getRowCount();
              // The record count replaces the names text on the same label, so with the four rows
              // above lblNoOfNames shows "4 Records"; the distinct-name count appears only in the
              // totals row as "2 Names".
              lblNoOfNames.setText(recorksTotal + " Records");

              double totalenvelop = 0;
              // Summed before the totals row exists, so only fee rows count: cells "1500.0" and
              // "2500.0" give 4000.0.
              for (int i = 0; i < tblDetails.getRowCount(); i++) {
                  double envelop = Double.parseDouble((String) tblDetails.getValueAt(i, 5));
                  totalenvelop = totalenvelop + envelop;
              }
              // Pushed as the index the totals row is about to take, e.g. "4" after four fee rows,
              // so MyTableCellRender receives that row in boldColumns.
              boldColumns.push("" + model.getRowCount());
              // Six values for seven columns: DefaultTableModel pads the Notes cell with null, and
              // the total goes in as a Double rather than as a string like the fee cells.
              model.addRow(new Object[]{"", "", namesTotal + " Names", "", "", totalenvelop});

              // Double.toString gives "4000.0" for the example and switches to exponent form from
              // ten million, e.g. 12000000 shows as "1.2E7".
              String strenvelop = Double.toString(totalenvelop);
              lblTotalEnvelop.setText(strenvelop);

              // Renderers are rebuilt only now, once boldColumns holds the totals row index and
              // rightColumns has been set for this load.
              refreshColors();
              tblDetails.setShowVerticalLines(true);
              tblDetails.setGridColor(Color.red);
          }).execute();
    }

    /**
     * Copies the row under the mouse into the panel's selected-row fields and shows the popup menu
     * when the event is the platform's popup trigger. Columns are found by header text through
     * Functions.findTBCol, so the names here must match the ones RuiruFeesDetails adds.
     */
    public class TableMouseListener extends MouseAdapter {

        // set once mousePressed has read the row, so mouseReleased does not read it again
        private boolean handled;

        public TableMouseListener(JTable table) {
            // Assigns the outer panel's tblDetails; formComponentShown passes tblDetails itself,
            // so the reference stays the same.
            tblDetails = table;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Reset first so that, if reading the row throws partway, mouseReleased still does the
            // read itself.
            handled = false;
            Point point = e.getPoint();
            int currentRow = tblDetails.rowAtPoint(point);
            // Pressing selects the row, so a right-click also moves the selection to the row the
            // menu will act on.
            tblDetails.setRowSelectionInterval(currentRow, currentRow);
            //set selected data
            entrydate = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("EntryDate", tblDetails));
            // Read as text with "" +, so a null cell becomes "null"; the edit and delete menu
            // items pass this value on.
            entryno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("EntryNo", tblDetails));
            childname = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("ChildName", tblDetails));
            school = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("School", tblDetails));
            grade = (String) tblDetails.getValueAt(currentRow, Functions.findTBCol("Grade", tblDetails));
            String strfees = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Fees", tblDetails));
            // Commas are stripped, so a cell "1,500" is stored as "1500".
            fees = strfees.replaceAll("[,]", "");
            notes = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Notes", tblDetails));
            // Checked on both press and release because platforms differ in which of the two
            // reports the popup trigger.
            if (e.isPopupTrigger()) {
                popupMenu.show(tblDetails, e.getX(), e.getY());
            }
            handled = true;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Skipped after a normal press, since mousePressed sets handled at its end; the read
            // runs here only if the press handler did not finish.
            if (!handled) {
                Point point = e.getPoint();
                int currentRow = tblDetails.rowAtPoint(point);
                tblDetails.setRowSelectionInterval(currentRow, currentRow);
                //set selected data
                entrydate = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("EntryDate", tblDetails));
                entryno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("EntryNo", tblDetails));
                childname = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("ChildName", tblDetails));
                school = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("School", tblDetails));
                grade = (String) tblDetails.getValueAt(currentRow, Functions.findTBCol("Grade", tblDetails));
                String strfees = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Fees", tblDetails));
                fees = strfees.replaceAll("[,]", "");
                notes = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Notes", tblDetails));
            }
            if (e.isPopupTrigger()) {
                popupMenu.show(tblDetails, e.getX(), e.getY());
            }
            // Cleared so the next press and release pair starts without a stale flag.
            handled = false;
        }
    }
}
