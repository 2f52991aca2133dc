/*
 * Builds a fixed-layout applet that hosts a cootank bean and logs each event the bean reports into
 * a text area. init places the labels and the text area by absolute bounds, creates the bean with
 * Beans.instantiate, configures, adds and starts it, and then registers a SymCTActionEvent
 * listener on it. That listener receives enter, exit, open-URL, view-tips and switch-link notices,
 * checks that the source is the hosted bean, and forwards each to a matching cootank1_notice
 * method. Those methods cast the event to cootevt and append its textField entries, one labelled
 * line each, then a blank line.
 */
import java.applet.Applet;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextArea;
import java.beans.Beans;

public class test_ck11 extends Applet
{
    /**
     * Bean created in init; every forwarding method compares event sources against this reference,
     * so it must be the same instance that was added to the applet.
     */
    cootank cootank1;
    
    TextArea textArea1;
    Label label1;

    Label label2;
    Label CooTank;



    public test_ck11()
    {
    }

    public void init()
    {
        // With a null layout each component is placed only by its setBounds call; a layout manager
        // would replace those bounds.
        setLayout(null);
        setSize(541,324);
        // Light gray, the same color given to the bean so it blends into the applet.
        setBackground(java.awt.Color.lightGray);

        textArea1 = new TextArea();
        textArea1.setBounds(48, 168, 444, 132);
        add(textArea1);

        label1 = new Label("Events fired by CooTank");
        label1.setBounds(48, 132, 216, 24);
        label1.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 16));

        add(label1);
        label2 = new Label("This is an applet which contains a CooTank as a JavaBean");
        label2.setBounds(12, 12, 456, 24);
        label2.setFont(new Font("Dialog", Font.BOLD, 16));

        add(label2);
        CooTank = new Label("CooTank");
        CooTank.setBounds(12, 72, 75, 27);
        CooTank.setFont(new Font("Dialog", Font.BOLD, 16));

        add(CooTank);

        try
        {
            // Instantiate cootank as a bean through its own class loader.
            Class c = Class.forName("cootank");
            ClassLoader cl = c.getClassLoader();

            // Beans.instantiate can return a deserialized instance as well as a newly constructed
            // one, so the result is cast and then configured below.
            cootank1 =(cootank)Beans.instantiate(cl, "cootank");

            cootank1.setScreenW(-1); cootank1.setScreenH(-1);
            cootank1.setOpenAsStart(true);
            cootank1.setLayout(null);
            cootank1.setBounds(132, 60, 200, 50);
            cootank1.setBackground(java.awt.Color.lightGray);
            add(cootank1);


            // Started only after it is configured and added, so it runs with the bounds and
            // settings set above.
            cootank1.start();

        }
        catch(Exception  e)
        {
        }

        // Attached after the bean exists and has started; each notice it overrides filters on
        // cootank1.
        SymCTActionEvent lSymCTActionEvent = new SymCTActionEvent(this);
        cootank1.addCTActionEventListener(lSymCTActionEvent);

    }

    /**
     * Overrides five notice methods of the adapter; each checks the event source before forwarding
     * to the outer class.
     */
    class SymCTActionEvent extends CTActionEventAdapter
    {
        private test_ck11 owner;

        public void noticeEnter(java.util.EventObject event)
        {
            Object object = event.getSource();
            if (object == cootank1)
                cootank1_noticeEnter(event);
        }

        public void noticeExit(java.util.EventObject event)
        {
            Object object = event.getSource();
            if (object == cootank1)
                cootank1_noticeExit(event);
        }

        public void noticeOpenURL(java.util.EventObject event)
        {
            Object object = event.getSource();
            if (object == cootank1)
                cootank1_noticeOpenURL(event);
        }

        public void noticeViewTips(java.util.EventObject event)
        {
            Object object = event.getSource();
            if (object == cootank1)
                cootank1_noticeViewTips(event);
        }

        public void noticeSwitchLink(java.util.EventObject event)
        {
            Object object = event.getSource();
            if (object == cootank1)
                cootank1_noticeSwitchLink(event);
        }

        SymCTActionEvent(test_ck11 adaptee)
        {
            owner = adaptee;
        }
    }

    void cootank1_noticeOpenURL(java.util.EventObject e)
    {
        // The cast throws ClassCastException if the event is not a cootevt.
        cootevt evt = (cootevt)e;
        // For open-URL events textField holds type, URL and time at indices 0, 1 and 2, giving the
        // lines "Event fired", "  Type: …", "  URL: …", "  Time: …" and a blank line.
        textArea1.appendText("Event fired \n  Type: " + evt.textField[0] + "\n");

        textArea1.appendText("  URL: " + evt.textField[1] + "\n");
        textArea1.appendText("  Time: " + evt.textField[2] + "\n");
        textArea1.appendText("\n");
    }

    void cootank1_noticeEnter(java.util.EventObject e)
    {
        cootevt evt = (cootevt)e;
        // Enter and exit events carry only type and time, so time is read from index 1 here, not
        // index 2.
        textArea1.appendText("Event fired \n  Type: " + evt.textField[0] + "\n");

        textArea1.appendText("  Time: " + evt.textField[1] + "\n");
        textArea1.appendText("\n");
    }

    void cootank1_noticeExit(java.util.EventObject e)
    {
        cootevt evt = (cootevt)e;
        textArea1.appendText("Event fired \n  Type: " + evt.textField[0] + "\n");

        textArea1.appendText("  Time: " + evt.textField[1] + "\n");
        textArea1.appendText("\n");
    }

    void cootank1_noticeViewTips(java.util.EventObject e)
    {
        cootevt evt = (cootevt)e;
        // Tips text sits at index 1, which moves the time to index 2.
        textArea1.appendText("Event fired \n  Type: " + evt.textField[0] + "\n");

        textArea1.appendText("  Tips: " + evt.textField[1] + "\n");
        textArea1.appendText("  Time: " + evt.textField[2] + "\n");
        textArea1.appendText("\n");
    }

    void cootank1_noticeSwitchLink(java.util.EventObject e)
    {
        cootevt evt = (cootevt)e;

        // Switch-link events carry four entries, two tips and the time at index 3; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        textArea1.appendText("Event fired \n  Type: " + evt.textField[0] + "\n");
        textArea1.appendText("  tips1: " + evt.textField[1] + "\n");
        textArea1.appendText("  tips2: " + evt.textField[2] + "\n");
        textArea1.appendText("  Time: " + evt.textField[3] + "\n");
        textArea1.appendText("\n");
    }

}
