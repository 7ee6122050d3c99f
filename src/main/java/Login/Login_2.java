/*
 * Login window of the hotel reservation system. Constructing it builds an absolutely positioned
 * form, reads database settings from config.txt, opens the connection through OracleConnector, and
 * then hides the error label. Clicking the login image, or pressing Enter while it has focus,
 * looks up the typed name and compares the typed password with each stored hash through
 * dotaz.overHeslo. A match of login type 1 opens the Admin window with that person's id and closes
 * this one.
 */
package Login;

import Administration.Admin;

import database.Dotazy;
import database.OracleConnector;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class Login_2 extends JFrame {

    /**
     * Supplies overHeslo, which compares the typed password with a stored hash.
     */
    private Dotazy dotaz = new Dotazy();
    /**
     * Id of the last matched person, passed on to Admin.
     */
    private int id = 0;
    
    
    private JLabel BG;
    private JLabel Login;
    private JLabel jLabelLoginFalse;
    private JPasswordField jPasswordFieldHeslo;
    private JTextField jTextFieldJmeno;

    /**
     * Components must exist before init hides the error label, and the connection is set up before
     * any login attempt. A missing file or bad port only shows a dialog; the window still opens.
     */
    public Login_2() throws SQLException {
        initComponents();
        // A fixed size set after pack in initComponents; it matches the non-resizable frame and
        // the absolute coordinates.
        setSize(800, 450);
        setLocationRelativeTo(null);
        try {
            nastavSpojeni();
        } catch (IOException | NumberFormatException ex) {
            JOptionPane.showMessageDialog(null, "Nelze načíst config.txt: " + ex.getMessage(), "Chyba", JOptionPane.INFORMATION_MESSAGE);
        }
        init();

    }

    private void initComponents() {

        jLabelLoginFalse = new JLabel();
        jTextFieldJmeno = new JTextField();
        jPasswordFieldHeslo = new JPasswordField();
        Login = new JLabel();
        BG = new JLabel();

        // EXIT_ON_CLOSE ends the whole application when this window closes.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Rezervační hotelový systém 1.0");
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        jLabelLoginFalse.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabelLoginFalse.setForeground(new Color(255, 0, 0));
        jLabelLoginFalse.setText("Špatné jméno nebo heslo");
        getContentPane().add(jLabelLoginFalse, new AbsoluteConstraints(330, 170, -1, -1));

        jTextFieldJmeno.setFont(new Font("Tahoma", Font.PLAIN, 14));
        jTextFieldJmeno.setBorder(null);
        getContentPane().add(jTextFieldJmeno, new AbsoluteConstraints(300, 210, 220, -1));

        jPasswordFieldHeslo.setFont(new Font("Tahoma", Font.PLAIN, 14));
        jPasswordFieldHeslo.setBorder(null);
        getContentPane().add(jPasswordFieldHeslo, new AbsoluteConstraints(300, 250, 220, -1));

        Login.setIcon(new ImageIcon(getClass().getResource("/img/LoginButton.png"))); // NOI18N
        Login.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // A JLabel only gets key events when focusable, which the Enter handler relies on.
        Login.setFocusable(true);

        Login.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                LoginMousePressed(evt);
            }
        });
        Login.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                LoginKeyPressed(evt);
            }
        });
        // Absolute pixel positions inside the 800x450 window, placing the button image under the
        // two fields.
        getContentPane().add(Login, new AbsoluteConstraints(292, 283, 260, -1));

        BG.setIcon(new ImageIcon(getClass().getResource("/img/login.jpg"))); // NOI18N
        // The background is added last, so it sits at the back of the z-order and the fields and
        // button are drawn over it.
        getContentPane().add(BG, new AbsoluteConstraints(0, 0, -1, -1));

        pack();
    }                        

    /**
     * Never reads its event argument, which lets LoginKeyPressed pass null.
     */
    private void LoginMousePressed(MouseEvent evt) {                                  
        String login;
        String heslo;
        int pravo;
        try (PreparedStatement stmt = OracleConnector.getConnection().prepareStatement(
                "SELECT id_osoby, id_typ_login, password FROM OSOBY JOIN login using(id_login) WHERE login_name = ?")) {
            login = jTextFieldJmeno.getText();
            heslo = jPasswordFieldHeslo.getText();
            // The name is bound as a parameter, not concatenated into the SQL.
            stmt.setString(1, login);
            ResultSet rset = stmt.executeQuery();
            // the row whose stored hash the password gives; none leaves the cursor past the rows
            while (rset.next() && !dotaz.overHeslo(heslo, rset.getString(3))) {
            }
              // Reads from whichever row the loop stopped on.
              id = rset.getInt(1);
              pravo = rset.getInt(2);
              // Only login type 1 opens Admin; any other type gets a warning and stays on this
              // screen.
              if (pravo == 1) {
                  Admin admin = new Admin(id);
                  admin.setVisible(true);
                  this.dispose();
              } else {
                  JOptionPane.showMessageDialog(this, "Přihlásit se mohou jen zaměstnanci hotelu.", "Upozornění", JOptionPane.WARNING_MESSAGE);
              }
        } catch (SQLException ex) {
            jLabelLoginFalse.setVisible(true);
        } catch (ParseException ex) {
            Logger.getLogger(Login_2.class.getName()).log(Level.SEVERE, null, ex);
        }

    }                                 

    private void LoginKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter takes the same path as a mouse click.
            LoginMousePressed(null);
        }
    }

    public static void main(String args[]) {

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The look and feel is set on the event thread before the frame is created, so its
                // components use it. An SQLException from the constructor is logged and no window
                // appears.
                try {
                    try {
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
                        Logger.getLogger(Login_2.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    new Login_2().setVisible(true);
                } catch (SQLException ex) {
                    Logger.getLogger(Login_2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    public void init() {
        jLabelLoginFalse.setVisible(false);
         setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/img/hotelIcon.png")));
    }

    /**
     * Reads five lines from config.txt in the working directory: server, port, database name,
     * user, password. A non-numeric port throws NumberFormatException to the constructor, while a
     * connection failure is shown in a dialog and swallowed so the caller continues.
     */
    public void nastavSpojeni() throws IOException, SQLException {
        try (BufferedReader br = new BufferedReader(new FileReader("config.txt"))) {

        String server = br.readLine();
        int port = Integer.parseInt(br.readLine());
        String dbName = br.readLine();
        String logDB = br.readLine();
        String pwDB = br.readLine();

        try {
            OracleConnector.setUpConnection(server, port, dbName, logDB, pwDB);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Nelze se připojit k databázi", "Chyba", JOptionPane.INFORMATION_MESSAGE);
        }

        }

    }

}
