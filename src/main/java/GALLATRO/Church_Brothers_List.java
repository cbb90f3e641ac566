/*
 * Shows a filterable list of church members in a Swing panel and can export that list to an Excel
 * sheet. Each time the panel is shown, formComponentShown places the controls at fixed pixel
 * positions and starts background loads that fill five filter combos, all sharing the
 * combosLoading counter. While that counter is above zero, the filter handlers and
 * fillChurchBrothersList return without querying. Otherwise ChurchBrothersList builds a
 * MemberFilter on the EDT, queries MemberRepository in the background, and fills tblDetails with
 * one row per member plus a count row. Clicking a row copies its cells into fields that the
 * getters and the popup menu read.
 */
package GALLATRO;

import GENERAL.Functions;
import GENERAL.Load_Forms;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import com.calvoria.repositories.MemberFilter;
import com.calvoria.repositories.MemberRepository;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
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
 * The nine row fields with getters are filled only by TableMouseListener. Each holds the text of
 * the last pressed or released table row, with null cells stored as the string "null", and is null
 * before any click. The rendering settings (font size, colour preset and the column index arrays)
 * live here too, and refreshColors rebuilds them into new cell renderers.
 */
public class Church_Brothers_List extends JPanel {

    public static final String CUSTOM_TITLE = "Church Brothers List";

    // Tracks how many combo loads are still in progress.
    // The report only runs once all of them have completed.
    private final AtomicInteger combosLoading = new AtomicInteger(0);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    public static String churchBrothersOption;
    private DefaultTableModel tableModel;
    private JTable table;
    /**
     * Created on the first componentShown only. The null check there depends on this staying set,
     * so that the menu items and the table mouse listener are not added a second time.
     */
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit, menuDelete, menuNavigate;
    /**
     * Null until ChurchBrothersList first runs, then an empty array. It is passed with the other
     * index arrays to every MyTableCellRender that refreshColors builds.
     */
    private int[] centerColumns;

    /**
     * Holds the FullName cell of the row last pressed or released in tblDetails, read as "" +
     * value. For the count row at the bottom this is text such as "12 Names".
     */
    private String fullname;
    public String getFullName(){
        return this.fullname;
    }

    /**
     * Trimmed after reading because ChurchBrothersList stores each IDNo with a trailing space, so
     * a cell holding "1045 " gives "1045" here. The count row gives an empty string, and a member
     * with no IDNo also shows an empty cell.
     */
    private String idno;
    public String getIdNo(){
        return this.idno;
    }

    private String courtesy;
    public String getCourtesy(){
        return this.courtesy;
    }

    private String zone;
    private String g_index;
    private String gospel;
    private String gpayer;
    private String church;
    public String getChurch(){
      return this.church;
    }
    private String phone;
    private String account;
    private String teller;
    private String notes;
    private String joindate;
    private String gospelteller;
    public String getGospelTeller(){
       return this.gospelteller;
    }
    public String getZone(){
        return this.zone;
    }
    public String getAccount(){
       return this.account;
    }
    public String getPhone(){
        return this.phone;
    }
    public String getTeller(){
        return this.teller;
    }
    public String getNotes(){
      return this.notes;
    }
    public String getJoinDate() {
        return this.joindate;
    }

    /**
     * Replaced by a new MyStack on each ChurchBrothersList call and then given the count row's
     * index as a string. refreshColors hands it to every cell renderer it creates.
     */
    MyStack boldColumns;
    /**
     * Only builds the components and calls MyFunctions.setComboFinds on two combos. Data loading,
     * the popup menu and the table mouse listener wait until the panel is shown, in
     * formComponentShown.
     */
    public Church_Brothers_List() {
        initComponents();
        MyFunctions.setComboFinds(cboChurch);
        MyFunctions.setComboFinds(cboFullName);
    }

