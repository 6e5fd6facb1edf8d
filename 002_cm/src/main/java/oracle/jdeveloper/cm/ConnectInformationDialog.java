package oracle.jdeveloper.cm;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <P>ConnectInformationDialog is UI component for establishing
 * database connection. The dialog prompts user for valid database 
 * username, password and role.</P>
 *
 * <P>For example:</P>
 <PRE>
 {@codesnippet CM2DOC2}
 </PRE>

 * 
 @see ConnectInfoPrompter
 @see ConnectionDescriptor
 */
public class ConnectInformationDialog
  implements ConnectInfoPrompter, ActionListener
{    
  /**
   * Descriptor for a particular connection
   */
  protected ConnectionDescriptor _descriptor;
  /**
   * Panel that contains all components of the dialog
   */
  protected Panel _contentPane;
  /**
   * Status of the dialog
   */
  boolean _cancelled = false;
  /**
   * Connection information dialog
   */
  protected Dialog dialog;
  /**
   * Default size of the text fields for username, password, and role
   */
  private static final int DEFAULT_FIELD_SIZE = 25;

  /**
   * Constructor. Empty constructor
   */
  public ConnectInformationDialog()
  {
  }
  /**
   * Prompts user for username, password and role and stores them in the descriptor
   */
  public void promptUser(ConnectionDescriptor descriptor) throws CMException
  {
    // Stored first because run() reads the initial values from it and writes the results back into
    // it.
    _descriptor = descriptor;
    try {
      run();
    }
    catch (Exception e) {
      throw new CMException("Caught exception while displaying Connect dialog.");
    }
    // Read only after run() returns, when the modal dialog has been closed by actionPerformed.
    if (_cancelled)
      throw new CMException("User canceled Connect dialog.");
  }

  /**
   * Utility method used to add component to display
   */
  protected void addComponent(Panel container, Component component, GridBagLayout layoutManager, GridBagConstraints constraints, String name)
  {
    // Only the text fields are given names. Labels pass null, so getFieldValue can safely cast any
    // named component to TextField.
    if (null != name)
      component.setName(name);
    layoutManager.setConstraints(component, constraints);
    container.add(component);
  }

  /**
   * Returns the value of a text field with the given name
   */
  protected String getFieldValue(String name)
  {
    Component[] comp = null;
    try {
      comp = _contentPane.getComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Returns the first component whose name matches. Returns null if no field has that name.
    for (int i=0;i<comp.length;i++) {
      String val = comp[i].getName();
      if (null != val && val.equals(name))
        return ((TextField)comp[i]).getText();
    }
    return null;
  }

  /**
   * Builds and shows the modal dialog, then stores the entered values unless cancelled
   */
  protected void run()
  {
    _contentPane = new Panel();
    Panel buttonPane = null;
    Button saveButton = null;
    Button cancelButton = null;

    /*
     * let's lay out the Dialog with a GridBagLayout
     */
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    _contentPane.setLayout(gridBag);
    constraints.ipady = 0;
    constraints.insets = new Insets(0,5,0,0);

    constraints.weightx = 0.0; 
    constraints.gridwidth = 1; 
    addComponent(_contentPane,new Label("Username:"), gridBag, constraints,null);
    constraints.weightx = 1.0;  
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;  

    // A missing username or role shows as an empty field, because TextField is given "" instead of
    // null.
    String tmpUname = _descriptor.getUsername();
    String uname = (null == tmpUname)?"":tmpUname;
    TextField usernameField = new TextField(uname,DEFAULT_FIELD_SIZE);
    usernameField.addActionListener(this);
    addComponent(_contentPane,usernameField, gridBag, constraints,"username");

    constraints.weightx = 0.0; 
    constraints.gridwidth = 1; 
    constraints.fill = GridBagConstraints.NONE;
    addComponent(_contentPane,new Label("Password:"), gridBag, constraints,null);
    constraints.weightx = 1.0;  
    constraints.fill = GridBagConstraints.HORIZONTAL;  
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    // The password field always starts empty, even if the descriptor already holds a password.
    TextField passwordField = new TextField(DEFAULT_FIELD_SIZE);
    passwordField.setEchoChar('*');
    passwordField.addActionListener(this);
    addComponent(_contentPane,passwordField, gridBag, constraints,"password");

    constraints.weightx = 0.0; 
    constraints.gridwidth = 1;  
    constraints.fill = GridBagConstraints.NONE;
    addComponent(_contentPane,new Label("Role:"), gridBag, constraints,null);
    constraints.weightx = 1.0;  
    constraints.fill = GridBagConstraints.HORIZONTAL;  
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    String tmpRole = _descriptor.getRole();
    String role = (null == tmpRole)?"":tmpRole;
    TextField roleField = new TextField(role,DEFAULT_FIELD_SIZE);
    roleField.addActionListener(this);
    addComponent(_contentPane,roleField, gridBag, constraints,"role");

    // The dialog is modal, so show() below blocks until actionPerformed hides it. AWT needs a
    // Frame owner, so a new hidden Frame is used, and disposed with the dialog.
    dialog = new Dialog(new Frame(), _descriptor.getConnectionName(), true);
    dialog.setResizable(false);
    dialog.add(_contentPane, "Center");

    /* OK/Cancel buttons pane */
    buttonPane = new Panel();
    saveButton = new Button("OK");
    saveButton.setActionCommand("OK");
    saveButton.addActionListener(this);
    buttonPane.add(saveButton);
    cancelButton = new Button("Cancel");
    cancelButton.setActionCommand("Cancel");
    cancelButton.addActionListener(this);
    buttonPane.add(cancelButton);
    dialog.add(buttonPane, "South");

    //Show it.
    dialog.pack();

    // If centering fails, the dialog still appears at its default location.
    try {
      _centerDialog();
    }
    catch (Exception e) {
    }

    dialog.show();
    // Fields are read before dispose() releases the components. An empty field is stored as "",
    // which ConnectionDescriptor.put turns into removing that key.
    if (!_cancelled) {
      String un = getFieldValue("username");
      String pwd = getFieldValue("password");
      String roleValue = getFieldValue("role");
      _descriptor.put(ConnectionDescriptor.USERNAME, un);
      _descriptor.put(ConnectionDescriptor.PASSWORD, pwd);
      _descriptor.put(ConnectionDescriptor.ROLE, roleValue);
    }
    dialog.dispose();
    dialog.getOwner().dispose();
  }

  private void _centerDialog() throws Exception
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    Dimension dialogSize = dialog.getSize();
     
    // Caps the size at the screen size so the offsets are never negative and the top left corner
    // stays on screen. For example, a 300x150 dialog on a 1024x768 screen is placed at (362, 309).
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
        
    dialog.setLocation((screenSize.width - dialogSize.width)/2,
                       (screenSize.height - dialogSize.height)/2);
  }

  /**
   * Pressing Enter in a text field also counts as OK. That event's command is the field text, so
   * the source field's name is checked in the last branch.
   */
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (cmd.equals("Cancel")) {
      _cancelled = true;
      dialog.setVisible(false);
    } else if (cmd.equals("OK")) {
      _cancelled = false;
      dialog.setVisible(false);
    } else {
      try {// see if the "enter" was pressed in a text field
        // Any other event source, or a cast failure, is ignored and leaves the dialog open.
        Component cmp = (Component)e.getSource();
        String source = cmp.getName();
        if (null != source && (source.equals("username") || source.equals("password") || source.equals("role"))){
          _cancelled = false;
          dialog.setVisible(false);
        }        
      }
      catch (Exception ex) {
      }
    }
  }
}
