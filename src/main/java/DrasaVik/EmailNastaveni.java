/*
 * Swing form where a user enters an e-mail login and password, checks them and stores them. Test
 * only runs email.jeEmailNastaven and shows the result in a label. OK runs the same check, then
 * saves the credentials through emailUloz, builds a mail Session with emailNastav and hands it to
 * an Admin instance before closing. Storno and the window close button just dispose this frame. A
 * second constructor opens the form pre-filled and already showing the success label.
 */
package DrasaVik;

import Administration.Admin;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Session;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class EmailNastaveni extends JFrame {

    /**
     * Session built by the last successful OK; null until then.
     */
    Session emailSession;
    /**
     * Helper that checks, saves and builds sessions; every call here passes the address and
     * password as plain strings taken from the fields.
     */
    EmailOptions email = new EmailOptions();
    /**
     * Admin object created together with this frame; setSession is called on this object, not on
     * any Admin window opened elsewhere.
     */
    Admin ad = new Admin();
    
    public EmailNastaveni() {
        initComponents();
        setLocationRelativeTo(null);
        // The success label stays hidden until Test shows it.
        jLabelMessage.setVisible(false);
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/img/hotelIcon.png")));
     
    }
    
    /**
     * Pre-fills both fields with the given credentials and shows the success label in green;
     * unlike the no-argument constructor, it sets no window icon.
     */
    public EmailNastaveni(String login, String password){
        initComponents();
        setLocationRelativeTo(null);
        jTextFieldEMail.setText(login);
        jPasswordField.setText(password);
        jLabelMessage.setVisible(true);
        jLabelMessage.setForeground(Color.green);
      
    }
    private void initComponents() {

        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jTextFieldEMail = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPasswordField = new JPasswordField();
        jComboBox1 = new JComboBox<>();
        jLabel3 = new JLabel();
        jButtonOK = new JButton();
        jButtonTest = new JButton();
        jButtonStorno = new JButton();
        jLabelMessage = new JLabel();

        jLabel4.setText("jLabel4");

        jLabel5.setText("jLabel5");

        // DISPOSE_ON_CLOSE frees only this window, so closing it does not end the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nastavení emailu");

        jLabel1.setText("Email:");

        jLabel2.setText("Password:");

        // Gmail is the only entry the combo offers.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "Gmail" }));

        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel3.setText("Nastavení emailu");

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonTest.setText("Test");
        jButtonTest.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonTestActionPerformed(evt);
            }
        });

        jButtonStorno.setText("Storno");
        jButtonStorno.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonStornoActionPerformed(evt);
            }
        });

        // Initial text; each Test click overwrites both the text and the colour.
        jLabelMessage.setText("Email byl nastaven spravne");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontal layout: right-aligned labels sit beside a fields column at least 153 px wide
        // (set by the combo). The message label shares that column, indented 10 px, and the
        // buttons are right-aligned in the order Storno, Test, OK.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(110, 110, 110)
                                .addComponent(jLabel3))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(41, 41, 41)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel2)
                                    .addComponent(jLabel1))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(10, 10, 10)
                                        .addComponent(jLabelMessage))
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jComboBox1, 0, 153, Short.MAX_VALUE)
                                        .addComponent(jTextFieldEMail)
                                        .addComponent(jPasswordField)))))
                        .addGap(0, 81, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonStorno)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonTest)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonOK)))
                .addContainerGap())
        );
        // Vertical layout: title, e-mail row, password row, combo, then a gap of at least 8 px
        // that takes any extra height above the message and the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel3)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldEMail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addComponent(jLabelMessage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonTest)
                    .addComponent(jButtonStorno))
                .addContainerGap())
        );

        // pack sizes the window from the preferred sizes, so it must run after both layout groups
        // are set.
        pack();
    }                       

    /**
     * Steps run in order: check, emailUloz, Session, setSession, dispose, and only a passing check
     * reaches emailUloz. If emailUloz throws IOException, no session is built and the frame stays
     * open behind the error dialog.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {  
        try {

            //neco jako overeni nastaveni
            if(email.jeEmailNastaven(jTextFieldEMail.getText(), jPasswordField.getText())){
                email.emailUloz(jTextFieldEMail.getText(), jPasswordField.getText());
                emailSession = email.emailNastav(jTextFieldEMail.getText(), jPasswordField.getText());
                ad.setSession(emailSession);

                JOptionPane.showMessageDialog(null, "Email byl nastaven spravne!", "Upozornění", JOptionPane.INFORMATION_MESSAGE);
                dispose();
            }
            else{
                // After a failed check the user may close without saving; answering NO keeps the
                // form open for correction.
                if (JOptionPane.showConfirmDialog(null, "Nastala chyba v nastavení emailu, pokračovat bez uložení?", "Chyba", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                    dispose();
            }
                
        } catch (IOException ex) {
            Logger.getLogger(EmailNastaveni.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Nastavení emailu se nepodařilo uložit: " + ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
    }                                    

    private void jButtonTestActionPerformed(ActionEvent evt) {                                    
        // Runs the same check as OK but saves nothing; each click switches the label between green
        // success and red failure.
        if(email.jeEmailNastaven(jTextFieldEMail.getText(), jPasswordField.getText())){
            jLabelMessage.setForeground(Color.green);
            jLabelMessage.setText("Email byl nastaven spravně!");
            jLabelMessage.setVisible(true);
        }
        else{
            jLabelMessage.setForeground(Color.red);
            jLabelMessage.setText("Email byl nastaven špatně");
            jLabelMessage.setVisible(true);
        }
    }                                   

    private void jButtonStornoActionPerformed(ActionEvent evt) {                                      
        dispose();
    }                                     

    /**
     * Standalone entry point: picks Nimbus if it is installed, otherwise keeps the default look.
     * Any failure while setting it is logged, and the window still opens.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(EmailNastaveni.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(EmailNastaveni.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(EmailNastaveni.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(EmailNastaveni.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // The frame is created and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new EmailNastaveni().setVisible(true);
            }
        });
    }

    private JButton jButtonOK;
    private JButton jButtonStorno;
    private JButton jButtonTest;
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabelMessage;
    private JPasswordField jPasswordField;
    private JTextField jTextFieldEMail;
}
