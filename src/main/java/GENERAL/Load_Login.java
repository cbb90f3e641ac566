package GENERAL;

import UTLS.DBFunctions;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Load_Login extends javax.swing.JFrame
{
    public static boolean loginSucceed = false;
    public static String image = "desktp" ;
    public static JDesktopPane desktop;
    public static JFrame homeFrame = null ;
    public static Load_Login currentFrame = null ;

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    static int hh , ww ;

    public static String windowName ;
    public static String Header ;
    public static String mainColor ;
    public static String cboColor ;
    public static String tbar;
    public static String clicked ;

    private static com.calvoria.remote.ApiClient apiClient = null;
    private static boolean isOnline = false;

    private static final Color FOCUS_BORDER_COLOR   = new Color(0, 131, 255);
    private static final Color DEFAULT_BORDER_COLOR = new Color(200, 200, 200);
    private static final Color BTN_PRIMARY_BG       = new Color(0, 131, 255);
    private static final Color BTN_PRIMARY_BORDER   = new Color(0, 105, 210);

    public Load_Login() throws PropertyVetoException, InterruptedException
    {
        super("CrossCheck Desktop");
        currentFrame = this ;
        hh = (int) screenSize.getHeight();
        ww = (int) screenSize.getWidth();
        desktop = new JDesktopPane();
        add(desktop);
        createPictureFrame(false);
    }

    public static void main(String[] args) throws Exception
    {
        // Set up file-based logging and uncaught exception handling
        setupFileLogging();
        setupUncaughtExceptionHandlers();

        // Start the embedded database
        try { DBFunctions.startEmbedded(); } catch (Exception ex) {
            Logger.getLogger(Load_Login.class.getName()).log(Level.SEVERE, "Failed to start embedded database", ex);
        }
        // Ensure the embedded database is stopped on app exit
        Runtime.getRuntime().addShutdownHook(new Thread(DBFunctions::stopEmbedded, "embedded-db-shutdown"));

        UIManager.put("Button.gradient", null);

        // Global UI polish for dropdowns, text fields and table headers
        UIManager.put("ComboBox.background", Color.WHITE);
        UIManager.put("ComboBox.selectionBackground", new Color(0, 131, 255));
        UIManager.put("ComboBox.selectionForeground", Color.WHITE);
        UIManager.put("ComboBox.border", BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new Color(180, 180, 180)),
                BorderFactory.createEmptyBorder(2, 6, 2, 6)));
        UIManager.put("TextField.border", BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new Color(180, 180, 180)),
                BorderFactory.createEmptyBorder(4, 8, 4, 8)));
        UIManager.put("TableHeader.background", new Color(240, 240, 240));
        UIManager.put("TableHeader.font", new Font("SansSerif", Font.BOLD, 12));

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int hh = (int) screenSize.getHeight();
        int ww = (int) screenSize.getWidth();

        // Shows the splash and returns once it has closed
        new Splash_CLASS();

        // Create the desktop frame (behind the login dialog)
        Load_Login desktopFrame = new Load_Login();
        desktopFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        desktopFrame.setSize(ww, hh - 40);
        desktopFrame.setVisible(true);

        SwingUtilities.invokeLater(() -> {
            String apiUrl = DBFunctions.getApiBaseUrl();
            apiClient = new com.calvoria.remote.ApiClient(apiUrl);

            Map<String, String> saved = apiClient.loadSession();
            if (saved != null) {
                loginSucceed = true;
                isOnline = true;
                launchApp(desktopFrame, saved);
            } else {
                showLoginDialog(desktopFrame);
            }
        });
    }
    
    
    // ─────────────────────────────────────────────────────────
    // LOGIN DIALOG
    // ─────────────────────────────────────────────────────────

    // ── Field styling helper ─────────────────────────────────────
    private static JTextField createStyledField(int columns) {
        JTextField field = new JTextField(columns);
        field.setMaximumSize(new java.awt.Dimension(300, 38));
        field.setFont(new Font("SansSerif", Font.PLAIN, 15));
        field.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(DEFAULT_BORDER_COLOR),
            BorderFactory.createEmptyBorder(6, 10, 6, 10)));
        addFocusHighlight(field);
        return field;
    }

    private static JPasswordField createStyledPasswordField(int columns) {
        JPasswordField field = new JPasswordField(columns);
        field.setMaximumSize(new java.awt.Dimension(300, 38));
        field.setFont(new Font("SansSerif", Font.PLAIN, 15));
        field.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(DEFAULT_BORDER_COLOR),
            BorderFactory.createEmptyBorder(6, 10, 6, 10)));
        addFocusHighlight(field);
        return field;
    }

    // Thicker accent border while the field has focus
    private static void addFocusHighlight(JTextField field) {
        field.addFocusListener(new FocusAdapter() {
            @Override public void focusGained(FocusEvent e) {
                field.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(FOCUS_BORDER_COLOR, 2),
                    BorderFactory.createEmptyBorder(5, 9, 5, 9)));
            }
            @Override public void focusLost(FocusEvent e) {
                field.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(DEFAULT_BORDER_COLOR),
                    BorderFactory.createEmptyBorder(6, 10, 6, 10)));
            }
        });
    }

    // ── Button styling helpers ───────────────────────────────────
    private static JButton createPrimaryButton(String text) {
        JButton btn = new JButton(text);
        btn.setAlignmentX(javax.swing.JComponent.CENTER_ALIGNMENT);
        btn.setMaximumSize(new java.awt.Dimension(300, 42));
        btn.setContentAreaFilled(false);
        btn.setOpaque(true);
        btn.setBackground(BTN_PRIMARY_BG);
        btn.setForeground(Color.WHITE);
        btn.setFont(new Font("SansSerif", Font.BOLD, 14));
        btn.setFocusPainted(false);
        btn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(BTN_PRIMARY_BORDER),
            BorderFactory.createEmptyBorder(8, 16, 8, 16)));
        btn.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        return btn;
    }

    private static JButton createSecondaryButton(String text) {
        JButton btn = new JButton(text);
        btn.setAlignmentX(javax.swing.JComponent.CENTER_ALIGNMENT);
        btn.setMaximumSize(new java.awt.Dimension(300, 36));
        btn.setContentAreaFilled(false);
        btn.setOpaque(true);
        btn.setBackground(new Color(245, 245, 245));
        btn.setForeground(new Color(80, 80, 80));
        btn.setFont(new Font("SansSerif", Font.PLAIN, 13));
        btn.setFocusPainted(false);
        btn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(200, 200, 200)),
            BorderFactory.createEmptyBorder(6, 16, 6, 16)));
        btn.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        return btn;
    }

    private static void showLoginDialog(Load_Login parentFrame) {
        String apiUrl = DBFunctions.getApiBaseUrl();
        apiClient = new com.calvoria.remote.ApiClient(apiUrl);
        isOnline = apiClient.ping();

        JDialog loginDialog = new JDialog(parentFrame, "Login", true);
        loginDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        loginDialog.setResizable(false);
        loginDialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                if (!loginSucceed) System.exit(0);
            }
        });

        CardLayout cards = new CardLayout();
        JPanel cardPanel = new JPanel(cards);
        LoginState state = new LoginState();

        if (isOnline) {
            cardPanel.add(buildPhoneCard(parentFrame, loginDialog, cards, cardPanel, state), "phone");
            cardPanel.add(buildOtpNewCard(loginDialog, cards, cardPanel, state), "otp_new");
            cardPanel.add(buildCreatePwCard(parentFrame, loginDialog, cards, cardPanel, state), "create_pw");
            cardPanel.add(buildPasswordCard(parentFrame, loginDialog, cards, cardPanel, state), "password");
            cardPanel.add(buildOtpResetCard(loginDialog, cards, cardPanel, state), "otp_reset");
            cardPanel.add(buildResetPwCard(parentFrame, loginDialog, state), "reset_pw");
            cards.show(cardPanel, "phone");
        } else {
            cardPanel.add(buildOfflineCard(parentFrame, loginDialog), "offline");
            cards.show(cardPanel, "offline");
        }

        loginDialog.setContentPane(cardPanel);
        loginDialog.pack();
        loginDialog.setLocationRelativeTo(parentFrame);
        loginDialog.setVisible(true);
    }

    private static class LoginState {
        String phone = "";
        String otp   = "";
        String resetToken = "";
        JLabel otpNewSubtitle, otpResetSubtitle, otpNewError, otpResetError;
        JLabel passwordPhoneChip;
        JTextField[] otpNewBoxes, otpResetBoxes;
    }

    // ── Card 1: Phone entry ──────────────────────────────────

    private static JPanel buildPhoneCard(Load_Login parentFrame, JDialog dialog,
                                         CardLayout cards, JPanel cardPanel, LoginState state) {
        JPanel panel = newCard(380, 290);
        addCardTitle(panel, "CrossCheck");
        JLabel onlineLbl = subtitleLabel("• Online");
        onlineLbl.setForeground(new Color(40, 167, 69));
        panel.add(onlineLbl);
        panel.add(Box.createVerticalStrut(22));

        panel.add(fieldLabel("Phone Number"));
        panel.add(Box.createVerticalStrut(4));

        JPanel phoneRow = new JPanel();
        phoneRow.setLayout(new BoxLayout(phoneRow, BoxLayout.X_AXIS));
        phoneRow.setBackground(Color.WHITE);
        phoneRow.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        phoneRow.setMaximumSize(new java.awt.Dimension(300, 42));

        JComboBox<String> countryCombo = new JComboBox<>(new String[]{"🇰🇪 +254"});
        countryCombo.setFont(new Font("SansSerif", Font.PLAIN, 13));
        countryCombo.setMaximumSize(new java.awt.Dimension(115, 38));
        countryCombo.setPreferredSize(new java.awt.Dimension(115, 38));

        JTextField numberField = createStyledField(12);

        phoneRow.add(countryCombo);
        phoneRow.add(Box.createHorizontalStrut(6));
        phoneRow.add(numberField);
        panel.add(phoneRow);

        panel.add(Box.createVerticalStrut(14));

        final JLabel phoneError = errorLabel();
        panel.add(phoneError);
        panel.add(Box.createVerticalStrut(8));

        JButton continueBtn = createPrimaryButton("Continue");
        panel.add(continueBtn);

        // Continue button or Enter key on phone field → continue
        ActionListener go = e -> {
            String raw = numberField.getText().trim();
            if (raw.isEmpty()) { phoneError.setText("Enter your phone number"); return; }
            String fullPhone = normalizePhoneLocal(raw);
            continueBtn.setEnabled(false);
            phoneError.setForeground(new Color(80, 80, 80));
            phoneError.setText("Checking...");
            new javax.swing.SwingWorker<java.util.Map<String, String>, Void>() {
                @Override protected java.util.Map<String, String> doInBackground() throws Exception {
                    return apiClient.checkPhone(fullPhone);
                }
                @Override protected void done() {
                    continueBtn.setEnabled(true);
                    try {
                        Map<String, String> res = get();
                        state.phone = res.getOrDefault("phone", fullPhone);
                        phoneError.setText(" ");
                        if ("true".equals(res.get("has_password"))) {
                            if (state.passwordPhoneChip != null)
                                state.passwordPhoneChip.setText(maskPhone(state.phone));
                            cards.show(cardPanel, "password");
                        } else {
                            requestOtpBackground(state.phone, state.otpNewError);
                            if (state.otpNewSubtitle != null)
                                state.otpNewSubtitle.setText("OTP sent to " + maskPhone(state.phone));
                            if (state.otpNewBoxes != null) clearOtpBoxes(state.otpNewBoxes);
                            cards.show(cardPanel, "otp_new");
                        }
                        dialog.pack();
                        dialog.setLocationRelativeTo(dialog.getOwner());
                    } catch (Exception ex) {
                        String m = ex.getMessage();
                        phoneError.setText(m != null && m.contains("not registered")
                            ? "Phone number not registered" : "Connection error");
                        phoneError.setForeground(Color.RED);
                    }
                }
            }.execute();
        };
        continueBtn.addActionListener(go);
        numberField.addActionListener(go);

        return panel;
    }

    // ── Card 2: OTP entry (new user) ─────────────────────────

    private static JPanel buildOtpNewCard(JDialog dialog, CardLayout cards,
                                          JPanel cardPanel, LoginState state) {
        JPanel panel = newCard(380, 330);
        addCardTitle(panel, "Verify Phone");
        JLabel subtitle = subtitleLabel("OTP sent to your phone");
        state.otpNewSubtitle = subtitle;
        panel.add(subtitle);
        panel.add(Box.createVerticalStrut(22));

        // 6-digit OTP boxes (no label)
        JTextField[] boxes = buildOtpBoxes(panel);
        state.otpNewBoxes = boxes;

        panel.add(Box.createVerticalStrut(14));
        final JLabel otpError = errorLabel();
        state.otpNewError = otpError;
        panel.add(otpError);
        panel.add(Box.createVerticalStrut(8));

        JButton continueBtn = createPrimaryButton("Continue");
        panel.add(continueBtn);
        panel.add(Box.createVerticalStrut(12));

        JPanel links = linkRow();
        JLabel resendLbl = linkLabel("Resend OTP");
        JLabel changeLbl = linkLabel("Change number");
        links.add(resendLbl);
        links.add(new JLabel("  ·  "));
        links.add(changeLbl);
        panel.add(links);

        continueBtn.addActionListener(e -> {
            String code = getOtpCode(boxes);
            if (code.length() < 6) { otpError.setText("Enter all 6 digits"); return; }
            state.otp = code;
            otpError.setText(" ");
            cards.show(cardPanel, "create_pw");
            dialog.pack();
            dialog.setLocationRelativeTo(dialog.getOwner());
        });

        resendLbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                clearOtpBoxes(boxes);
                otpError.setForeground(new Color(80, 80, 80));
                otpError.setText("Sending...");
                requestOtpBackground(state.phone, otpError);
            }
        });

        changeLbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                clearOtpBoxes(boxes);
                cards.show(cardPanel, "phone");
                dialog.pack();
                dialog.setLocationRelativeTo(dialog.getOwner());
            }
        });

        return panel;
    }

    // ── Card 3: Create Password (new user) ───────────────────

    private static JPanel buildCreatePwCard(Load_Login parentFrame, JDialog dialog,
                                            CardLayout cards, JPanel cardPanel, LoginState state) {
        JPanel panel = newCard(380, 370);
        addCardTitle(panel, "Create Password");
        panel.add(subtitleLabel("Choose a password for your account"));
        panel.add(Box.createVerticalStrut(20));

        JPasswordField passField    = buildPwField(panel, "Password");
        panel.add(Box.createVerticalStrut(10));
        JPasswordField confirmField = buildPwField(panel, "Confirm Password");
        panel.add(Box.createVerticalStrut(14));

        final JLabel createError = errorLabel();
        panel.add(createError);
        panel.add(Box.createVerticalStrut(8));

        JButton createBtn = createPrimaryButton("Create and Sign in");
        panel.add(createBtn);
        panel.add(Box.createVerticalStrut(12));

        JLabel backLbl = linkLabel("Back");
        backLbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        panel.add(backLbl);

        ActionListener create = e -> {
            String pw = new String(passField.getPassword());
            String confirm = new String(confirmField.getPassword());
            if (pw.length() < 6) { createError.setText("Password must be at least 6 characters"); return; }
            if (!pw.equals(confirm)) { createError.setText("Passwords do not match"); return; }
            createBtn.setEnabled(false);
            createError.setText(" ");
            new javax.swing.SwingWorker<java.util.Map<String, String>, Void>() {
                @Override protected java.util.Map<String, String> doInBackground() throws Exception {
                    return apiClient.createPassword(state.phone, state.otp, pw);
                }
                @Override protected void done() {
                    try {
                        Map<String, String> user = get();
                        loginSucceed = true;
                        apiClient.saveSession(user);
                        dialog.dispose();
                        launchApp(parentFrame, user);
                    } catch (Exception ex) {
                        String m = ex.getMessage();
                        if (m != null && (m.contains("OTP") || m.contains("expired"))) {
                            state.otpNewError.setForeground(Color.RED);
                            state.otpNewError.setText("OTP expired — request a new one");
                            cards.show(cardPanel, "otp_new");
                        } else {
                            createError.setText(m != null ? m : "Failed to create password");
                        }
                        createBtn.setEnabled(true);
                    }
                }
            }.execute();
        };
        createBtn.addActionListener(create);
        confirmField.addActionListener(create);

        backLbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                cards.show(cardPanel, "otp_new");
                dialog.pack();
                dialog.setLocationRelativeTo(dialog.getOwner());
            }
        });

        return panel;
    }

    // ── Card 4: Password entry (returning user) ───────────────

    private static JPanel buildPasswordCard(Load_Login parentFrame, JDialog dialog,
                                            CardLayout cards, JPanel cardPanel, LoginState state) {
        JPanel panel = newCard(380, 340);
        addCardTitle(panel, "Welcome back");
        JLabel phoneChip = subtitleLabel("");
        phoneChip.setFont(new Font("Monospaced", Font.PLAIN, 13));
        state.passwordPhoneChip = phoneChip;
        panel.add(phoneChip);
        panel.add(Box.createVerticalStrut(20));

        JPasswordField passField = buildPwField(panel, "Password");
        panel.add(Box.createVerticalStrut(14));

        final JLabel loginError = errorLabel();
        panel.add(loginError);
        panel.add(Box.createVerticalStrut(8));

        JButton signInBtn = createPrimaryButton("Sign in");
        panel.add(signInBtn);
        panel.add(Box.createVerticalStrut(12));

        JPanel links = linkRow();
        JLabel forgotLbl = linkLabel("Forgot password?");
        JLabel changeLbl = linkLabel("Change number");
        links.add(forgotLbl);
        links.add(new JLabel("  ·  "));
        links.add(changeLbl);
        panel.add(links);

        ActionListener signIn = e -> {
            String pw = new String(passField.getPassword());
            if (pw.isEmpty()) { loginError.setText("Enter your password"); return; }
            signInBtn.setEnabled(false);
            loginError.setText(" ");
            new javax.swing.SwingWorker<java.util.Map<String, String>, Void>() {
                @Override protected java.util.Map<String, String> doInBackground() throws Exception {
                    return apiClient.login(state.phone, pw);
                }
                @Override protected void done() {
                    try {
                        Map<String, String> user = get();
                        loginSucceed = true;
                        apiClient.saveSession(user);
                        dialog.dispose();
                        launchApp(parentFrame, user);
                    } catch (Exception ex) {
                        String m = ex.getMessage();
                        loginError.setText(m != null && m.contains("Invalid")
                            ? "Invalid password" : "Connection error");
                        signInBtn.setEnabled(true);
                    }
                }
            }.execute();
        };
        signInBtn.addActionListener(signIn);
        passField.addActionListener(signIn);

        forgotLbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                requestOtpBackground(state.phone, state.otpResetError);
                if (state.otpResetSubtitle != null)
                    state.otpResetSubtitle.setText("OTP sent to " + maskPhone(state.phone));
                if (state.otpResetBoxes != null) clearOtpBoxes(state.otpResetBoxes);
                cards.show(cardPanel, "otp_reset");
                dialog.pack();
                dialog.setLocationRelativeTo(dialog.getOwner());
            }
        });

        changeLbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                passField.setText("");
                cards.show(cardPanel, "phone");
                dialog.pack();
                dialog.setLocationRelativeTo(dialog.getOwner());
            }
        });

        return panel;
    }

    // ── Card 5: Reset password — OTP ─────────────────────────

    private static JPanel buildOtpResetCard(JDialog dialog, CardLayout cards,
                                            JPanel cardPanel, LoginState state) {
        JPanel panel = newCard(380, 330);
        addCardTitle(panel, "Reset Password");
        JLabel subtitle = subtitleLabel("OTP sent to your phone");
        state.otpResetSubtitle = subtitle;
        panel.add(subtitle);
        panel.add(Box.createVerticalStrut(22));

        // 6-digit OTP boxes (no label)
        JTextField[] boxes = buildOtpBoxes(panel);
        state.otpResetBoxes = boxes;

        panel.add(Box.createVerticalStrut(14));
        final JLabel resetOtpError = errorLabel();
        state.otpResetError = resetOtpError;
        panel.add(resetOtpError);
        panel.add(Box.createVerticalStrut(8));

        JButton verifyBtn = createPrimaryButton("Verify");
        panel.add(verifyBtn);
        panel.add(Box.createVerticalStrut(12));

        JPanel links = linkRow();
        JLabel resendLbl = linkLabel("Resend OTP");
        JLabel cancelLbl = linkLabel("Cancel");
        links.add(resendLbl);
        links.add(new JLabel("  ·  "));
        links.add(cancelLbl);
        panel.add(links);

        verifyBtn.addActionListener(e -> {
            String code = getOtpCode(boxes);
            if (code.length() < 6) { resetOtpError.setText("Enter all 6 digits"); return; }
            verifyBtn.setEnabled(false);
            resetOtpError.setForeground(new Color(80, 80, 80));
            resetOtpError.setText("Verifying...");
            new javax.swing.SwingWorker<String, Void>() {
                @Override protected String doInBackground() throws Exception {
                    return apiClient.verifyOtpForReset(state.phone, code);
                }
                @Override protected void done() {
                    verifyBtn.setEnabled(true);
                    try {
                        state.resetToken = get();
                        resetOtpError.setText(" ");
                        cards.show(cardPanel, "reset_pw");
                        dialog.pack();
                        dialog.setLocationRelativeTo(dialog.getOwner());
                    } catch (Exception ex) {
                        resetOtpError.setText("Invalid or expired OTP");
                        resetOtpError.setForeground(Color.RED);
                    }
                }
            }.execute();
        });

        resendLbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                clearOtpBoxes(boxes);
                resetOtpError.setForeground(new Color(80, 80, 80));
                resetOtpError.setText("Sending...");
                requestOtpBackground(state.phone, resetOtpError);
            }
        });

        cancelLbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                clearOtpBoxes(boxes);
                cards.show(cardPanel, "password");
                dialog.pack();
                dialog.setLocationRelativeTo(dialog.getOwner());
            }
        });

        return panel;
    }

    // ── Card 6: Reset password — New password ────────────────

    private static JPanel buildResetPwCard(Load_Login parentFrame, JDialog dialog, LoginState state) {
        JPanel panel = newCard(380, 350);
        addCardTitle(panel, "New Password");
        panel.add(subtitleLabel("Choose a new password"));
        panel.add(Box.createVerticalStrut(20));

        JPasswordField passField    = buildPwField(panel, "New Password");
        panel.add(Box.createVerticalStrut(10));
        JPasswordField confirmField = buildPwField(panel, "Confirm Password");
        panel.add(Box.createVerticalStrut(14));

        final JLabel resetPwError = errorLabel();
        panel.add(resetPwError);
        panel.add(Box.createVerticalStrut(8));

        JButton updateBtn = createPrimaryButton("Update Password");
        panel.add(updateBtn);

        ActionListener update = e -> {
            String pw = new String(passField.getPassword());
            String confirm = new String(confirmField.getPassword());
            if (pw.length() < 6) { resetPwError.setText("Password must be at least 6 characters"); return; }
            if (!pw.equals(confirm)) { resetPwError.setText("Passwords do not match"); return; }
            updateBtn.setEnabled(false);
            resetPwError.setText(" ");
            new javax.swing.SwingWorker<java.util.Map<String, String>, Void>() {
                @Override protected java.util.Map<String, String> doInBackground() throws Exception {
                    apiClient.setPasswordWithToken(state.resetToken, pw);
                    return apiClient.login(state.phone, pw);
                }
                @Override protected void done() {
                    try {
                        Map<String, String> user = get();
                        loginSucceed = true;
                        apiClient.saveSession(user);
                        dialog.dispose();
                        launchApp(parentFrame, user);
                    } catch (Exception ex) {
                        String m = ex.getMessage();
                        resetPwError.setText(m != null ? m : "Failed to update password");
                        updateBtn.setEnabled(true);
                    }
                }
            }.execute();
        };
        updateBtn.addActionListener(update);
        confirmField.addActionListener(update);

        return panel;
    }

    // ── Card 7: Offline fallback ──────────────────────────────

    private static JPanel buildOfflineCard(Load_Login parentFrame, JDialog dialog) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(30, 40, 25, 40));
        panel.setBackground(Color.WHITE);
        panel.setPreferredSize(new java.awt.Dimension(380, 250));

        JLabel titleLabel = new JLabel("CrossCheck");
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 24));
        titleLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        panel.add(titleLabel);
        panel.add(Box.createVerticalStrut(4));

        JLabel statusLbl = new JLabel("• Offline");
        statusLbl.setForeground(Color.RED);
        statusLbl.setFont(new Font("SansSerif", Font.PLAIN, 12));
        statusLbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        panel.add(statusLbl);
        panel.add(Box.createVerticalStrut(20));

        JLabel offlineLbl = new JLabel("Server unreachable. Admin-only access.");
        offlineLbl.setFont(new Font("SansSerif", Font.PLAIN, 13));
        offlineLbl.setForeground(new Color(100, 100, 100));
        offlineLbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        panel.add(offlineLbl);
        panel.add(Box.createVerticalStrut(25));

        JButton offlineBtn = createPrimaryButton("Continue as Admin (Offline)");
        offlineBtn.addActionListener(e -> {
            loginSucceed = true;
            dialog.dispose();
            Map<String, String> fakeAdmin = Map.of("role", "admin", "name", "Admin (Offline)",
                "zone", "Ruiru", "church", "Ruiru");
            launchApp(parentFrame, fakeAdmin);
        });
        panel.add(offlineBtn);
        panel.add(Box.createVerticalStrut(10));

        JButton cancelBtn = createSecondaryButton("Cancel");
        cancelBtn.addActionListener(e -> dialog.dispose());
        panel.add(cancelBtn);

        return panel;
    }

    // ── UI factory helpers ────────────────────────────────────

    private static JPanel newCard(int w, int h) {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBorder(BorderFactory.createEmptyBorder(30, 40, 25, 40));
        p.setBackground(Color.WHITE);
        p.setPreferredSize(new java.awt.Dimension(w, h));
        return p;
    }

    private static void addCardTitle(JPanel p, String text) {
        JLabel lbl = new JLabel(text);
        lbl.setFont(new Font("SansSerif", Font.BOLD, 22));
        lbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        p.add(lbl);
        p.add(Box.createVerticalStrut(6));
    }

    private static JLabel subtitleLabel(String text) {
        JLabel lbl = new JLabel(text);
        lbl.setFont(new Font("SansSerif", Font.PLAIN, 13));
        lbl.setForeground(new Color(100, 100, 100));
        lbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        return lbl;
    }

    private static JLabel fieldLabel(String text) {
        JLabel lbl = new JLabel(text);
        lbl.setFont(new Font("SansSerif", Font.PLAIN, 13));
        lbl.setForeground(new Color(60, 60, 60));
        lbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        return lbl;
    }

    private static JLabel errorLabel() {
        JLabel lbl = new JLabel(" ");
        lbl.setForeground(Color.RED);
        lbl.setFont(new Font("SansSerif", Font.PLAIN, 12));
        lbl.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        return lbl;
    }

    private static JLabel linkLabel(String text) {
        JLabel lbl = new JLabel("<html><u>" + text + "</u></html>");
        lbl.setFont(new Font("SansSerif", Font.PLAIN, 12));
        lbl.setForeground(FOCUS_BORDER_COLOR);
        lbl.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        return lbl;
    }

    private static JPanel linkRow() {
        JPanel row = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));
        row.setBackground(Color.WHITE);
        row.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        return row;
    }

    private static JTextField[] buildOtpBoxes(JPanel parent) {
        JTextField[] boxes = new JTextField[6];
        JPanel row = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 6, 0));
        row.setBackground(Color.WHITE);
        row.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        for (int i = 0; i < 6; i++) {
            JTextField box = new JTextField(1);
            box.setPreferredSize(new java.awt.Dimension(38, 44));
            box.setHorizontalAlignment(JTextField.CENTER);
            box.setFont(new Font("SansSerif", Font.BOLD, 20));
            box.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(DEFAULT_BORDER_COLOR),
                BorderFactory.createEmptyBorder(4, 4, 4, 4)));
            final JTextField fbox = box;
            box.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override public void focusGained(java.awt.event.FocusEvent e) {
                    fbox.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(FOCUS_BORDER_COLOR, 2),
                        BorderFactory.createEmptyBorder(3, 3, 3, 3)));
                    SwingUtilities.invokeLater(fbox::selectAll);
                }
                @Override public void focusLost(java.awt.event.FocusEvent e) {
                    fbox.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(DEFAULT_BORDER_COLOR),
                        BorderFactory.createEmptyBorder(4, 4, 4, 4)));
                }
            });
            boxes[i] = box;
            row.add(box);
        }
        for (int i = 0; i < 6; i++) {
            final int idx = i;
            final JTextField[] b = boxes;
            boxes[i].getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                @Override public void insertUpdate(javax.swing.event.DocumentEvent e) {
                    SwingUtilities.invokeLater(() -> {
                        String t = b[idx].getText();
                        if (t.length() > 1) b[idx].setText(t.substring(t.length() - 1));
                        if (b[idx].getText().length() == 1 && idx < 5) b[idx + 1].requestFocus();
                    });
                }
                @Override public void removeUpdate(javax.swing.event.DocumentEvent e) {}
                @Override public void changedUpdate(javax.swing.event.DocumentEvent e) {}
            });
            boxes[i].addKeyListener(new java.awt.event.KeyAdapter() {
                @Override public void keyPressed(java.awt.event.KeyEvent e) {
                    if (e.getKeyCode() == java.awt.event.KeyEvent.VK_BACK_SPACE
                            && b[idx].getText().isEmpty() && idx > 0)
                        b[idx - 1].requestFocus();
                }
            });
        }
        parent.add(row);
        return boxes;
    }

    private static String getOtpCode(JTextField[] boxes) {
        StringBuilder sb = new StringBuilder();
        for (JTextField b : boxes) sb.append(b.getText().trim());
        return sb.toString();
    }

    private static void clearOtpBoxes(JTextField[] boxes) {
        for (JTextField b : boxes) b.setText("");
        if (boxes.length > 0) SwingUtilities.invokeLater(() -> boxes[0].requestFocus());
    }

    private static JPasswordField buildPwField(JPanel parent, String labelText) {
        parent.add(fieldLabel(labelText));
        parent.add(Box.createVerticalStrut(4));
        // Row with the password field and a show/hide toggle
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.setBackground(Color.WHITE);
        row.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        row.setMaximumSize(new java.awt.Dimension(300, 42));

        JPasswordField field = createStyledPasswordField(12);

        JButton toggle = new JButton("Show");
        toggle.setFont(new Font("SansSerif", Font.PLAIN, 11));
        toggle.setFocusPainted(false);
        toggle.setContentAreaFilled(false);
        toggle.setOpaque(false);
        toggle.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        toggle.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        toggle.setForeground(FOCUS_BORDER_COLOR);
        toggle.addActionListener(e -> {
            if (field.getEchoChar() == '\u0000') {
                field.setEchoChar('\u2022');
                toggle.setText("Show");
            } else {
                field.setEchoChar('\u0000');
                toggle.setText("Hide");
            }
        });

        row.add(field);
        row.add(toggle);
        parent.add(row);
        return field;
    }

    private static String maskPhone(String phone) {
        if (phone == null || phone.length() < 4) return phone == null ? "" : phone;
        String last3 = phone.substring(phone.length() - 3);
        String prefix = "+" + phone.substring(0, Math.min(6, phone.length() - 3));
        return prefix + " •••" + last3;
    }

    private static String normalizePhoneLocal(String raw) {
        raw = raw.replaceAll("[\\s\\-]", "");
        if (raw.startsWith("+")) raw = raw.substring(1);
        if (raw.startsWith("0")) raw = "254" + raw.substring(1);
        if (!raw.startsWith("254")) raw = "254" + raw;
        return raw;
    }

    private static void requestOtpBackground(String phone, JLabel feedbackLabel) {
        new javax.swing.SwingWorker<Boolean, Void>() {
            @Override protected Boolean doInBackground() throws Exception {
                return apiClient.requestOtp(phone);
            }
            @Override protected void done() {
                if (feedbackLabel == null) return;
                try {
                    boolean sent = get();
                    feedbackLabel.setForeground(sent ? new Color(40, 167, 69) : Color.RED);
                    feedbackLabel.setText(sent ? "OTP sent" : "Failed to send OTP");
                } catch (Exception ex) {
                    feedbackLabel.setForeground(Color.RED);
                    feedbackLabel.setText("Failed to send OTP");
                }
            }
        }.execute();
    }

    private static void launchApp(Load_Login parentFrame, Map<String, String> user) {
        if (isOnline && apiClient != null && apiClient.getAuthToken() != null) {
            JLabel statusLabel = new JLabel("Connecting to server...");
            statusLabel.setFont(new Font("SansSerif", Font.PLAIN, 13));
            statusLabel.setForeground(new Color(80, 80, 80));
            statusLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);

            JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(true);
            bar.setPreferredSize(new java.awt.Dimension(280, 6));
            bar.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 6));
            bar.setBorderPainted(false);
            bar.setForeground(BTN_PRIMARY_BG);

            JPanel content = new JPanel();
            content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
            content.setBorder(BorderFactory.createEmptyBorder(28, 36, 28, 36));
            content.setBackground(Color.WHITE);

            JLabel title = new JLabel("CrossCheck");
            title.setFont(new Font("SansSerif", Font.BOLD, 20));
            title.setAlignmentX(JLabel.CENTER_ALIGNMENT);
            content.add(title);
            content.add(Box.createVerticalStrut(16));
            content.add(bar);
            content.add(Box.createVerticalStrut(10));
            content.add(statusLabel);

            JDialog syncDialog = new JDialog(parentFrame, "CrossCheck", true);
            syncDialog.setContentPane(content);
            syncDialog.setResizable(false);
            syncDialog.pack();
            syncDialog.setLocationRelativeTo(parentFrame);

            new javax.swing.SwingWorker<Void, String>() {
                @Override protected Void doInBackground() throws Exception {
                    DBFunctions.syncFromServer(apiClient, msg -> publish(msg));
                    return null;
                }
                @Override protected void process(List<String> chunks) {
                    statusLabel.setText(chunks.get(chunks.size() - 1));
                }
                @Override protected void done() {
                    try { get(); } catch (Exception ex) {
                        Logger.getLogger(Load_Login.class.getName()).log(Level.WARNING,
                            "Database sync failed, using local data", ex);
                    }
                    syncDialog.dispose();
                    routeToApp(parentFrame, user);
                }
            }.execute();
            syncDialog.setVisible(true);
        } else {
            routeToApp(parentFrame, user);
        }
    }

    private static void routeToApp(Load_Login parentFrame, Map<String, String> user) {
        String role = user.getOrDefault("role", "admin");
        String name = user.getOrDefault("name", "Unknown");
        String zone = user.getOrDefault("zone", "Ruiru");

        if ("teller".equalsIgnoreCase(role)) {
            parentFrame.setTitle("CrossCheck - " + name + " (Teller)");
            TellerView tellerView = new TellerView(apiClient, zone, name);
            parentFrame.getContentPane().removeAll();
            parentFrame.add(tellerView);
            parentFrame.revalidate();
            parentFrame.repaint();
        } else {
            parentFrame.dispose();
            SwingUtilities.invokeLater(() -> {
                MAIN_FRAME mainFrame = new MAIN_FRAME();
                mainFrame.setTitle("CrossCheck - " + name + " (Admin)");
                Load_Forms.navigatbrothers = mainFrame;
                mainFrame.setVisible(true);
            });
        }
    }

    /**
     * Configure file-based logging to app.log in the logs directory with rotation (5 MB, 3 files).
     */
    private static void setupFileLogging() {
        try {
            java.nio.file.Path logs = UTLS.Directories.getLogsDir();
            java.io.File logDir = logs.toFile();
            logDir.mkdirs();

            FileHandler fh = new FileHandler(
                    logs.resolve("app.log").toAbsolutePath().toString(),
                    5 * 1024 * 1024, 3, true);
            fh.setFormatter(new SimpleFormatter());
            fh.setLevel(Level.ALL);

            Logger root = Logger.getLogger("");
            root.addHandler(fh);
            root.setLevel(Level.INFO);
        } catch (IOException ex) {
            System.err.println("Could not set up file logging: " + ex.getMessage());
        }
    }

    /**
     * Log uncaught exceptions on the EDT and other threads.
     */
    private static void setupUncaughtExceptionHandlers() {
        Logger logger = Logger.getLogger(Load_Login.class.getName());

        // Catch uncaught exceptions on non-EDT threads
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                logger.log(Level.SEVERE, "Uncaught exception on thread " + thread.getName(), throwable));

        // Catch uncaught exceptions on the EDT
        System.setProperty("sun.awt.exception.handler", Load_Login.class.getName() + "$EDTExceptionHandler");
    }

    /**
     * Handler for exceptions that occur on the Event Dispatch Thread,
     * registered through the sun.awt.exception.handler property.
     */
    public static class EDTExceptionHandler {
        public void handle(Throwable throwable) {
            Logger.getLogger(Load_Login.class.getName())
                    .log(Level.SEVERE, "Uncaught exception on EDT", throwable);
        }
    }

    /**
     * Logout: dispose all windows and relaunch the desktop frame + login dialog.
     */
    public static void logout() {
        // Close all open frames
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }

        loginSucceed = false;
        if (apiClient != null) {
            apiClient.clearSession();
        }
        apiClient = null;
        isOnline = false;

        SwingUtilities.invokeLater(() -> {
            try {
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                int h = (int) screenSize.getHeight();
                int w = (int) screenSize.getWidth();

                Load_Login desktopFrame = new Load_Login();
                desktopFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                desktopFrame.setSize(w, h - 40);
                desktopFrame.setVisible(true);

                showLoginDialog(desktopFrame);
            } catch (Exception ex) {
                Logger.getLogger(Load_Login.class.getName())
                        .log(Level.SEVERE, "Failed to relaunch login screen", ex);
                System.exit(1);
            }
        });
    }

    public static void createPictureFrame(boolean titlebar) throws InterruptedException 
    {
           
        try 
           {
                MyJPanel picframe = new MyJPanel(); 
                if(!titlebar){
                    // Remove the internal frame's title bar
                    javax.swing.plaf.InternalFrameUI ui = picframe.getUI();
                    ((javax.swing.plaf.basic.BasicInternalFrameUI)ui).setNorthPane(null);
                }                    
                picframe.setBounds(0,0,ww, hh-50);
                picframe.setBorder(null);
                picframe.setVisible(true);
                desktop.add(picframe);
                picframe.setSelected(true);   
           } 
        catch (java.beans.PropertyVetoException ex) 
           {
                Logger.getLogger(Load_Login.class.getName()).log(Level.SEVERE, null, ex);         
           }      
        
    }
       
    static class MyJPanel extends javax.swing.JInternalFrame {
        javax.swing.JScrollPane scrollPane;
        public MyJPanel() {
            JPanel panel = new JPanel() {
            public void paintComponent(Graphics g) {
            Dimension d = getSize();
            g.drawImage(new javax.swing.ImageIcon("src/pictures/" + image + ".jpg").getImage(), 0, 0, d.width, d.height, null);
                }
            };
        scrollPane = new javax.swing.JScrollPane(panel);
        setContentPane(scrollPane);
        scrollPane.setBackground(java.awt.Color.decode("#bdb76b"));     
        }       
    }  
       
}
