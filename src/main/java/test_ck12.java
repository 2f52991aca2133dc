/*
 * Builds an applet that drives a hosted cootank bean with AWT controls: add objects of a kind
 * picked from a Choice, delete the selected object or all objects, and send text with a URL to the
 * selected object. init places every control by absolute bounds, creates and starts the bean with
 * its popup turned off, and then wires one SymAction to all five AWT sources and one
 * SymCTActionEvent to the bean. SymAction routes each action by comparing its source to the
 * fields. SymCTActionEvent forwards select notices, whose id decides whether the delete and talk
 * buttons are enabled; both buttons start disabled.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextField;
import java.beans.Beans;

public class test_ck12 extends Applet
{
    cootank cootank1;
    
    Label label3;
    Label label4;
    TextField textField1;
    Label label1;
    /**
     * Item order matters: the selected index, 0 to 3, is added to 3 to pick the object kind, so
     * Shell gives 3 and Jelly gives 6.
     */
    Choice choice1;
    Button buttonAdd;
    Button buttonClear;
    Button buttonDel;
    Label label5;
    Label label6;
    TextField textURL;
    Button buttonTalk;

    public test_ck12(){}

    public void init()
    {
        setLayout(null);
        setSize(570,415);
        setBackground(java.awt.Color.lightGray);

        label3 = new Label("before you delete or talk, you have to select an object.");
        label3.setBounds(60, 324, 324, 18);
        add(label3);

        label4 = new Label("Object (Don't click at it otherwise you will open a link.");
        label4.setBounds(60, 360, 324, 16);
        add(label4);

        textField1 = new TextField();
        textField1.setBounds(72, 384, 156, 20);
        add(textField1);

        label1 = new Label("To select an object, you need to move mouse cursor on the");
        label1.setBounds(60, 343, 324, 16);
        add(label1);

        choice1 = new Choice();
        choice1.addItem("Shell");
        choice1.addItem("Fish");
        choice1.addItem("Horse");
        choice1.addItem("Jelly");
        try
        {
            // Preselects index 1, Fish; select throws IllegalArgumentException for an out-of-range
            // index, which is caught here.
            choice1.select(1);
        }
        catch(IllegalArgumentException e){}

        add(choice1);
        choice1.setBounds(492, 324, 72, 21);

        buttonAdd = new Button();
        buttonAdd.setLabel("Add A");
        buttonAdd.setBounds(408, 324, 72, 20);
        buttonAdd.setBackground(java.awt.Color.lightGray);

        add(buttonAdd);

        buttonClear = new Button();
        buttonClear.setLabel("Clear All Objects");
        buttonClear.setBounds(408, 384, 110, 20);
        buttonClear.setBackground(java.awt.Color.lightGray);

        add(buttonClear);

        buttonDel = new Button();
        buttonDel.setLabel("Delete Sel Object");
        buttonDel.setBounds(408, 360, 108, 20);
        buttonDel.setBackground(java.awt.Color.lightGray);
        add(buttonDel);
        // Disabled until a select notice reports an object, since deleteObject(-1) acts on the
        // current selection.
        buttonDel.setEnabled(false);

        label5 = new Label("Note:");
        label5.setBounds(12, 319, 48, 17);
        label5.setFont(new Font("Dialog", Font.BOLD, 13));
        add(label5);

        label6 = new Label("URL:");
        label6.setBounds(243, 384, 31, 22);
        add(label6);

        textURL = new TextField();
        textURL.setBounds(276, 384, 108, 20);
        add(textURL);

        buttonTalk = new Button();
        buttonTalk.setLabel("Text to talk");
        buttonTalk.setBounds(10, 384, 62, 22);
        buttonTalk.setBackground(java.awt.Color.lightGray);
        add(buttonTalk);
        buttonTalk.setEnabled(false);

        try
        {
            // Instantiate cootank as a bean through its own class loader.
            Class c = Class.forName("cootank");
            ClassLoader cl = c.getClassLoader();

            cootank1 =(cootank)Beans.instantiate(cl, "cootank");
            // Close popup menu of CooTank.
            cootank1.setPopup(false);

            cootank1.setLayout(null);
            cootank1.setBounds(20, 5, 532, 307);
            cootank1.setBackground(java.awt.Color.lightGray);
            add(cootank1);


            cootank1.start();

        }
        catch(Exception  e)
        {
        }

        // One SymAction instance serves all five sources, telling them apart by reference.
        SymAction lSymAction = new SymAction();
        textField1.addActionListener(lSymAction);
        buttonAdd.addActionListener(lSymAction);
        buttonClear.addActionListener(lSymAction);
        buttonDel.addActionListener(lSymAction);
        buttonTalk.addActionListener(lSymAction);

        SymCTActionEvent lSymCTActionEvent = new SymCTActionEvent(this);
        cootank1.addCTActionEventListener(lSymCTActionEvent);

    }

    class SymCTActionEvent extends CTActionEventAdapter
    {
        private test_ck12 owner;

        public void noticeViewTips(java.util.EventObject event)
        {
            Object object = event.getSource();
            if (object == cootank1)
                cootank1_noticeViewTips(event);
        }

        public void noticeSelectObject(java.util.EventObject event)
        {
            Object object = event.getSource();
            if (object == cootank1)
                cootank1_noticeSelectObject(event);
        }

        SymCTActionEvent(test_ck12 adaptee)
        {
            owner = adaptee;
        }
    }

    /**
     * Chain of identity checks on the event source; a source not listed here is ignored.
     */
    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == textField1)
                textField1_EnterHit(event);
            else if (object == buttonAdd)
                buttonAdd_ActionPerformed(event);
            else if (object == buttonClear)
                buttonClear_ActionPerformed(event);
            else if (object == buttonDel)
                buttonDel_ActionPerformed(event);
            else if (object == buttonTalk)
                buttonTalk_ActionPerformed(event);
        }

    }

    void textField1_EnterHit(java.awt.event.ActionEvent event)
    {
        // Sends the typed text together with the contents of textURL; pressing Enter in textField1
        // and clicking the talk button both end up here.
        cootank1.talk(-1, textField1.getText(), textURL.getText());
    }

    /**
     * With Horse selected, getSelectedIndex is 2, so addObject receives kind 5; the other three
     * arguments stay fixed.
     */
    void buttonAdd_ActionPerformed(java.awt.event.ActionEvent event)
    {
        // Add an object of the chosen kind; object kinds start at 3.
        cootank1.addObject(3 + choice1.getSelectedIndex(), -1, "", "");
    }

    void buttonClear_ActionPerformed(java.awt.event.ActionEvent event)
    {
        // -2 removes all objects.
        cootank1.deleteObject(-2);
    }

    void buttonDel_ActionPerformed(java.awt.event.ActionEvent event)
    {
        // -1 removes the selected object.
        cootank1.deleteObject(-1);
    }

    /**
     * Overrides the view-tips notice with no action, so tips from the bean are received and
     * dropped.
     */
    void cootank1_noticeViewTips(java.util.EventObject e)
    {
    }

    void cootank1_noticeSelectObject(java.util.EventObject e)
    {
        System.out.println("Got noticeSelectObject");
        cootevt evt = (cootevt)e;
        // Starts false so that a parse failure disables both buttons.
        boolean flag = false;
        try
        {
            // textField[1] holds the selected object's id; -1 means none.
            flag = Integer.parseInt(evt.textField[1].trim()) > -1;
        }
        catch(Exception ex)
        {
            System.err.println("Parse integer " + evt.textField[1].trim()
                               + " failed.");
        }
        // enable(boolean) is the older AWT form of setEnabled; an id of " 2 " trims to 2 and
        // enables both buttons, while -1 disables them.
        buttonDel.enable(flag);
        buttonTalk.enable(flag);
    }

    void buttonTalk_ActionPerformed(java.awt.event.ActionEvent event)
    {
        // Passes null because textField1_EnterHit never reads its event argument.
        textField1_EnterHit(null);
    }
}