    /**
     * Creates every control, wires each listener to its handler method, and sets GroupLayout
     * layouts. formComponentShown later adds the same components again with fixed pixel bounds.
     * The filter combos have no items after this method; they are filled by the background loads.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        grpBtnOptions = new ButtonGroup();
        pnlComponents = new JPanel();
        pnlOptions = new JPanel();
        btnGenerateReport = new JButton();
        btnExcel = new JButton();
        lblColorPst = new JLabel();
        cboColorPreset = new JComboBox<>();
        lblFontSize = new JLabel();
        spnFontSize = new JSpinner();
        txtTitle = new JTextField();
        pnlTexts = new JPanel();
        lblFullName = new JLabel();
        cboFullName = new JComboBox<>();
        lblAllDates = new JLabel();
        lblDateTo = new JLabel();
        cboDateTo = new JDateChooser();
        lblIDNo = new JLabel();
        cboIDNo = new JComboBox<>();
        lblTeller = new JLabel();
        cboTeller = new JComboBox<>();
        lblChurch = new JLabel();
        cboChurch = new JComboBox<>();
        lblPhone = new JLabel();
        cboCourtesy = new JComboBox<>();
        lblCourtesy = new JLabel();
        txtPhone = new JTextField();
        cboAllDates = new JComboBox<>();
        lblZone = new JLabel();
        cboZone = new JComboBox<>();
        pnlDetails = new JPanel();
        scrollDetails = new JScrollPane();
        tblDetails = new JTable();
        pnlTotals = new JPanel();
        lblNoOfRows = new JLabel();

        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent evt) {
                formAncestorAdded(evt);
            }
            public void ancestorMoved(AncestorEvent evt) {
            }
            public void ancestorRemoved(AncestorEvent evt) {
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlOptions.setBackground(new Color(204, 255, 255));
        pnlOptions.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        btnGenerateReport.setFont(new Font("Noto Mono", Font.PLAIN, 18)); // NOI18N
        btnGenerateReport.setText("Generate List");
        btnGenerateReport.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnGenerateReport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGenerateReportActionPerformed(evt);
            }
        });

        btnExcel.setFont(new Font("Noto Mono", Font.PLAIN, 18)); // NOI18N
        btnExcel.setText("Send To Excel");
        btnExcel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnExcel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExcelActionPerformed(evt);
            }
        });

        lblColorPst.setFont(new Font("Arial", 1, 14)); // NOI18N
        lblColorPst.setForeground(new Color(0, 0, 0));
        lblColorPst.setHorizontalAlignment(SwingConstants.RIGHT);
        lblColorPst.setText("Color:");

        cboColorPreset.setEditable(true);
        // The item order matters because refreshColors maps each index to a preset number; for
        // example, index 1 ("Blue") maps to preset 0. Adding or reordering items here needs
        // matching changes in that switch.
        cboColorPreset.setModel(new DefaultComboBoxModel<>(new String[]{"Default", "Blue", "Green", "Black", "Light", "Pink", "Purple"}));
        // Both this item listener and the action listener below call refreshColors, so one pick
        // can rebuild the renderers more than once. Each rebuild gives the same result, so the
        // extra calls only cost time.
        cboColorPreset.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboColorPresetItemStateChanged(evt);
            }
        });
        cboColorPreset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboColorPresetActionPerformed(evt);
            }
        });

        lblFontSize.setFont(new Font("Arial", 1, 14)); // NOI18N
        lblFontSize.setForeground(new Color(0, 0, 0));
        lblFontSize.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFontSize.setText("Font:");

        // Default 16, range 8 to 40, step 1. Each change goes through spnFontSizeStateChanged to
        // refreshColors, so the table font follows the spinner straight away.
        spnFontSize.setModel(new SpinnerNumberModel(16, 8, 40, 1));
        spnFontSize.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        GroupLayout pnlOptionsLayout = new GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
            pnlOptionsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnGenerateReport, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(btnExcel, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38)
                .addComponent(lblFontSize)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblColorPst, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(cboColorPreset, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .addGap(290, 290, 290))
            .addGroup(pnlOptionsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlOptionsLayout.createSequentialGroup()
                    .addGap(0, 507, Short.MAX_VALUE)
                    .addComponent(spnFontSize, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 507, Short.MAX_VALUE)))
        );
        pnlOptionsLayout.setVerticalGroup(
            pnlOptionsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addGroup(pnlOptionsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnExcel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnGenerateReport)
                    .addComponent(lblColorPst)
                    .addComponent(cboColorPreset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblFontSize))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(pnlOptionsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlOptionsLayout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addComponent(spnFontSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );

        txtTitle.setBackground(new Color(0, 204, 255));
        txtTitle.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(new Color(255, 255, 255));
        txtTitle.setHorizontalAlignment(SwingConstants.CENTER);
        txtTitle.setText("NAMES  LIST");
        txtTitle.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        pnlTexts.setBackground(new Color(225, 240, 240));
        pnlTexts.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        lblFullName.setFont(new Font("Arial", 1, 12)); // NOI18N
        lblFullName.setForeground(new Color(0, 0, 0));
        lblFullName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFullName.setText("FullName");

        // Editable, so typed text may match no item. buildFilter then sees index -1 and leaves the
        // name out of the filter.
        cboFullName.setEditable(true);
        cboFullName.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboFullName.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboFullNameItemStateChanged(evt);
            }
        });
        cboFullName.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cboFullNameMouseClicked(evt);
            }
            public void mouseReleased(MouseEvent evt) {
                cboFullNameMouseReleased(evt);
            }
        });
        cboFullName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboFullNameActionPerformed(evt);
            }
        });

        lblAllDates.setFont(new Font("Arial", 1, 12)); // NOI18N
        lblAllDates.setForeground(new Color(0, 0, 0));
        lblAllDates.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAllDates.setText("Date from");
        lblAllDates.setHorizontalTextPosition(SwingConstants.RIGHT);

        lblDateTo.setFont(new Font("Times New Roman", 1, 14)); // NOI18N
        lblDateTo.setForeground(new Color(0, 0, 0));
        lblDateTo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDateTo.setText("To");

        cboDateTo.setDateFormatString("yyyy-MM-dd");
        cboDateTo.setFont(new Font("Arial", 1, 14)); // NOI18N

        lblIDNo.setFont(new Font("Arial", 1, 12)); // NOI18N
        lblIDNo.setForeground(new Color(0, 0, 0));
        lblIDNo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIDNo.setText("IDNo");

        cboIDNo.setEditable(true);
        cboIDNo.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboIDNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboIDNoActionPerformed(evt);
            }
        });

        lblTeller.setFont(new Font("Arial", 1, 12)); // NOI18N
        lblTeller.setForeground(new Color(0, 0, 0));
        lblTeller.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTeller.setText("Teller");

        cboTeller.setEditable(true);
        cboTeller.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboTeller.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboTellerActionPerformed(evt);
            }
        });

        lblChurch.setFont(new Font("Arial", 1, 12)); // NOI18N
        lblChurch.setForeground(new Color(0, 0, 0));
        lblChurch.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChurch.setText("Church");

        cboChurch.setEditable(true);
        cboChurch.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboChurch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboChurchActionPerformed(evt);
            }
        });

        lblPhone.setFont(new Font("Arial", 1, 12)); // NOI18N
        lblPhone.setForeground(new Color(0, 0, 0));
        lblPhone.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPhone.setText("Phone");

        cboCourtesy.setEditable(true);
        cboCourtesy.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboCourtesy.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboCourtesyItemStateChanged(evt);
            }
        });
        cboCourtesy.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                cboCourtesyPopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                cboCourtesyPopupMenuWillBecomeVisible(evt);
            }
        });
        cboCourtesy.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                cboCourtesyMousePressed(evt);
            }
            public void mouseReleased(MouseEvent evt) {
                cboCourtesyMouseReleased(evt);
            }
        });
        cboCourtesy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboCourtesyActionPerformed(evt);
            }
        });

        lblCourtesy.setFont(new Font("Arial", 1, 12)); // NOI18N
        lblCourtesy.setForeground(new Color(0, 0, 0));
        lblCourtesy.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCourtesy.setText("Courtesy");

        cboAllDates.setEditable(true);
        cboAllDates.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        cboAllDates.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboAllDatesActionPerformed(evt);
            }
        });

        lblZone.setFont(new Font("Arial", 1, 12)); // NOI18N
        lblZone.setForeground(new Color(0, 0, 0));
        lblZone.setHorizontalAlignment(SwingConstants.RIGHT);
        lblZone.setText("Zone");

        cboZone.setEditable(true);
        cboZone.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboZone.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboZoneItemStateChanged(evt);
            }
        });
        cboZone.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                cboZonePopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                cboZonePopupMenuWillBecomeVisible(evt);
            }
        });
        cboZone.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                cboZoneMousePressed(evt);
            }
            public void mouseReleased(MouseEvent evt) {
                cboZoneMouseReleased(evt);
            }
        });
        cboZone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboZoneActionPerformed(evt);
            }
        });

        GroupLayout pnlTextsLayout = new GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
            pnlTextsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                .addGap(275, 275, 275)
                .addComponent(lblChurch)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cboChurch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26)
                .addComponent(lblPhone)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(txtPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(41, 41, 41)
                .addComponent(lblCourtesy)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(cboCourtesy, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(lblZone)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(cboZone, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblFullName, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cboFullName, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(lblIDNo)
                .addGap(4, 4, 4)
                .addComponent(cboIDNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(lblAllDates, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(cboAllDates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(lblDateTo)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cboDateTo, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                .addGap(153, 153, 153)
                .addComponent(lblTeller)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cboTeller, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                .addGap(170, 170, 170))
        );

        pnlTextsLayout.setVerticalGroup(
            pnlTextsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addContainerGap(20, Short.MAX_VALUE)
                .addGroup(pnlTextsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, pnlTextsLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                            .addGroup(pnlTextsLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(lblDateTo)
                                .addComponent(cboAllDates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblAllDates))
                            .addGap(6, 6, 6))
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                            .addGap(1, 1, 1)
                            .addGroup(pnlTextsLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(cboFullName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblFullName)
                                .addComponent(cboIDNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblIDNo)))
                        .addComponent(cboDateTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                        .addGroup(pnlTextsLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(cboTeller, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblTeller))
                        .addGap(7, 7, 7)))
                .addGroup(pnlTextsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(pnlTextsLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(pnlTextsLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(lblPhone)
                                .addComponent(txtPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(pnlTextsLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(cboChurch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblChurch))
                            .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addGroup(pnlTextsLayout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(cboCourtesy, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lblCourtesy))))
                        .addGap(2, 2, 2))
                    .addGroup(Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                        .addGroup(pnlTextsLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(cboZone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblZone))
                        .addContainerGap()))
                )
        );

        pnlDetails.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        tblDetails.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        // Four-column placeholder model. ChurchBrothersList replaces it with the nine-column
        // member model, and the handlers swap in an empty model before each reload.
        tblDetails.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        tblDetails.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tblDetailsKeyPressed(evt);
            }
        });
        scrollDetails.setViewportView(tblDetails);

        GroupLayout pnlDetailsLayout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(pnlDetailsLayout);
        pnlDetailsLayout.setHorizontalGroup(
            pnlDetailsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, pnlDetailsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollDetails)
                .addContainerGap())
        );
        pnlDetailsLayout.setVerticalGroup(
            pnlDetailsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollDetails, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        pnlTotals.setBackground(new Color(225, 240, 240));
        pnlTotals.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnlTotals.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                pnlTotalsComponentHidden(evt);
            }
        });

        lblNoOfRows.setBackground(new Color(255, 255, 51));
        lblNoOfRows.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblNoOfRows.setForeground(new Color(0, 0, 0));
        lblNoOfRows.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNoOfRows.setText("Records");
        lblNoOfRows.setHorizontalTextPosition(SwingConstants.RIGHT);

        GroupLayout pnlTotalsLayout = new GroupLayout(pnlTotals);
        pnlTotals.setLayout(pnlTotalsLayout);
        pnlTotalsLayout.setHorizontalGroup(
            pnlTotalsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(lblNoOfRows, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTotalsLayout.setVerticalGroup(
            pnlTotalsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addComponent(lblNoOfRows)
                .addContainerGap(17, Short.MAX_VALUE))
        );

        GroupLayout pnlComponentsLayout = new GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlComponentsLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(pnlDetails, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlTexts, GroupLayout.PREFERRED_SIZE, 1105, Short.MAX_VALUE)
                    .addComponent(pnlOptions, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtTitle, GroupLayout.DEFAULT_SIZE, 1105, Short.MAX_VALUE)
                    .addComponent(pnlTotals, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(17, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addComponent(txtTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pnlOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(pnlTexts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pnlDetails, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pnlTotals, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(57, Short.MAX_VALUE))
        );

        add(pnlComponents, BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Runs each time the panel is shown. It positions every control with fixed bounds, clears the
     * captured teller and restarts the five combo loads. On the first call only, it also builds
     * the popup menu and attaches the table mouse listener. Because the loads restart on every
     * show, the combosLoading checks in the handlers take effect again after each show.
     */
    private void formComponentShown(ComponentEvent evt) //GEN-FIRST:event_formComponentShown
    {
        add(pnlComponents);
        // Fixed vertical stack, all 1060 pixels wide: title at y 0, options bar at 30, filters at
        // 68, table area at 140 and totals at 600.
        pnlComponents.setBounds(0, 0, 1060, 650);
        pnlComponents.add(txtTitle);
        pnlComponents.add(pnlOptions);
        pnlComponents.add(pnlTexts);
        pnlComponents.add(pnlDetails);
        txtTitle.setBounds(0, 0, 1060, 30);
        pnlOptions.setBounds(0, 30, 1060, 35);
        pnlTexts.setBounds(0, 68, 1060, 75);
        pnlDetails.setBounds(0, 140, 1060, 460);
        pnlDetails.add(scrollDetails);
        scrollDetails.setBounds(0, 5, 1055, 450);
        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 600, 1060, 40);
        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);
        pnlOptions.add(btnGenerateReport);
        // The options bar controls sit on one line at y 3 and run left to right from 0 to 835
        // pixels, where the spinner ends.
        btnGenerateReport.setBounds(0, 3, 200, 28);
        btnExcel.setBounds(300, 3, 160, 28);
        lblColorPst.setBounds(500, 3, 60, 20);
        cboColorPreset.setBounds(565, 3, 120, 25);
        lblFontSize.setBounds(690, 3, 60, 25);
        spnFontSize.setBounds(755, 3, 80, 25);
        pnlTexts.add(lblFullName);
        pnlTexts.add(cboFullName);
        pnlTexts.add(lblAllDates);
        pnlTexts.add(cboAllDates);
        pnlTexts.add(lblDateTo);
        pnlTexts.add(cboDateTo);
        pnlTexts.add(lblIDNo);
        pnlTexts.add(cboIDNo);
        pnlTexts.add(lblPhone);
        pnlTexts.add(txtPhone);
        pnlTexts.add(lblTeller);
        pnlTexts.add(cboTeller);
        pnlTexts.add(lblChurch);
        pnlTexts.add(cboChurch);
        pnlTexts.add(lblPhone);
        pnlTexts.add(txtPhone);
        pnlTexts.add(lblCourtesy);
        pnlTexts.add(cboCourtesy);
        pnlTexts.add(lblZone);
        pnlTexts.add(cboZone);
        // First row
        lblFullName.setBounds(0, 5, 60, 25);
        // Both filter rows use the same four label positions (0, 310, 475 and 645), so row two (y
        // 37) lines up under row one (y 5). The date fields extend row one to 950 pixels.
        cboFullName.setBounds(65, 5, 240, 25);

        lblIDNo.setBounds(310, 5, 50, 25);
        cboIDNo.setBounds(365, 5, 105, 25);

        lblCourtesy.setBounds(475, 5, 55, 25);
        cboCourtesy.setBounds(535, 5, 105, 25);

        lblAllDates.setBounds(645, 5, 60, 25);
        cboAllDates.setBounds(710, 5, 105, 25);
        lblDateTo.setBounds(820, 5, 20, 25);
        cboDateTo.setBounds(845, 5, 105, 25);

        // Second row
        lblTeller.setBounds(0, 37, 60, 25);
        cboTeller.setBounds(65, 37, 240, 25);

        lblPhone.setBounds(310, 37, 50, 25);
        txtPhone.setBounds(365, 37, 105, 25);

        lblChurch.setBounds(475, 37, 55, 25);
        cboChurch.setBounds(535, 37, 105, 25);

        lblZone.setBounds(645, 37, 60, 25);      // same column as lblAllDates
        cboZone.setBounds(710, 37, 105, 25);
        pnlTotals.add(lblNoOfRows);
        lblNoOfRows.setBounds(0, 5, 120, 25);

        // Clears the teller captured from an earlier row click each time the panel is shown. The
        // other captured row fields keep their last values.
        teller = null;

        // Load each combo in the background so none of them blocks the EDT.
        DbTask.combo(cboFullName, "<FullName>",
                combosLoading, () -> new MemberRepository().findDistinctFullNames());

        // All five loads share the combosLoading counter. Each supplier creates its own
        // MemberRepository inside the lambda, so the repository is only built when the load runs
        // its query.
        DbTask.combo(cboIDNo, "<IDNos>",
                combosLoading, () -> new MemberRepository().findDistinctIDNos());

        DbTask.combo(cboCourtesy, "<Courtesy>",
                combosLoading, () -> new MemberRepository().findDistinctCourtesies());

        DbTask.combo(cboChurch, "<Church>",
                combosLoading, () -> new MemberRepository().findDistinctChurches());

        DbTask.combo(cboTeller, "<Tellers>",
                combosLoading, () -> new MemberRepository().findDistinctTellers());

        // The null check limits this block to the first show. Without it, each show would attach
        // another TableMouseListener and every click would be handled several times.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            menuEdit = new JMenuItem("Update Name");
            menuDelete = new JMenuItem("Delete Name");

            menuEdit.addActionListener((java.awt.event.ActionEvent e) -> {
                String idno = null;
                Load_Forms.addChurchBrothers.updateChurchBrothers(idno);
            });

            menuDelete.addActionListener((java.awt.event.ActionEvent e) -> {
                // idno here is the field last set by TableMouseListener, i.e. the trimmed text
                // of the IDNo cell, or "null" for a null cell.
                Load_Forms.addChurchBrothers.deleteChurchBrothers(idno);
            });

            popupMenu.add(menuEdit);
            popupMenu.add(menuDelete);
            // The listener copies row values into the fields that the delete menu action and the
            // public getters read.
            tblDetails.addMouseListener(new TableMouseListener(tblDetails));
        }
    }//GEN-LAST:event_formComponentShown

    /**
     * Builds a MemberFilter from the current combo / text field selections.
     * Must be called on the EDT (reads live component state).
     */
    private MemberFilter buildFilter() {
        // A combo adds to the filter only when its selection is a list item past index 0 and its
        // text is not blank, so the first entry of each combo is never used as a value. For
        // example, cboChurch on its first item sets no church, while picking its third item sets
        // that item's text. Only full name, IDNo, church and phone are read here.
        MemberFilter f = new MemberFilter();

        // Index -1 also fails this test; it appears when text typed into the editable combo
        // matches no item. Typed names therefore filter only when they equal a listed name.
        if (cboFullName.getSelectedIndex() > 0
                && cboFullName.getSelectedItem() != null
                && !("" + cboFullName.getSelectedItem()).trim().equals(""))
            f.setFullName(cboFullName.getSelectedItem().toString());

        if (cboIDNo.getSelectedIndex() > 0
                && cboIDNo.getSelectedItem() != null
                && !("" + cboIDNo.getSelectedItem()).trim().equals(""))
            f.setIdNo(cboIDNo.getSelectedItem().toString());

        if (cboChurch.getSelectedIndex() > 0
                && cboChurch.getSelectedItem() != null
                && !("" + cboChurch.getSelectedItem()).trim().equals(""))
            f.setChurch(cboChurch.getSelectedItem().toString());

        // Phone is free text, and any non-blank entry is passed on exactly as typed, surrounding
        // spaces included. The trim is used only for the blank check.
        if (txtPhone.getText() != null
                && !("" + txtPhone.getText()).trim().equals(""))
            f.setPhone(txtPhone.getText());

        // With nothing chosen, the filter has no fields set. What findByFilter returns for that
        // case is decided by MemberRepository.
        return f;
    }

    /**
     * Item listeners fire once for the deselected old item and once for the selected new one.
     * Acting only on SELECTED keeps this listener to one rebuild per change.
     */
    private void cboColorPresetItemStateChanged(ItemEvent evt) //GEN-FIRST:event_cboColorPresetItemStateChanged
    {
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        refreshColors();
    }//GEN-LAST:event_cboColorPresetItemStateChanged

    /**
     * Also fires when text is typed into the editable preset combo. refreshColors then sees index
     * -1, leaves the preset as it was and applies only the font size.
     */
    private void cboColorPresetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboColorPresetActionPerformed
        refreshColors();
    }//GEN-LAST:event_cboColorPresetActionPerformed

    /**
     * Fires on each spinner step and rebuilds the renderers with the new size; the current preset
     * is reapplied unchanged.
     */
    private void spnFontSizeStateChanged(ChangeEvent evt) //GEN-FIRST:event_spnFontSizeStateChanged
    {
        refreshColors();
    }//GEN-LAST:event_spnFontSizeStateChanged

    /**
     * The empty model set here clears the table at once. If combos are still loading,
     * fillChurchBrothersList stops and the table stays empty; otherwise ChurchBrothersList
     * replaces it with the full model.
     */
    private void btnGenerateReportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGenerateReportActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        File file = null;
        fillChurchBrothersList(table, file);
    }//GEN-LAST:event_btnGenerateReportActionPerformed

    /**
     * Writes whatever tblDetails currently holds, including the count row after a load, to the
     * file from Directories.getDefaultOutputFileXls. On success it opens that file with the
     * program the desktop associates with it.
     */
    private void btnExcelActionPerformed(ActionEvent evt) //GEN-FIRST:event_btnExcelActionPerformed
    {
        try {
            File file = Directories.getDefaultOutputFileXls().toFile();

            if (fillData(tblDetails, file) == true) {
                JOptionPane.showMessageDialog(null, "Data saved at '" + file.getAbsolutePath() + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
                // Desktop.open throws IOException when no program is registered for the file or
                // the program fails to start. That exception is caught below and only logged,
                // after the success message has already been shown.
                Desktop.getDesktop().open(file);
            } else {
                JOptionPane.showMessageDialog(null, "Failed to save data to file", "Failure Message", JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException ex) {
            Logger.getLogger(Church_Brothers_List.class.getName()).log(Level.SEVERE, null, ex);
        }

    }//GEN-LAST:event_btnExcelActionPerformed

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formAncestorAdded(AncestorEvent evt) {//GEN-FIRST:event_formAncestorAdded
    }//GEN-LAST:event_formAncestorAdded

    private void tblDetailsKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tblDetailsKeyPressed
    }//GEN-LAST:event_tblDetailsKeyPressed

    private void cboFullNameItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboFullNameItemStateChanged
    }//GEN-LAST:event_cboFullNameItemStateChanged

    private void cboFullNameMouseClicked(MouseEvent evt) {//GEN-FIRST:event_cboFullNameMouseClicked
    }//GEN-LAST:event_cboFullNameMouseClicked

    private void cboFullNameMouseReleased(MouseEvent evt) {//GEN-FIRST:event_cboFullNameMouseReleased
    }//GEN-LAST:event_cboFullNameMouseReleased

    /**
     * Picking a name or pressing Enter in the editable field reloads the list. A name narrows the
     * result only when it matches a listed item, as described in buildFilter.
     */
    private void cboFullNameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboFullNameActionPerformed
        // While the combos reload, the list shown stays as it is.
        if (combosLoading.get() > 0) return;
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        File file = null;
        fillChurchBrothersList(table, file);
    }//GEN-LAST:event_cboFullNameActionPerformed

    /**
     * Same reload path as the name combo; a chosen IDNo reaches the query through the filter's
     * setIdNo.
     */
    private void cboIDNoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboIDNoActionPerformed
        if (combosLoading.get() > 0) return;
       DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        File file = null;
        fillChurchBrothersList(table, file);
    }//GEN-LAST:event_cboIDNoActionPerformed

    /**
     * Reloads the list with the filter from buildFilter. That filter takes no teller value, so the
     * query depends only on name, IDNo, church and phone.
     */
    private void cboTellerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboTellerActionPerformed
        if (combosLoading.get() > 0) return;
       DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        File file = null;
        fillChurchBrothersList(table, file);
    }//GEN-LAST:event_cboTellerActionPerformed

    /**
     * Reloads the list; a church chosen past the first entry becomes the filter's church value.
     */
    private void cboChurchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboChurchActionPerformed
        if (combosLoading.get() > 0) return;
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        File file = null;
        fillChurchBrothersList(table, file);
    }//GEN-LAST:event_cboChurchActionPerformed

    private void cboCourtesyItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboCourtesyItemStateChanged
    }//GEN-LAST:event_cboCourtesyItemStateChanged

    private void cboCourtesyPopupMenuWillBecomeInvisible(PopupMenuEvent evt) {//GEN-FIRST:event_cboCourtesyPopupMenuWillBecomeInvisible
    }//GEN-LAST:event_cboCourtesyPopupMenuWillBecomeInvisible

    private void cboCourtesyPopupMenuWillBecomeVisible(PopupMenuEvent evt) {//GEN-FIRST:event_cboCourtesyPopupMenuWillBecomeVisible
    }//GEN-LAST:event_cboCourtesyPopupMenuWillBecomeVisible

    private void cboCourtesyMousePressed(MouseEvent evt) {//GEN-FIRST:event_cboCourtesyMousePressed
    }//GEN-LAST:event_cboCourtesyMousePressed

    private void cboCourtesyMouseReleased(MouseEvent evt) {//GEN-FIRST:event_cboCourtesyMouseReleased
    }//GEN-LAST:event_cboCourtesyMouseReleased

    /**
     * Reloads the list with the filter from buildFilter, which takes no courtesy value, so the
     * query reflects only the other filter fields.
     */
    private void cboCourtesyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboCourtesyActionPerformed
        if (combosLoading.get() > 0) return;
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        File file = null;
        fillChurchBrothersList(table, file);
    }//GEN-LAST:event_cboCourtesyActionPerformed

    private void pnlTotalsComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlTotalsComponentHidden
    }//GEN-LAST:event_pnlTotalsComponentHidden

    private void cboZoneItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboZoneItemStateChanged
    }//GEN-LAST:event_cboZoneItemStateChanged

    private void cboZonePopupMenuWillBecomeInvisible(PopupMenuEvent evt) {//GEN-FIRST:event_cboZonePopupMenuWillBecomeInvisible
    }//GEN-LAST:event_cboZonePopupMenuWillBecomeInvisible

    private void cboZonePopupMenuWillBecomeVisible(PopupMenuEvent evt) {//GEN-FIRST:event_cboZonePopupMenuWillBecomeVisible
    }//GEN-LAST:event_cboZonePopupMenuWillBecomeVisible

    private void cboZoneMousePressed(MouseEvent evt) {//GEN-FIRST:event_cboZoneMousePressed
    }//GEN-LAST:event_cboZoneMousePressed

    private void cboZoneMouseReleased(MouseEvent evt) {//GEN-FIRST:event_cboZoneMouseReleased
    }//GEN-LAST:event_cboZoneMouseReleased

    /**
     * Zone selections do not reload the list, and buildFilter takes no zone value either.
     */
    private void cboZoneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboZoneActionPerformed
    }//GEN-LAST:event_cboZoneActionPerformed

    /**
     * There is no combosLoading check here. fillChurchBrothersList does its own check, so during
     * combo loading this swaps in an empty model and then stops, leaving the table blank.
     */
    private void cboAllDatesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboAllDatesActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);

        File file = null;
        fillChurchBrothersList(table, file);
    }//GEN-LAST:event_cboAllDatesActionPerformed

    /**
     * Pushes the spinner size and the chosen preset into MyTableCellRender's static settings,
     * which are shared at class level. It then gives each current column a fresh renderer built
     * from the row and column index sets. Only the getColumnCount() columns present at call time
     * are covered, which is why ChurchBrothersList calls this again once rows arrive.
     */
    private void refreshColors() {
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));

        // Combo index to preset number: 0 gives 3, 1 gives 0, 2 gives 2, 3 gives 1, and 4 to 6 map
        // to themselves. Index -1 from typed text matches no case and keeps the previous preset.
        switch (cboColorPreset.getSelectedIndex()) {
            case 0:
                MyTableCellRender.setColorPreset(3);
                break;
            case 1:
                MyTableCellRender.setColorPreset(0);
                break;
            case 2:
                MyTableCellRender.setColorPreset(2);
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

        // One renderer instance per column. With an empty model, as right after a handler clears
        // the table, the loop does nothing.
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, amountColumns, rightColumns, centerColumns).new myStringRender());
        }

        // Grid lines are hidden here. The ChurchBrothersList callback turns vertical lines back on
        // in red after calling this, so after a load only vertical lines show.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Copies the model behind the given table into one sheet of a new workbook at file, as text
     * cells, and returns true on success. Errors from jxl or the file are logged and give false.
     * Values come from the model rather than the view, so column reordering in the table does not
     * change the output order.
     */
    public boolean fillData(JTable table, File file) {
        try {
            // If createWorkbook throws, control goes straight to the catch and no close is
            // attempted.
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            try {
                // The sheet name is fixed and does not depend on which list is being exported.
                WritableSheet sheet = workbook.createSheet("Receipts", 0);
                TableModel model = table.getModel();

                // Row 0 holds the column headers, so every data row is shifted down by one.
                for (int i = 0; i < model.getColumnCount(); i++) {
                    Label column = new Label(i, 0, model.getColumnName(i));
                    sheet.addCell(column);
                }

                int j = 0;

                // Example: model row 0, column 2 (Courtesy) becomes sheet cell column 2, row 1.
                // With 12 members plus the count row, sheet rows 1 to 13 are filled.
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        // Every value, dates and numbers included, is written as a text Label. A
                        // null becomes empty text rather than being skipped.
                        Label row = new Label(j, i + 1, (o == null) ? "" : o.toString());
                        sheet.addCell(row);
                    }
                }

                // Nothing reaches the file until write(). The close in the finally block still
                // releases the workbook when adding a cell fails.
                workbook.write();
            } finally {
                workbook.close();
            }

            // Reached only when both write and close succeed. An exception from close is caught
            // below and yields false.
            return true;
        } catch (IOException | WriteException ex) {
            // Both jxl write errors and file errors end here. The caller only sees false and shows
            // its failure dialog.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Unable to write", ex);
        }

        return false;
    }

    /**
     * Called by the generate button and by the filter handlers. When combos are still loading it
     * returns before ChurchBrothersList starts, so no model change happens. Otherwise the query
     * starts and this method returns without waiting for its rows.
     */
    public void fillChurchBrothersList(JTable table, File file) {
        // Guard: all combos must finish loading before the report runs.
        if (combosLoading.get() > 0) return;

        // ChurchBrothersList() runs the DB query off the EDT.
        ChurchBrothersList();

        // Apply the selected colors
        // This runs before the background query returns, with the new empty model. The callback in
        // ChurchBrothersList runs refreshColors again once the rows are in.
        cboColorPresetActionPerformed(null);
    }

    /**
     * Passed with the other index arrays to each renderer that refreshColors builds.
     */
    int[] amountColumns = new int[]{};
    /**
     * Empty until the first ChurchBrothersList call, which sets it to columns 1, 5 and 6 (IDNo,
     * Phone and JoinDate).
     */
    int[] rightColumns = new int[]{};

    // Variables declaration - do not modify
    private JButton btnExcel;
    private JButton btnGenerateReport;
    private JComboBox<String> cboAllDates;
    private JComboBox<String> cboChurch;
    private JComboBox<String> cboColorPreset;
    private JComboBox<String> cboCourtesy;
    private JDateChooser cboDateTo;
    private JComboBox<String> cboFullName;
    private JComboBox<String> cboIDNo;
    private JComboBox<String> cboTeller;
    private JComboBox<String> cboZone;
    private ButtonGroup grpBtnOptions;
    private JLabel lblAllDates;
    private JLabel lblChurch;
    private JLabel lblColorPst;
    private JLabel lblCourtesy;
    private JLabel lblDateTo;
    private JLabel lblFontSize;
    private JLabel lblFullName;
    private JLabel lblIDNo;
    private JLabel lblNoOfRows;
    private JLabel lblPhone;
    private JLabel lblTeller;
    private JLabel lblZone;
    private JPanel pnlComponents;
    private JPanel pnlDetails;
    private JPanel pnlOptions;
    private JPanel pnlTexts;
    private JPanel pnlTotals;
    private JScrollPane scrollDetails;
    private JSpinner spnFontSize;
    /**
     * Also assigned by the TableMouseListener constructor. formComponentShown passes this same
     * table to it, so the reference stays the same.
     */
    private JTable tblDetails;
    /**
     * Read by buildFilter on every reload. It has no listener, so a typed phone takes effect only
     * at the next reload started by another control.
     */
    private JTextField txtPhone;
    private JTextField txtTitle;
    // End of variables declaration//GEN-END:variables
    public void ChurchBrothersList() {
        // A new stack each run, so a count row index from an earlier list is not passed to the new
        // renderers.
        boldColumns = new MyStack();

        // Set on the table before the query starts, so the new empty columns show at once. The
        // callback checks this same model reference to detect newer reloads.
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        model.addColumn("FullName");
        model.addColumn("IDNo");
        model.addColumn("Courtesy");
        model.addColumn("Church");
        model.addColumn("Zone");
        model.addColumn("Phone");
        model.addColumn("JoinDate");
        model.addColumn("Teller");
        model.addColumn("Notes");
        // Indexes 1, 5 and 6 are IDNo, Phone and JoinDate in the column order above. Reordering
        // the addColumn calls means updating these indexes and the widths below.
        rightColumns = new int[]{1, 5, 6};
        centerColumns = new int[]{};
        // Runs after the columns are added because header renderers attach to the TableColumn
        // objects that the new model has just created.
        setHeaderAlignment();

        // Preferred widths act as relative weights; the table still fits its columns to the
        // available width according to its resize mode.
        tblDetails.getColumnModel().getColumn(0).setPreferredWidth(150); //FullName
        tblDetails.getColumnModel().getColumn(1).setPreferredWidth(20); //IDNo
        tblDetails.getColumnModel().getColumn(2).setPreferredWidth(20); //Courtesy
        tblDetails.getColumnModel().getColumn(3).setPreferredWidth(40); //Church
        tblDetails.getColumnModel().getColumn(4).setPreferredWidth(30); //Zone
        tblDetails.getColumnModel().getColumn(5).setPreferredWidth(70); //Phone
        tblDetails.getColumnModel().getColumn(6).setPreferredWidth(50); //JoinDate
        tblDetails.getColumnModel().getColumn(7).setPreferredWidth(120); //Teller
        tblDetails.getColumnModel().getColumn(8).setPreferredWidth(80); //Notes

        // Build filter on the EDT (reads live component state), run the query
        // in the background, populate the table back on the EDT via .on(this).
        MemberFilter filter = buildFilter();

        // The filter is captured before the task starts, so later edits to the controls do not
        // change this query.
        DbTask.supply(() -> new MemberRepository().findByFilter(filter))
        .on(this)
        .then(members -> {
            // Stale result check. If a filter changes again before this query returns, tblDetails
            // already holds a newer model, and these rows are dropped instead of being mixed into
            // it. Example: church A then church B picked quickly; A's rows arrive after B's model
            // is set and are ignored.
            if (tblDetails.getModel() != model) return;
            for (MemberRepository.MemberDTO mem : members) {
                // Doubled single quotes in names are collapsed to one. Each non-null IDNo gets a
                // trailing space, which TableMouseListener trims off again. A null name or IDNo
                // becomes an empty string, while the other null fields stay null in the cell.
                model.addRow(new Object[]{
                    mem.fullName != null ? mem.fullName.replaceAll("''", "'") : "",
                    mem.idNo != null ? (mem.idNo + " ") : "",
                    mem.courtesy,
                    mem.church,
                    mem.zone,
                    mem.phone,
                    mem.joinDate,
                    mem.teller,
                    mem.notes
                });
            }
            // Counts members, not table rows, so the total excludes the count row added below.
            int NoOfRws = members.size();
            // getRowCount is read before the count row is added, so it equals that row's index.
            // With 25 members, rows 0 to 24 hold names and "25" is pushed for the count row.
            boldColumns.push("" + model.getRowCount());
            // The count row goes into the model like a member row. It is therefore exported by
            // fillData, and clicking it fills the captured fields with its text.
            model.addRow(new Object[]{NoOfRws + " Names", "", "", "", "", "", "", "", "", ""});
            lblNoOfRows.setText(NoOfRws + " Names");

            // The renderers are rebuilt only after boldColumns holds the count row index, so each
            // new renderer receives it.
            refreshColors();
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        })
        .execute();
    }

    // Setting jTable Header Alignment
    private void setHeaderAlignment() {
        // Gives every current column a header renderer on a yellow background with black text.
        // With the nine columns from ChurchBrothersList, only index 1 (IDNo) ends up right-aligned
        // and the rest are left-aligned.
        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();

        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn clmn = columnModel.getColumn(i);

            // set header render
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // The superclass call sets this renderer's font from the table, so getFont()
                    // here returns the table font. The header is drawn in that font made bold.
                    Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    cmp.setFont(getFont().deriveFont(Font.BOLD));
                    return cmp;
                }
            };
            // Applied to the renderer below, but replaced at render time by the table font, as the
            // override above shows.
            Font headerFont = new Font(Font.DIALOG, Font.BOLD, 15);

            cellRenderer.setFont(headerFont);
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);

            // Align header text
            if (i == 1 || i == 1 || i == 9 || i == 10) {
                // Of the indexes tested here, only 1 exists in the nine-column model that
                // ChurchBrothersList builds.
                cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
            }
            if (i == 0 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8 || i == 11) {
                cellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
            }
            // A separate renderer for each column, so each keeps its own alignment setting.
            clmn.setHeaderRenderer(cellRenderer);
        }
    }
    /**
     * Keeps the selected row and the captured row fields in step with mouse presses and releases
     * on the table. It also shows the popup menu on the platform's popup gesture, which some
     * platforms report on press and others on release.
     */
    public class TableMouseListener extends MouseAdapter {

        /**
         * True between a completed mousePressed and the next mouseReleased, so the release does
         * not read the row a second time.
         */
        private boolean handled;

        public TableMouseListener(JTable table) {
            // Stores the given table in the panel's tblDetails field; formComponentShown passes
            // tblDetails itself, so the reference does not change.
            tblDetails = table;
        }

        @Override
        public void mousePressed(MouseEvent event) {
            handled = false;

            Point point = event.getPoint();
            int currentRow = tblDetails.rowAtPoint(point);

            // Selecting the row first makes the clicked row the highlighted one before any popup
            // opens.
            tblDetails.setRowSelectionInterval(currentRow, currentRow);

            // Each column is found by its header text rather than a fixed index, so these reads
            // follow the names given in ChurchBrothersList. The "" + value form turns a null cell
            // into "null".
            fullname = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("FullName", tblDetails));
            // The trim removes the trailing space added to each IDNo; the delete menu item sends
            // this trimmed value.
            idno = ("" + tblDetails.getValueAt(currentRow, Functions.findTBCol("IDNo", tblDetails))).trim();
            courtesy = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Courtesy", tblDetails));
            church = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Church", tblDetails));
            zone = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Zone", tblDetails));
            phone = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Phone", tblDetails));
            joindate = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("JoinDate", tblDetails));
            teller = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Teller", tblDetails));
            notes = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Notes", tblDetails));

            // Shows the popup on press for platforms that report the trigger here; the release
            // handler covers the other platforms.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }

            // Set only after every read above has succeeded. If one throws, handled stays false
            // and the release reads the row again.
            handled = true;
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // Normally skipped because the press already captured the row; it runs only when the
            // press did not finish.
            if (!handled) {
                Point point = event.getPoint();
                int currentRow = tblDetails.rowAtPoint(point);

                tblDetails.setRowSelectionInterval(currentRow, currentRow);

                fullname = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("FullName", tblDetails));
                idno = ("" + tblDetails.getValueAt(currentRow, Functions.findTBCol("IDNo", tblDetails))).trim();
                courtesy= "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Courtesy", tblDetails));
                church= "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Church", tblDetails));
                zone= "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Zone", tblDetails));
                phone= "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Phone", tblDetails));
                joindate= "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("JoinDate", tblDetails));
                teller= "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Teller", tblDetails));
                notes= "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Notes", tblDetails));
            }

            // Checked on every release, whatever the value of handled, because the popup trigger
            // may be reported here rather than on press.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }

            // Reset so the next press and release pair starts from a clean state.
            handled = false;
        }
    }
}
